// Part of the stand-in for the app's server: the user's own tasks (orders by state, order detail,
// fail reason, delay, cancel, tasks about to expire, task reminders).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

final class MyTaskApi extends Area {

    MyTaskApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("taskorder/getUserTaskOrderByState", this::ordersByState);
        server.route("task/getUserTaskInfoByOid", this::orderInfo);
        server.route("taskFeedback/getFailReason", this::failReason);
        server.route("taskorder/delayTaskOrder", this::delay);
        server.route("taskorder/cancelTaskOrder", this::cancel);
        server.route("taskorder/listTaskOrderDelay", this::dueSoonList);
        server.route("taskorder/batchCancelTaskOrder", this::batchCancel);
        server.route("taskorder/getTaskOrderByUid", this::reminders);
    }

    /**
     * The user's orders whose state is in "states" (comma-separated), newest change first;
     * "wname" filters by task or store name, "dateString" ("yyyy-MM") by month of the last change.
     */
    private JSONObject ordersByState(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<String> states = Arrays.asList(call.value("states", "0").split(","));
        String keyword = call.value("wname");
        String month = call.value("dateString");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : store.findAll("orders", "uid", user.get("uid"))) {
            if (!states.contains(order.getString("state"))) {
                continue;
            }
            if (month != null && !String.valueOf(order.getString("utime")).startsWith(month)) {
                continue;
            }
            JSONObject view = orderView(order, user);
            if (keyword != null && !contains(view.get("wname"), keyword) && !contains(view.get("sname"), keyword)) {
                continue;
            }
            rows.add(view);
        }
        newestFirst(rows, "utime");
        return page(rows, call);
    }

    /** One order of the user with its task's details (DoTaskDetailActivity, DoFDDTaskDetailActivity). */
    private JSONObject orderInfo(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject order = ownOrder(user, call.value("oid"));
        if (order == null) {
            return fail("订单不存在");
        }
        return ok("查询成功", orderView(order, user));
    }

    private JSONObject failReason(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject order = ownOrder(user, call.value("oid"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject(true);
        String reason = order.getString("failreason");
        data.put("reason", reason == null ? "" : reason);
        return ok("查询成功", data);
    }

    /**
     * Delays grabbed orders by one day, once per order. type 1 (one order) answers success or the
     * refusal; type 2 (several "oids") answers one result row per order in data.
     */
    private JSONObject delay(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String oids = call.value("oids");
        if (oids == null) {
            return fail("请选择要延期的任务");
        }
        JSONArray results = new JSONArray();
        int delayed = 0;
        String lastRefusal = null;
        for (String oid : oids.split(",")) {
            JSONObject order = ownOrder(user, oid.trim());
            String refusal = null;
            if (order == null) {
                refusal = "订单不存在";
            } else if (order.getIntValue("state") != GRABBED) {
                refusal = "只有已抢单的任务可以延期";
            } else if (order.getIntValue("delaycount") >= 1) {
                refusal = "每个任务只能延期一次";
            } else if (past(order.getString("endtime"))) {
                refusal = "任务已过期";
            }
            if (refusal == null) {
                order.put("endtime", plusOneDay(order.getString("endtime")));
                order.put("delaycount", order.getIntValue("delaycount") + 1);
                order.put("reason", call.value("reason"));
                order.put("utime", Store.now());
                delayed++;
            } else {
                lastRefusal = refusal;
            }
            JSONObject row = new JSONObject(true);
            row.put("oid", oid.trim());
            row.put("sname", order == null ? "" : orderView(order, user).getString("sname"));
            row.put("state", refusal == null ? "延期成功" : "延期失败");
            row.put("msg", refusal == null ? "截止时间延后一天" : refusal);
            results.add(row);
        }
        if ("2".equals(call.value("type"))) {
            return ok("已延期" + delayed + "个任务", results);
        }
        return delayed > 0 ? ok("延期成功") : fail(lastRefusal);
    }

    /**
     * Cancels one grabbed order; a reason must be given (TaskYQDAdapter sends the picked reason and
     * the note, or "null" when no reason was picked).
     */
    private JSONObject cancel(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        if (call.value("reason") == null) {
            return fail("请选择取消原因");
        }
        String refusal = cancelOrder(user, call.value("oid"), call.value("reason"));
        return refusal == null ? ok("取消成功") : fail(refusal);
    }

    private JSONObject batchCancel(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String oids = call.value("oids");
        if (oids == null) {
            return fail("请选择要取消的任务");
        }
        int cancelled = 0;
        String lastRefusal = null;
        for (String oid : oids.split(",")) {
            String refusal = cancelOrder(user, oid.trim(), call.value("reason"));
            if (refusal == null) {
                cancelled++;
            } else {
                lastRefusal = refusal;
            }
        }
        return cancelled > 0 ? ok("已取消" + cancelled + "个任务") : fail(lastRefusal);
    }

    /** Cancels a grabbed order and frees its task; returns the refusal, or null when done. */
    private String cancelOrder(JSONObject user, String oid, String reason) {
        JSONObject order = ownOrder(user, oid);
        if (order == null) {
            return "订单不存在";
        }
        if (order.getIntValue("state") != GRABBED) {
            return "只有已抢单的任务可以取消";
        }
        if ("1".equals(order.getString("iszifa"))) {
            return "指派的任务不能取消";
        }
        order.put("state", CANCELLED);
        order.put("reason", reason);
        order.put("utime", Store.now());
        JSONObject src = source(order);
        if (src != null) {
            if (order.getIntValue("ispoint") == 1) {
                src.put("state", 0);
                src.put("uid", null);
            } else {
                src.put("leftNum", src.getIntValue("leftNum") + 1);
            }
        }
        return null;
    }

    /** Grabbed orders that end within a day (TaskFragment's delay/cancel prompt). */
    private JSONObject dueSoonList(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONArray data = new JSONArray();
        for (JSONObject order : store.findAll("orders", "uid", user.get("uid"))) {
            if (order.getIntValue("state") == GRABBED && dueSoon(order)) {
                JSONObject view = orderView(order, user);
                data.add(pick(view, "oid", "tid", "wname", "sname", "templatetype", "endtime", "commission", "ispoint"));
            }
        }
        return ok("查询成功", data);
    }

    /**
     * Task reminders (RWTXFragment): the user's orders, newest change first, with rtime = time of the
     * change, state1 = the reminder picture (0 in progress, 1 to modify, 2 not done, 3 expired,
     * 4 completed) and umid = the unread reminder message of the order (null when read).
     */
    private JSONObject reminders(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : store.findAll("orders", "uid", user.get("uid"))) {
            JSONObject view = orderView(order, user);
            JSONObject row = pick(view, "oid", "tid", "wname", "sname", "endtime", "state", "ispoint", "tasktype");
            row.put("rtime", order.getString("utime"));
            row.put("state1", reminderKind(order.getIntValue("state")));
            JSONObject message = unreadMessage(user, 2, "oid", order.get("oid"));
            row.put("umid", message == null ? null : message.get("umid"));
            rows.add(row);
        }
        newestFirst(rows, "rtime");
        return page(rows, call);
    }

    private static int reminderKind(int state) {
        switch (state) {
            case SUPPLEMENT:
            case RE_REVIEW:
                return 1;
            case CANCELLED:
            case FAILED:
                return 2;
            case EXPIRED:
                return 3;
            case COMPLETED:
                return 4;
            default:
                return 0;
        }
    }

    private static String plusOneDay(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(time));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return f.format(c.getTime());
        } catch (ParseException | NullPointerException e) {
            return Store.nowPlusHours(24);
        }
    }
}
