// Part of the stand-in for the app's server: task submission (add / update feedback) and the
// card coupons (cash coupons and invite cards) used with it.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class FeedbackApi extends Area {

    /** Coupon types: a cash coupon adds its money to one task; an invite card adds its money too. */
    static final int CASH = 1, INVITE = 2;

    /** The form fields of a submission, stored as sent. */
    private static final String[] FEEDBACK_FIELDS = {
            "environmentphotograph", "themephotograph", "detailsphotograph", "environmeninfo", "themeinfo",
            "detailsinfo", "report", "inventoryrecord", "isexist", "isUseInviteCard"
    };

    FeedbackApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("taskFeedback/addTaskFeedback", call -> submit(call, false));
        server.route("taskFeedback/updateTaskFeedBack", call -> submit(call, true));
        server.route("cardCoupons/getUserCanUseCC", this::usableCashCoupons);
        server.route("cardCoupons/getInviteUsefulCard", this::inviteCard);
        server.route("cardCoupons/getUserCClist", this::couponList);
        server.route("cardCoupons/getUserExpireCard", this::expiredCoupons);
    }

    /**
     * Stores the feedback of an order and moves the order to submitted. A new submission needs a
     * grabbed (or to-supplement) order; an update needs a submitted, to-supplement or re-review
     * order. The coupon id comes as "cuoid" (most screens) or "couid" (the template screens).
     */
    private JSONObject submit(Call call, boolean update) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject order = ownOrder(user, call.value("oid"));
        if (order == null) {
            return fail("订单不存在");
        }
        int state = order.getIntValue("state");
        if (update ? state != SUBMITTED && state != SUPPLEMENT && state != RE_REVIEW
                : state != GRABBED && state != SUPPLEMENT) {
            return fail(update ? "该任务当前状态不能修改" : "该任务当前状态不能提交");
        }
        if (!update && state == GRABBED && past(order.getString("endtime"))) {
            return fail("任务已过期，无法提交");
        }
        String cuoid = call.valueOf("cuoid", "couid");
        JSONObject coupon = null;
        if (cuoid != null && !cuoid.equals(order.getString("cuoid"))) {
            if (order.get("cuoid") != null) {
                return fail("该任务已使用过现金券");
            }
            coupon = usableCoupon(user, cuoid, CASH);
            JSONObject task = source(order);
            if (coupon == null || (task != null
                    && coupon.getDoubleValue("limitmoney") > task.getDoubleValue("commission"))) {
                return fail("现金券不可用");
            }
        }
        JSONObject feedback = store.find("feedback", "oid", order.get("oid"));
        if (feedback == null) {
            feedback = new JSONObject(true);
            feedback.put("fid", store.nextId("feedback", "fid"));
            feedback.put("oid", order.getInteger("oid"));
            feedback.put("uid", user.getInteger("uid"));
            feedback.put("cdate", Store.now());
            feedback.put("updates", 0);
            feedback = store.insert("feedback", feedback);
        } else if (update) {
            feedback.put("updates", feedback.getIntValue("updates") + 1);
        }
        for (String field : FEEDBACK_FIELDS) {
            if (call.param(field) != null) {
                feedback.put(field, call.param(field));
            }
        }
        feedback.put("cuoid", cuoid);
        feedback.put("utime", Store.now());
        if (coupon != null) {
            coupon.put("state", 1);
            coupon.put("oid", order.getInteger("oid"));
            order.put("cuoid", coupon.getInteger("cuoid"));
            order.put("money", coupon.getDouble("money"));
        }
        if ("1".equals(call.value("isUseInviteCard")) && order.get("money2") == null) {
            JSONObject invite = firstUsable(user, INVITE);
            if (invite != null) {
                invite.put("state", 1);
                invite.put("oid", order.getInteger("oid"));
                order.put("money2", invite.getDouble("money"));
            }
        }
        order.put("state", SUBMITTED);
        order.put("utime", Store.now());
        return ok(update ? "修改成功" : "提交成功");
    }

    /** CardBean: the user's unused cash coupons usable for a task of "money" (and among "ccids" if sent). */
    private JSONObject usableCashCoupons(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        Double money = call.number("money");
        String ccids = call.value("ccids");
        List<String> kinds = ccids == null || ccids.isEmpty() ? null : Arrays.asList(ccids.split(","));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : usable(user, CASH)) {
            if (money != null && coupon.getDoubleValue("limitmoney") > money) {
                continue;
            }
            if (kinds != null && !kinds.contains(coupon.getString("ccid"))) {
                continue;
            }
            rows.add(cardView(coupon));
        }
        JSONObject answer = ok("查询成功", new JSONArray(new ArrayList<Object>(rows)));
        answer.put("recordsTotal", rows.size());
        return answer;
    }

    /** data = the money of the user's usable invite card as text, "0" when there is none. */
    private JSONObject inviteCard(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject order = ownOrder(user, call.value("oid"));
        if (order != null && order.get("money2") != null) {
            return ok("查询成功", Store.text(order.get("money2")));
        }
        JSONObject invite = firstUsable(user, INVITE);
        return ok("查询成功", invite == null ? "0" : Store.text(invite.get("money")));
    }

    /** CardBean page: the user's coupons that can still be used (CardCenterAct). */
    private JSONObject couponList(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : usable(user, 0)) {
            rows.add(cardView(coupon));
        }
        return page(rows, call);
    }

    /** CardBean page: the user's used or expired coupons (CardInvalidAct). */
    private JSONObject expiredCoupons(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : store.findAll("coupons", "uid", user.get("uid"))) {
            if (coupon.getIntValue("state") != 0 || past(coupon.getString("edate"))) {
                rows.add(cardView(coupon));
            }
        }
        return page(rows, call);
    }

    /** The user's unused, unexpired coupons of a type (0 = any), soonest end first. */
    private List<JSONObject> usable(JSONObject user, int type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : store.findAll("coupons", "uid", user.get("uid"))) {
            if (coupon.getIntValue("state") == 0 && !past(coupon.getString("edate"))
                    && (type == 0 || coupon.getIntValue("type") == type)) {
                rows.add(coupon);
            }
        }
        rows.sort((a, b) -> a.getString("edate").compareTo(b.getString("edate")));
        return rows;
    }

    private JSONObject firstUsable(JSONObject user, int type) {
        List<JSONObject> rows = usable(user, type);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JSONObject usableCoupon(JSONObject user, String cuoid, int type) {
        for (JSONObject coupon : usable(user, type)) {
            if (coupon.getString("cuoid").equals(cuoid)) {
                return coupon;
            }
        }
        return null;
    }

    private static JSONObject cardView(JSONObject coupon) {
        JSONObject view = pick(coupon, "cuoid", "ccid", "ccname", "money", "edate", "type", "state", "limitmoney", "oid");
        view.put("expired", past(coupon.getString("edate")));
        return view;
    }

    /** Gives the user a coupon made from a card template (cards table); returns the new coupon. */
    static JSONObject giveCard(Store store, JSONObject user, JSONObject card) {
        JSONObject coupon = new JSONObject(true);
        coupon.put("cuoid", store.nextId("coupons", "cuoid"));
        coupon.put("uid", user.getInteger("uid"));
        coupon.put("ccid", card.getInteger("ccid"));
        coupon.put("ccname", card.getString("ccname"));
        coupon.put("money", card.getDouble("money"));
        coupon.put("edate", Store.datePlusDays(card.getIntValue("days")));
        coupon.put("type", card.getIntValue("type") == 0 ? CASH : card.getIntValue("type"));
        coupon.put("state", 0);
        coupon.put("limitmoney", card.getDoubleValue("limitmoney"));
        coupon.put("cdate", Store.now());
        return store.insert("coupons", coupon);
    }
}
