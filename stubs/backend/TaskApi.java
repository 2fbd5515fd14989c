// Part of the stand-in for the app's server: task discovery and grabbing (task list, task and city
// task details and previews, a store's tasks, work orders, grabbing a task / city task / store).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class TaskApi extends Area {

    TaskApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("task/listTask", this::listTask);
        server.route("task/getTaskInfo", this::taskInfo);
        server.route("task/getYulanTaskInfoByTid", this::previewByTid);
        server.route("task/getYulanTaskInfoByCtid", this::previewByCtid);
        server.route("task/getStateOneTaskByStid", this::storeTasks);
        server.route("workOrder/getCityTaskInfo", this::cityTaskInfo);
        server.route("workOrder/listWorkOrder", this::listWorkOrder);
        server.route("workOrder/getWorkorderInfo", this::workOrderInfo);
        server.route("taskorder/addTaskOrder", this::grab);
        server.route("taskorder/addUnPointTaskOrder", this::grabCityTask);
        server.route("taskorder/addTaskFeedbackByStid", this::grabStore);
    }

    /**
     * The open tasks of the city: point tasks (with distance from lat/lng) followed by city tasks
     * unless the sort puts them elsewhere. sortType 0/1 = commission up/down, 2/3 = distance
     * up/down (TaskFilterFragment). The only caller always sends ispoint=1 and its list rows
     * open either kind (TaskFilterAdapter), so both kinds are listed; ispoint=0 lists city tasks only.
     */
    private JSONObject listTask(Call call) {
        String city = call.value("city");
        Double lat = call.number("lat");
        Double lng = call.number("lng");
        int sort = call.intValue("sortType", 1);
        boolean onlyCity = "0".equals(call.value("ispoint"));
        List<JSONObject> rows = new ArrayList<>();
        if (!onlyCity) {
            for (JSONObject task : store.table("tasks")) {
                JSONObject shop = shop(task.get("stid"));
                if (!open(task) || shop == null || (city != null && !sameCity(city, shop.getString("city")))) {
                    continue;
                }
                JSONObject row = pick(task, "tid", "woid", "wname", "endtime", "isold", "isnew", "commission",
                        "issale", "isEmergency", "tasktype");
                row.put("ctid", "");
                row.put("ispoint", 1);
                row.put("sname", shop.getString("sname"));
                row.put("slocation", shop.getString("slocation"));
                row.put("city", shop.getString("city"));
                row.put("templatetypeStr", typeName(task.getIntValue("tasktype")));
                Double d = distanceTo(shop, lat, lng);
                row.put("distance", d == null ? "" : String.valueOf(Math.round(d)));
                rows.add(row);
            }
        }
        for (JSONObject cityTask : store.table("cityTasks")) {
            if (!openCity(cityTask) || (city != null && !sameCity(city, cityTask.getString("city")))) {
                continue;
            }
            JSONObject row = pick(cityTask, "ctid", "woid", "wname", "endtime", "isold", "isnew", "commission",
                    "issale", "isEmergency", "tasktype", "city");
            row.put("tid", "");
            row.put("ispoint", 0);
            row.put("sname", "");
            row.put("slocation", "");
            row.put("templatetypeStr", typeName(cityTask.getIntValue("tasktype")));
            row.put("distance", "");
            rows.add(row);
        }
        Comparator<JSONObject> byMoney = Comparator.comparingDouble(r -> r.getDoubleValue("commission"));
        Comparator<JSONObject> byDistance = Comparator.comparingDouble(r -> {
            String d = r.getString("distance");
            return d == null || d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
        });
        switch (sort) {
            case 0:
                rows.sort(byMoney);
                break;
            case 2:
                rows.sort(byDistance);
                break;
            case 3:
                rows.sort(byDistance.reversed());
                break;
            default:
                rows.sort(byMoney.reversed());
                break;
        }
        return page(rows, call);
    }

    /** Details of a point task (TaskDetailActivityDTB); oid is the user's order of it, or "". */
    private JSONObject taskInfo(Call call) {
        JSONObject task = store.find("tasks", "tid", call.value("tid"));
        if (task == null) {
            return fail("任务不存在");
        }
        JSONObject user = call.user();
        JSONObject shop = shop(task.get("stid"));
        JSONObject data = pick(task, "tid", "stid", "woid", "mid", "wname", "btime", "endtime", "picture",
                "taskspecification", "commission", "subsidy", "prompt", "qtype", "qvalue", "textVal", "htmlurl",
                "tasknumber", "issale", "tasktype", "watermark", "category", "brandname", "isEmergency");
        data.put("sname", shop == null ? "" : shop.getString("sname"));
        data.put("slocation", shop == null ? "" : shop.getString("slocation"));
        data.put("x", shop == null ? 0.0 : shop.getDoubleValue("x"));
        data.put("y", shop == null ? 0.0 : shop.getDoubleValue("y"));
        data.put("businesshpours", shop == null ? "" : shop.getString("businesshours"));
        data.put("attention", follows(user, task.get("stid")) ? "已关注" : "未关注");
        data.put("templatetype", typeName(task.getIntValue("tasktype")));
        data.put("state", task.getIntValue("state"));
        String oid = "";
        if (user != null) {
            for (JSONObject order : store.findAll("orders", "tid", task.get("tid"))) {
                if (order.getIntValue("ispoint") == 1 && order.getIntValue("uid") == user.getIntValue("uid")
                        && order.getIntValue("state") != CANCELLED) {
                    oid = order.getString("oid");
                }
            }
        }
        data.put("oid", oid);
        return ok("查询成功", data);
    }

    private JSONObject previewByTid(Call call) {
        JSONObject task = store.find("tasks", "tid", call.value("tid"));
        return task == null ? fail("任务不存在") : ok("查询成功", pick(task, "qvalue", "textVal", "qtype", "tasktype"));
    }

    private JSONObject previewByCtid(Call call) {
        JSONObject cityTask = store.find("cityTasks", "ctid", call.value("ctid"));
        return cityTask == null ? fail("任务不存在")
                : ok("查询成功", pick(cityTask, "qvalue", "textVal", "qtype", "tasktype"));
    }

    /**
     * The open tasks of one store (map popup, store pages); none for an unknown store, such as the
     * stid "0" QiangDanSuccessActivity sends after a city task.
     */
    private JSONObject storeTasks(Call call) {
        JSONObject shop = shop(call.value("stid"));
        JSONArray data = new JSONArray();
        if (shop == null) {
            return ok("查询成功", data);
        }
        for (JSONObject task : store.findAll("tasks", "stid", shop.get("stid"))) {
            if (!open(task)) {
                continue;
            }
            JSONObject row = pick(task, "tid", "tasktype", "endtime", "commission", "category", "brandname", "wname",
                    "isold", "isnew", "issale", "isEmergency", "woid");
            row.put("sname", shop.getString("sname"));
            row.put("templatetype", typeName(task.getIntValue("tasktype")));
            data.add(row);
        }
        return ok("查询成功", data);
    }

    /** Details of a city (non-point) task (FDDTaskDetailActivity). */
    private JSONObject cityTaskInfo(Call call) {
        JSONObject cityTask = store.find("cityTasks", "ctid", call.value("ctid"));
        if (cityTask == null) {
            return fail("任务不存在");
        }
        JSONObject data = pick(cityTask, "ctid", "woid", "mid", "wname", "city", "btime", "endtime", "picture",
                "taskspecification", "commission", "subsidy", "prompt", "htmlurl", "issale", "qtype",
                "sexecutedate", "tasktype", "leftNum", "tasknumber");
        data.put("templatetype", typeName(cityTask.getIntValue("tasktype")));
        return ok("查询成功", data);
    }

    /**
     * Work orders of the city: ispoint=1 lists point work orders with the money and number of their
     * open tasks; ispoint=0 lists the open city tasks. wname filters by name, tasktypes
     * ("all" or comma-separated type numbers) by type.
     */
    private JSONObject listWorkOrder(Call call) {
        String city = call.value("city");
        String wname = call.value("wname");
        String types = call.value("tasktypes", "all");
        List<String> wanted = types.equals("all") ? null : Arrays.asList(types.split(","));
        List<JSONObject> rows = new ArrayList<>();
        if ("0".equals(call.value("ispoint"))) {
            for (JSONObject cityTask : store.table("cityTasks")) {
                if (!openCity(cityTask) || (city != null && !sameCity(city, cityTask.getString("city")))
                        || (wname != null && !contains(cityTask.get("wname"), wname))
                        || (wanted != null && !wanted.contains(cityTask.getString("tasktype")))) {
                    continue;
                }
                JSONObject row = pick(cityTask, "woid", "ctid", "mid", "wname", "endtime", "tasktype", "isold",
                        "isnew", "commission", "leftNum", "city");
                row.put("templatetype", typeName(cityTask.getIntValue("tasktype")));
                rows.add(row);
            }
            return page(rows, call);
        }
        for (JSONObject workOrder : store.table("workOrders")) {
            if (workOrder.getIntValue("ispoint") != 1 || (wname != null && !contains(workOrder.get("wname"), wname))
                    || (wanted != null && !wanted.contains(workOrder.getString("tasktype")))) {
                continue;
            }
            double money = 0;
            int count = 0;
            for (JSONObject task : store.findAll("tasks", "woid", workOrder.get("woid"))) {
                JSONObject shop = shop(task.get("stid"));
                if (open(task) && shop != null && (city == null || sameCity(city, shop.getString("city")))) {
                    money += task.getDoubleValue("commission");
                    count++;
                }
            }
            if (count == 0) {
                continue;
            }
            JSONObject row = pick(workOrder, "woid", "mid", "wname", "endtime", "tasktype", "isold", "isnew");
            row.put("templatetype", typeName(workOrder.getIntValue("tasktype")));
            row.put("leftTaskAllMoney", Store.money(money));
            row.put("leftTaskNum", count);
            rows.add(row);
        }
        return page(rows, call);
    }

    /** A point work order and its open tasks in the city, nearest first (DDTaskDetailActivity). */
    private JSONObject workOrderInfo(Call call) {
        JSONObject workOrder = store.find("workOrders", "woid", call.value("woid"));
        if (workOrder == null) {
            return fail("工单不存在");
        }
        JSONObject user = call.user();
        String city = call.value("city");
        Double lat = call.number("lat");
        Double lng = call.number("lng");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject task : store.findAll("tasks", "woid", workOrder.get("woid"))) {
            JSONObject shop = shop(task.get("stid"));
            if (!open(task) || shop == null || (city != null && !sameCity(city, shop.getString("city")))) {
                continue;
            }
            JSONObject row = pick(task, "tid", "stid", "endtime", "qtype", "commission", "tasktype");
            row.put("sname", shop.getString("sname"));
            row.put("slocation", shop.getString("slocation"));
            row.put("businesshours", shop.getString("businesshours"));
            row.put("x", shop.get("x"));
            row.put("y", shop.get("y"));
            row.put("attention", follows(user, shop.get("stid")) ? "已关注" : "未关注");
            Double d = distanceTo(shop, lat, lng);
            row.put("distance", d == null ? "" : String.valueOf(Math.round(d)));
            list.add(row);
        }
        list.sort(Comparator.comparingDouble(r -> r.getString("distance").isEmpty()
                ? Double.MAX_VALUE : Double.parseDouble(r.getString("distance"))));
        JSONObject data = new JSONObject(true);
        JSONObject info = pick(workOrder, "woid", "wname", "endtime", "btime", "picture", "taskspecification",
                "commission", "prompt", "htmlurl", "tasktype");
        data.put("workorderInfo", info);
        data.put("taskList", new JSONArray(new ArrayList<Object>(list)));
        return ok("查询成功", data);
    }

    /** Grabs a point task: makes an order (oid, mid, ...) and takes the task off the lists. */
    private JSONObject grab(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject task = store.find("tasks", "tid", call.value("tid"));
        if (task == null) {
            return fail("任务不存在");
        }
        if (task.getIntValue("state") != 0) {
            return fail("该任务已被抢走");
        }
        if (past(task.getString("endtime"))) {
            return fail("该任务已过期");
        }
        JSONObject order = newOrder(user, task, true);
        JSONObject shop = shop(task.get("stid"));
        JSONObject data = pick(task, "mid", "stid", "wname", "endtime", "sexecutedate", "watermark", "commission",
                "qtype", "qvalue", "textVal", "htmlurl", "tasknumber", "isUseInviteCard", "isUseCashCard", "ccids",
                "incrementflag", "btime", "tasktype");
        data.put("oid", order.getInteger("oid"));
        data.put("tid", task.getInteger("tid"));
        // MDTaskAdapter reads the cash-card flag as "isUserCashCard"
        data.put("isUserCashCard", task.get("isUseCashCard"));
        data.put("sname", shop == null ? "" : shop.getString("sname"));
        data.put("slocation", shop == null ? "" : shop.getString("slocation"));
        data.put("x", shop == null ? 0.0 : shop.getDoubleValue("x"));
        data.put("y", shop == null ? 0.0 : shop.getDoubleValue("y"));
        return ok("抢单成功", data);
    }

    /** Grabs one place of a city task (FDDRWNRFragment). */
    private JSONObject grabCityTask(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject cityTask = store.find("cityTasks", "ctid", call.value("ctid"));
        if (cityTask == null) {
            return fail("任务不存在");
        }
        String woid = call.value("woid");
        if (woid != null && !woid.equals(cityTask.getString("woid"))) {
            return fail("任务与工单不符");
        }
        if (!openCity(cityTask)) {
            return fail(cityTask.getIntValue("leftNum") > 0 ? "该任务已过期" : "该任务已被抢完");
        }
        for (JSONObject order : store.findAll("orders", "ctid", cityTask.get("ctid"))) {
            int state = order.getIntValue("state");
            if (order.getIntValue("uid") == user.getIntValue("uid") && state != CANCELLED && state != FAILED
                    && state != EXPIRED) {
                return fail("您已抢过该任务");
            }
        }
        JSONObject order = newOrder(user, cityTask, false);
        order.put("city", call.value("city", cityTask.getString("city")));
        JSONObject data = pick(cityTask, "mid", "ctid", "woid", "endtime", "watermark", "qvalue", "textVal", "wname",
                "tasknumber", "isUseInviteCard", "isUseCashCard", "ccids", "commission", "qtype", "htmlurl",
                "sexecutedate", "btime", "tasktype");
        data.put("oid", order.getInteger("oid"));
        data.put("isUserCashCard", cityTask.get("isUseCashCard"));
        return ok("抢单成功", data);
    }

    /** Grabs every open task of a store. */
    private JSONObject grabStore(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject shop = shop(call.value("stid"));
        if (shop == null) {
            return fail("门店不存在");
        }
        int count = 0;
        for (JSONObject task : store.findAll("tasks", "stid", shop.get("stid"))) {
            if (open(task)) {
                newOrder(user, task, true);
                count++;
            }
        }
        return count == 0 ? fail("该门店暂无可抢任务") : ok("成功抢到" + count + "个任务");
    }

    /** Records an order of the user for a point task (taken off the list) or a city task (one place less). */
    private JSONObject newOrder(JSONObject user, JSONObject source, boolean point) {
        JSONObject order = new JSONObject(true);
        order.put("oid", store.nextId("orders", "oid"));
        order.put("uid", user.getInteger("uid"));
        order.put("ispoint", point ? 1 : 0);
        if (point) {
            order.put("tid", source.getInteger("tid"));
            order.put("stid", source.getInteger("stid"));
            source.put("state", 1);
            source.put("uid", user.getInteger("uid"));
        } else {
            order.put("ctid", source.getInteger("ctid"));
            source.put("leftNum", source.getIntValue("leftNum") - 1);
        }
        order.put("state", GRABBED);
        order.put("endtime", source.getString("endtime"));
        order.put("cdate", Store.now());
        order.put("utime", Store.now());
        return store.insert("orders", order);
    }
}
