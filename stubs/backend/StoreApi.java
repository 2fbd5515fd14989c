// Part of the stand-in for the app's server: stores on the map, store search and followed stores.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class StoreApi extends Area {

    StoreApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("store/getNearestStoreAmountByScity", this::nearestStores);
        server.route("store/appGetAllSearchStore", this::searchStores);
        server.route("userAttention/appCheckUserAttention", this::checkAttention);
        server.route("userattention/userAddAttention", this::addAttention);
        server.route("userattention/userCancelAttention", this::cancelAttention);
        server.route("userattention/getAttentionMessageByUid", this::attentionList);
    }

    /** Stores of the city within "range" metres of (lat, lng) that have open tasks (HomeFragment markers). */
    private JSONObject nearestStores(Call call) {
        String city = call.value("city");
        Double lat = call.number("lat");
        Double lng = call.number("lng");
        Double range = call.number("range");
        JSONArray data = new JSONArray();
        for (JSONObject shop : store.table("stores")) {
            if (city != null && !sameCity(city, shop.getString("city"))) {
                continue;
            }
            Double d = distanceTo(shop, lat, lng);
            if (d != null && range != null && range > 0 && d > range) {
                continue;
            }
            double[] totals = openTotals(shop.get("stid"));
            if (totals[1] == 0) {
                continue;
            }
            JSONObject row = pick(shop, "stid", "sname", "slocation", "x", "y");
            row.put("amount", totals[0]);
            row.put("taskNum", (int) totals[1]);
            row.put("isEmergency", totals[2] > 0 ? "1" : "0");
            data.add(row);
        }
        return ok("查询成功", data);
    }

    /** Style B: status.code 200 and msg = the matching stores of the city. */
    private JSONObject searchStores(Call call) {
        String city = call.value("city");
        String keyword = call.value("keyword", "");
        JSONArray found = new JSONArray();
        for (JSONObject shop : store.table("stores")) {
            if (city != null && !sameCity(city, shop.getString("city"))) {
                continue;
            }
            if (!contains(shop.get("sname"), keyword) && !contains(shop.get("slocation"), keyword)) {
                continue;
            }
            JSONObject row = pick(shop, "stid", "sname", "slocation", "x", "y");
            double[] totals = openTotals(shop.get("stid"));
            row.put("amount", totals[0]);
            row.put("taskNum", (int) totals[1]);
            found.add(row);
        }
        return status(200, found);
    }

    /** Style B: status.code 2389 = followed, 2388 = not followed. */
    private JSONObject checkAttention(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return status(401, "请先登录");
        }
        if (shop(call.value("stid")) == null) {
            return status(404, "门店不存在");
        }
        return follows(user, call.value("stid")) ? status(2389, "已关注") : status(2388, "未关注");
    }

    private JSONObject addAttention(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject shop = shop(call.value("stid"));
        if (shop == null) {
            return fail("门店不存在");
        }
        if (follows(user, shop.get("stid"))) {
            return fail("您已关注该门店");
        }
        JSONObject row = new JSONObject(true);
        row.put("uid", user.getInteger("uid"));
        row.put("stid", shop.getInteger("stid"));
        row.put("cdate", Store.now());
        store.insert("attentions", row);
        return ok("关注成功");
    }

    private JSONObject cancelAttention(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject shop = shop(call.value("stid"));
        if (shop == null || !follows(user, shop.get("stid"))) {
            return fail("您未关注该门店");
        }
        store.table("attentions").removeIf(a -> a.getIntValue("uid") == user.getIntValue("uid")
                && a.getIntValue("stid") == shop.getIntValue("stid"));
        return ok("已取消关注");
    }

    /** The followed stores with their open tasks (GZMDFragment); umid marks an unread store message. */
    private JSONObject attentionList(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> follows = new ArrayList<>(store.findAll("attentions", "uid", user.get("uid")));
        newestFirst(follows, "cdate");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject follow : follows) {
            JSONObject shop = shop(follow.get("stid"));
            if (shop == null) {
                continue;
            }
            JSONObject row = pick(shop, "stid", "sname", "slocation", "businesshours", "x", "y");
            double[] totals = openTotals(shop.get("stid"));
            row.put("amount", totals[0]);
            row.put("taskNum", (int) totals[1]);
            JSONObject message = unreadMessage(user, 3, "stid", shop.get("stid"));
            row.put("umid", message == null ? null : message.get("umid"));
            rows.add(row);
        }
        return page(rows, call);
    }
}
