// Part of the stand-in for the app's server: messages (counts, system messages, read marks),
// activities and their share counter, the version / banner / ticker answer of the home screen,
// radio broadcasts and the feedback (leave message) form.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MessageApi extends Area {

    /** Message types as MenuActivity counts them: 0 new tasks, 1 activities, 2 task reminders, 3 followed stores, 4-6 system. */
    static final int TYPE_COUNT = 7;

    /**
     * The kind the system message list (BroadcastAdapter) shows for types 4, 5, 6: "2" notice (a
     * page to read), "1" points (opens the grade), "3" balance.
     */
    private static final String[] SYSTEM_KINDS = {"2", "1", "3"};

    MessageApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("usermessage/getUserMessageCountByUid", this::counts);
        server.route("usermessage/deleteByUmid", this::markRead);
        server.route("user/getSystemMsg", this::systemMessages);
        server.route("radioBroadcast/appGetAllRadioBroadcast", this::broadcasts);
        server.route("activity/getAllActivityByCity", this::activities);
        // not one of the app's fixed paths: the activities' and banners' "shareclick" URLs point here
        server.route("activity/shareClick", this::shareClick);
        server.route("version/getVersionByClientCode", this::version);
        server.route("leaveMessage/addLeaveMessage", this::leaveMessage);
    }

    /** data = [{type, num}] for types 0..6: the user's unread messages per type. */
    private JSONObject counts(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        int[] counts = new int[TYPE_COUNT];
        for (JSONObject m : store.findAll("messages", "uid", user.get("uid"))) {
            int type = m.getIntValue("type");
            if (!m.getBooleanValue("read") && type >= 0 && type < TYPE_COUNT) {
                counts[type]++;
            }
        }
        JSONArray data = new JSONArray();
        for (int type = 0; type < TYPE_COUNT; type++) {
            JSONObject row = new JSONObject(true);
            row.put("type", type);
            row.put("num", counts[type]);
            data.add(row);
        }
        return ok("查询成功", data);
    }

    /** Marks the message read (the callers send no token; the umid alone names it). */
    private JSONObject markRead(Call call) {
        JSONObject message = store.find("messages", "umid", call.value("umid"));
        if (message == null) {
            return fail("消息不存在");
        }
        message.put("read", true);
        return ok("已读");
    }

    /** The user's system messages (types 4-6) by their kind, newest first; umid is null once read. */
    private JSONObject systemMessages(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String city = call.value("city");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : store.findAll("messages", "uid", user.get("uid"))) {
            int type = m.getIntValue("type");
            if (type < 4 || type > 6) {
                continue;
            }
            String msgCity = m.getString("city");
            if (city != null && msgCity != null && !msgCity.isEmpty() && !sameCity(city, msgCity)) {
                continue;
            }
            JSONObject row = pick(m, "title", "content", "cdate", "url", "num");
            row.put("type", SYSTEM_KINDS[type - 4]);
            row.put("umid", m.getBooleanValue("read") ? null : m.get("umid"));
            rows.add(row);
        }
        newestFirst(rows, "cdate");
        return page(rows, call);
    }

    /** Style B with msg = {list, currentPage, totalPage, nextPage, previousPage}; "page" counts from 1. */
    private JSONObject broadcasts(Call call) {
        String city = call.value("scity");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : store.table("broadcasts")) {
            String bCity = b.getString("scity");
            if (city == null || bCity == null || bCity.isEmpty() || sameCity(city, bCity)) {
                rows.add(pick(b, "rbid", "radiobroadcastname", "rexplain", "content", "cdate"));
            }
        }
        newestFirst(rows, "cdate");
        int size = 10;
        int totalPage = Math.max(1, (rows.size() + size - 1) / size);
        int pageNo = Math.min(Math.max(1, call.intValue("page", 1)), totalPage);
        int from = (pageNo - 1) * size;
        JSONObject msg = new JSONObject(true);
        msg.put("list", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
        msg.put("currentPage", pageNo);
        msg.put("totalPage", totalPage);
        msg.put("nextPage", Math.min(totalPage, pageNo + 1));
        msg.put("previousPage", Math.max(1, pageNo - 1));
        msg.put("allRow", rows.size());
        return status(200, msg);
    }

    /** Activities of the city (or of every city) as a page in data; the banner ones in extradata. */
    private JSONObject activities(Call call) {
        String city = call.value("city");
        List<JSONObject> list = new ArrayList<>();
        JSONArray banners = new JSONArray();
        for (JSONObject a : store.table("activities")) {
            String aCity = a.getString("city");
            if (city != null && aCity != null && !aCity.isEmpty() && !sameCity(city, aCity)) {
                continue;
            }
            JSONObject row = pick(a, "aid", "title", "display", "sdate", "url", "shareclick", "sharerange",
                    "shareurl", "introduction", "readcount");
            if (a.getBooleanValue("banner")) {
                banners.add(row);
            } else {
                list.add(row);
            }
        }
        newestFirst(list, "sdate");
        JSONObject answer = page(list, call);
        answer.put("extradata", banners);
        return answer;
    }

    /** Counts a share of an activity ("aid" in the URL's query) by the user. */
    private JSONObject shareClick(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject activity = store.find("activities", "aid", call.value("aid"));
        if (activity == null) {
            return fail("活动不存在");
        }
        JSONObject row = new JSONObject(true);
        row.put("uid", user.getInteger("uid"));
        row.put("aid", activity.getInteger("aid"));
        row.put("cdate", Store.now());
        store.insert("shareClicks", row);
        return ok("分享成功");
    }

    /** data = {version{versionnumber, url}, bannerList, recommendList} (HomeFragment). */
    private JSONObject version(Call call) {
        JSONObject version = store.find("versions", "clientCode", call.value("clientCode", "1"));
        if (version == null) {
            return fail("版本信息不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("version", pick(version, "versionnumber", "url"));
        JSONArray banners = new JSONArray();
        for (JSONObject b : store.table("banners")) {
            banners.add(pick(b, "banner", "htmlurl", "shareurl", "shareclick", "sharerange", "title", "introduction",
                    "gojump"));
        }
        JSONArray recommends = new JSONArray();
        for (JSONObject r : store.table("recommendations")) {
            recommends.add(pick(r, "title", "htmlurl", "sharerange", "shareclick", "shareurl", "introduction",
                    "gojump"));
        }
        data.put("bannerList", banners);
        data.put("recommendList", recommends);
        return ok("查询成功", data);
    }

    /** Stores the feedback form (contact, message, url = uploaded image URLs as a JSON array). */
    private JSONObject leaveMessage(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String message = call.value("message");
        if (message == null) {
            return fail("请输入反馈内容");
        }
        JSONObject row = new JSONObject(true);
        row.put("lmid", store.nextId("leaveMessages", "lmid"));
        row.put("uid", user.getInteger("uid"));
        row.put("contact", call.value("contact", ""));
        row.put("message", message);
        row.put("url", call.value("url", ""));
        row.put("cdate", Store.now());
        store.insert("leaveMessages", row);
        return ok("感谢您的反馈");
    }
}
