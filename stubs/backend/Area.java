// Part of the stand-in for the app's server: what the area classes (UserApi, TaskApi, ...) share:
// the answer shapes the app parses, paging, and the views of stores, tasks and orders.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class Area {

    /** The app's names of the numeric task types 0..14 (as DDStoreDetail/FDDTaskDetail map them). */
    static final String[] TASK_TYPES = {
            "货架检查", "端架检查", "堆头检查", "包柱检查", "促销员检查", "收银台检查", "冷风柜检查",
            "非货架检查", "通用检查", "完美门店", "多点二陈", "多图任务", "问卷调查", "深度调研", "三方调研"
    };

    /** Order states: grabbed, submitted, to supplement, completed, cancelled, failed, expired, to confirm, re-review. */
    static final int GRABBED = 0, SUBMITTED = 1, SUPPLEMENT = 2, COMPLETED = 3, CANCELLED = 4, FAILED = 5,
            EXPIRED = 6, TO_CONFIRM = 7, RE_REVIEW = 8;

    final Store store;

    Area(Store store) {
        this.store = store;
    }

    /** Adds this area's routes ("controller/action" below /api/) to the server. */
    abstract void register(BackendServer server);

    // ---- answer shapes -------------------------------------------------------------------

    /** Style A: {"success":true,"message":...}. */
    static JSONObject ok(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("success", true);
        answer.put("message", message);
        return answer;
    }

    static JSONObject ok(String message, Object data) {
        JSONObject answer = ok(message);
        answer.put("data", data);
        return answer;
    }

    /** Style A refusal: {"success":false,"message":...}. */
    static JSONObject fail(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }

    /** The refusal of a call that needs a user but got no valid token. */
    static JSONObject needLogin() {
        return fail("请先登录");
    }

    /**
     * Style B: {"status":{"code":..,"msg":..},"msg":..}. The callers read "msg" inside "status"
     * (SearchActivity, StoreDetailActivity, BroadcastFragment); it is repeated at the top level.
     */
    static JSONObject status(int code, Object msg) {
        JSONObject status = new JSONObject(true);
        status.put("code", code);
        status.put("msg", msg);
        JSONObject answer = new JSONObject(true);
        answer.put("success", code == 200);
        answer.put("status", status);
        answer.put("msg", msg);
        return answer;
    }

    /**
     * A page of rows, DataTables style. The app sends "start" as the page index (0, 1, ...; every
     * caller counts pages, not rows) and "length" as the page size (10).
     */
    static JSONObject page(List<JSONObject> rows, Call call) {
        int length = Math.max(1, call.intValue("length", 10));
        int start = Math.max(0, call.intValue("start", 0));
        int from = Math.min(rows.size(), start * length);
        int to = Math.min(rows.size(), from + length);
        JSONObject answer = ok("查询成功", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        answer.put("recordsTotal", rows.size());
        return answer;
    }

    /** A new object holding the named fields of the row (missing ones as null). */
    static JSONObject pick(JSONObject row, String... fields) {
        JSONObject view = new JSONObject(true);
        for (String field : fields) {
            view.put(field, row == null ? null : row.get(field));
        }
        return view;
    }

    // ---- helpers on the state ------------------------------------------------------------

    static String typeName(int type) {
        return type >= 0 && type < TASK_TYPES.length ? TASK_TYPES[type] : "任务";
    }

    /** City names compare without the trailing "市" ("上海" matches "上海市"). */
    static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return trimCity(a).equals(trimCity(b));
    }

    private static String trimCity(String city) {
        city = city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    static boolean contains(Object text, String part) {
        return text != null && String.valueOf(text).contains(part);
    }

    /** Whether "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") lies before now. */
    static boolean past(String time) {
        if (time == null || time.isEmpty()) {
            return false;
        }
        String now = Store.now();
        return (time.length() == 10 ? time + " 23:59:59" : time).compareTo(now) < 0;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Distance from (lat, lng) to a store in metres (stores keep x = longitude, y = latitude), or null. */
    static Double distanceTo(JSONObject shop, Double lat, Double lng) {
        if (shop == null || lat == null || lng == null || shop.get("x") == null || shop.get("y") == null) {
            return null;
        }
        return distance(lat, lng, shop.getDoubleValue("y"), shop.getDoubleValue("x"));
    }

    JSONObject shop(Object stid) {
        return store.find("stores", "stid", stid);
    }

    boolean follows(JSONObject user, Object stid) {
        if (user == null) {
            return false;
        }
        for (JSONObject row : store.findAll("attentions", "stid", stid)) {
            if (row.getIntValue("uid") == user.getIntValue("uid")) {
                return true;
            }
        }
        return false;
    }

    /** A point task that can still be grabbed: free and not past its end time. */
    static boolean open(JSONObject task) {
        return task.getIntValue("state") == 0 && !past(task.getString("endtime"));
    }

    /** A city task that can still be grabbed. */
    static boolean openCity(JSONObject cityTask) {
        return cityTask.getIntValue("leftNum") > 0 && !past(cityTask.getString("endtime"));
    }

    /** The task (point order) or city task (non-point order) an order was made from. */
    JSONObject source(JSONObject order) {
        return order.getIntValue("ispoint") == 1 ? store.find("tasks", "tid", order.get("tid"))
                : store.find("cityTasks", "ctid", order.get("ctid"));
    }

    /** The user's order, or null when it does not exist or belongs to someone else. */
    JSONObject ownOrder(JSONObject user, Object oid) {
        JSONObject order = store.find("orders", "oid", oid);
        return order != null && order.getIntValue("uid") == user.getIntValue("uid") ? order : null;
    }

    /** An order with the fields of its task and store, as the order lists and detail screens read them. */
    JSONObject orderView(JSONObject order, JSONObject user) {
        JSONObject src = source(order);
        boolean point = order.getIntValue("ispoint") == 1;
        JSONObject shop = point ? shop(order.get("stid")) : null;
        JSONObject view = new JSONObject(true);
        view.put("oid", order.getInteger("oid"));
        view.put("tid", point ? order.getInteger("tid") : order.getInteger("ctid"));
        view.put("ctid", order.get("ctid"));
        view.put("woid", src == null ? null : src.get("woid"));
        view.put("mid", src == null ? 0 : src.getIntValue("mid"));
        view.put("stid", point ? order.getIntValue("stid") : 0);
        view.put("ispoint", point ? 1 : 0);
        view.put("state", order.getIntValue("state"));
        view.put("tasktype", src == null ? 0 : src.getIntValue("tasktype"));
        view.put("templatetype", src == null ? "" : src.getString("templatetype"));
        view.put("wname", src == null ? "" : src.getString("wname"));
        view.put("sname", shop == null ? "" : shop.getString("sname"));
        view.put("slocation", shop == null ? "" : shop.getString("slocation"));
        view.put("x", shop == null ? null : shop.get("x"));
        view.put("y", shop == null ? null : shop.get("y"));
        view.put("businesshpours", shop == null ? "" : shop.getString("businesshours"));
        view.put("attention", shop != null && follows(user, shop.get("stid")) ? "已关注" : "未关注");
        view.put("btime", src == null ? "" : src.getString("btime"));
        view.put("endtime", order.getString("endtime"));
        view.put("commission", src == null ? 0.0 : src.getDoubleValue("commission"));
        view.put("subsidy", src == null ? 0.0 : src.getDoubleValue("subsidy"));
        view.put("watermark", src == null ? 1 : src.getIntValue("watermark"));
        view.put("qtype", src == null ? 0 : src.getIntValue("qtype"));
        view.put("linqi", order.getIntValue("state") == GRABBED && dueSoon(order) ? "1" : "0");
        view.put("iszifa", order.getString("iszifa"));
        if (src != null) {
            for (String field : new String[]{"picture", "taskspecification", "prompt", "htmlurl", "qvalue",
                    "textVal", "sexecutedate", "tasknumber", "isUseCashCard", "isUseInviteCard", "ccids",
                    "incrementflag", "fileurl", "issale"}) {
                view.put(field, src.get(field));
            }
        }
        view.put("cuoid", order.get("cuoid"));
        view.put("money", order.get("money"));
        view.put("money2", order.get("money2"));
        view.put("cdate", order.getString("cdate"));
        view.put("utime", order.getString("utime"));
        return view;
    }

    /** A grabbed order whose end time is less than a day away. */
    static boolean dueSoon(JSONObject order) {
        String end = order.getString("endtime");
        return end != null && !past(end) && end.compareTo(Store.nowPlusHours(24)) < 0;
    }

    /** Sum of the commissions and number of the open tasks of a store. */
    double[] openTotals(Object stid) {
        double sum = 0;
        int count = 0;
        boolean emergency = false;
        for (JSONObject task : store.findAll("tasks", "stid", stid)) {
            if (open(task)) {
                sum += task.getDoubleValue("commission");
                count++;
                emergency |= "1".equals(task.getString("isEmergency"));
            }
        }
        return new double[]{Store.money(sum), count, emergency ? 1 : 0};
    }

    /** An unread message of the user of the given type that points at the field value, or null. */
    JSONObject unreadMessage(JSONObject user, int type, String field, Object value) {
        for (JSONObject m : store.findAll("messages", "uid", user.get("uid"))) {
            if (m.getIntValue("type") == type && !m.getBooleanValue("read") && value != null
                    && String.valueOf(value).equals(Store.text(m.get(field)))) {
                return m;
            }
        }
        return null;
    }

    /** Adds a balance record (particular) of the user. */
    void particular(JSONObject user, int type, double money, String sname, String wname) {
        JSONObject row = new JSONObject(true);
        row.put("pid", store.nextId("particulars", "pid"));
        row.put("uid", user.getInteger("uid"));
        row.put("type", type);
        row.put("cdate", Store.now());
        row.put("money", Store.money(money));
        row.put("sname", sname);
        row.put("wname", wname);
        store.insert("particulars", row);
    }

    /** Newest first by the given time field. */
    static void newestFirst(List<JSONObject> rows, String field) {
        rows.sort((a, b) -> String.valueOf(b.getString(field)).compareTo(String.valueOf(a.getString(field))));
    }
}
