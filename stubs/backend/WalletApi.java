// Part of the stand-in for the app's server: wallet (balance records, withdrawals, withdrawal
// password, bank card / Alipay accounts, red packets).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class WalletApi extends Area {

    /** checkBankPassword / appAddWithDraw codes read by WithdrawCash, AddBankCard and AddAliPay. */
    static final int PASSWORD_SET = 3300, NO_PASSWORD = 3301, WRONG_PASSWORD = 3302, NOT_CERTIFIED = 3303,
            NO_ACCOUNT = 3304, BAD_SUM = 3305, BLOCKED = 100005, NOT_LOGGED_IN = 401;

    /** Account types: Alipay and bank card. */
    static final int ALIPAY = 0, BANK = 1;

    WalletApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("particular/getParticularByUid", this::particulars);
        server.route("withDraw/getWithDrawByUidWithQuery", this::withdrawals);
        server.route("withDraw/appAddWithDraw", this::withdraw);
        server.route("user/checkBankPassword", this::checkBankPassword);
        server.route("bankcard/listBankCardByUid", this::accounts);
        server.route("bankcard/addBankCard", this::addAccount);
        server.route("bankcard/delBankCard", this::deleteAccount);
        server.route("user/resetBankPassword", this::resetBankPassword);
        server.route("user/getRedPackDetails", this::redPackets);
        server.route("user/addRedPackToBalance", this::redPacketToBalance);
    }

    private JSONObject particulars(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("particulars", "uid", user.get("uid"))) {
            rows.add(pick(row, "pid", "type", "cdate", "money", "sname", "wname"));
        }
        newestFirst(rows, "cdate");
        return page(rows, call);
    }

    /** The user's withdrawals of the month "dateString" ("yyyy-MM"; all months when missing). */
    private JSONObject withdrawals(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String month = call.value("dateString");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("withdrawals", "uid", user.get("uid"))) {
            if (month == null || String.valueOf(row.getString("sdate")).startsWith(month)) {
                rows.add(pick(row, "wdid", "sum", "sdate", "cardid", "state", "type", "bankname"));
            }
        }
        newestFirst(rows, "sdate");
        return page(rows, call);
    }

    /** The answer of a refused withdrawal or password check, in both shapes the callers read. */
    private static JSONObject coded(boolean success, int code, String message) {
        JSONObject answer = success ? ok(message) : fail(message);
        answer.put("statusCode", code);
        JSONObject status = new JSONObject(true);
        status.put("code", code);
        status.put("msg", message);
        answer.put("status", status);
        answer.put("msg", message);
        return answer;
    }

    /** Why the user cannot withdraw now (blocked, not certified, no password), or null. */
    private static JSONObject withdrawBlocker(JSONObject user) {
        if (user.getIntValue("state") == 1) {
            return coded(false, BLOCKED, "您的账户提现功能已被冻结，请联系客服");
        }
        if (!"1".equals(user.getString("identification"))) {
            return coded(false, NOT_CERTIFIED, "请先完成实名认证");
        }
        if (user.getString("bankpassword") == null || user.getString("bankpassword").isEmpty()) {
            return coded(false, NO_PASSWORD, "请先设置提现密码");
        }
        return null;
    }

    /**
     * "Can this user withdraw?" Answers statusCode (WithdrawCashActivity) and status.code
     * (AddBankCard/AddAliPay): 100005 blocked, 3303 not certified, 3301 no withdrawal password,
     * 3300 password set.
     */
    private JSONObject checkBankPassword(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return coded(false, NOT_LOGGED_IN, "请先登录");
        }
        JSONObject blocker = withdrawBlocker(user);
        return blocker != null ? blocker : coded(true, PASSWORD_SET, "已设置提现密码");
    }

    /** Withdraws "sum" to the account "bciid" after checking the withdrawal password; lowers the balance. */
    private JSONObject withdraw(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return coded(false, NOT_LOGGED_IN, "请先登录");
        }
        JSONObject blocker = withdrawBlocker(user);
        if (blocker != null) {
            return blocker;
        }
        JSONObject account = ownAccount(user, call.value("bciid"));
        if (account == null) {
            return coded(false, NO_ACCOUNT, "请选择提现账户");
        }
        Double sum = call.number("sum");
        if (sum == null || sum <= 0) {
            return coded(false, BAD_SUM, "请输入正确的提现金额");
        }
        if (sum > user.getDoubleValue("balance")) {
            return coded(false, BAD_SUM, "余额不足");
        }
        if (!user.getString("bankpassword").equals(call.param("bankpassword"))) {
            return coded(false, WRONG_PASSWORD, "提现密码错误");
        }
        user.put("balance", Store.money(user.getDoubleValue("balance") - sum));
        JSONObject row = new JSONObject(true);
        row.put("wdid", store.nextId("withdrawals", "wdid"));
        row.put("uid", user.getInteger("uid"));
        row.put("bciid", account.getInteger("bciid"));
        row.put("sum", Store.money(sum));
        row.put("sdate", Store.now());
        row.put("cardid", account.getString("cardid"));
        row.put("bankname", account.getString("bankname"));
        row.put("type", account.getIntValue("type"));
        row.put("state", 0);
        store.insert("withdrawals", row);
        particular(user, 1, sum, null, null);
        return coded(true, 200, "提现申请已提交");
    }

    /** The user's accounts; "type" (0 Alipay, 1 bank card) narrows the list. */
    private JSONObject accounts(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String type = call.value("type");
        JSONArray data = new JSONArray();
        for (JSONObject account : store.findAll("bankCards", "uid", user.get("uid"))) {
            if (type == null || type.equals(account.getString("type"))) {
                data.add(pick(account, "bciid", "uid", "type", "cardid", "bankname", "name", "branchName"));
            }
        }
        return ok("查询成功", data);
    }

    private JSONObject addAccount(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        int type = call.intValue("type", BANK);
        String name = call.value("name");
        String cardid = call.value("cardid");
        String bankname = call.value("bankname");
        if (name == null) {
            return fail("请输入姓名");
        }
        if (type == BANK) {
            if (cardid == null || !cardid.replace(" ", "").matches("\\d{12,19}")) {
                return fail("请输入正确的银行卡号");
            }
            cardid = cardid.replace(" ", "");
            if (bankname == null) {
                return fail("请选择开户银行");
            }
        } else if (type == ALIPAY) {
            if (cardid == null || !(UserApi.validPhone(cardid) || cardid.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
                return fail("请输入正确的支付宝账号");
            }
            bankname = bankname == null ? "支付宝" : bankname;
        } else {
            return fail("账户类型不正确");
        }
        for (JSONObject account : store.findAll("bankCards", "uid", user.get("uid"))) {
            if (cardid.equals(account.getString("cardid"))) {
                return fail("该账户已添加");
            }
        }
        JSONObject account = new JSONObject(true);
        account.put("bciid", store.nextId("bankCards", "bciid"));
        account.put("uid", user.getInteger("uid"));
        account.put("type", type);
        account.put("bankname", bankname);
        account.put("name", name);
        account.put("cardid", cardid);
        account.put("branchName", call.value("branchName", ""));
        account.put("cdate", Store.now());
        store.insert("bankCards", account);
        return ok("添加成功");
    }

    /** Deletes the account "bciid" of the user. */
    private JSONObject deleteAccount(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject account = ownAccount(user, call.value("bciid"));
        if (account == null) {
            return fail("账户不存在");
        }
        store.table("bankCards").remove(account);
        return ok("删除成功");
    }

    private JSONObject resetBankPassword(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String password = call.param("newbankpassword");
        if (password == null || password.length() < 6) {
            return fail("提现密码至少为6位");
        }
        JSONObject code = store.find("codes", "userphone", user.getString("userphone"));
        if (code == null || !code.getString("code").equals(call.value("code"))) {
            return fail("验证码错误");
        }
        store.table("codes").remove(code);
        user.put("bankpassword", password);
        return ok("提现密码设置成功");
    }

    private JSONObject redPackets(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("redPackets", "uid", user.get("uid"))) {
            rows.add(pick(row, "rpid", "money", "cdate", "dictionary_content"));
        }
        newestFirst(rows, "cdate");
        return page(rows, call);
    }

    /** Moves "money" (at least 1, at most the red packet balance) from red packets to the balance. */
    private JSONObject redPacketToBalance(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        Double money = call.number("money");
        if (money == null || money < 1) {
            return fail("转存金额不能小于1元");
        }
        if (money > user.getDoubleValue("redpack")) {
            return fail("转存金额不能大于红包金额");
        }
        user.put("redpack", Store.money(user.getDoubleValue("redpack") - money));
        user.put("balance", Store.money(user.getDoubleValue("balance") + money));
        JSONObject row = new JSONObject(true);
        row.put("rpid", store.nextId("redPackets", "rpid"));
        row.put("uid", user.getInteger("uid"));
        row.put("money", Store.money(money));
        row.put("cdate", Store.now());
        // RedPacketAdapter lists a record named "红包转存" as money taken out of the red packets
        row.put("dictionary_content", "红包转存");
        store.insert("redPackets", row);
        particular(user, 10, money, null, null);
        return ok("转存成功");
    }

    private JSONObject ownAccount(JSONObject user, String bciid) {
        JSONObject account = store.find("bankCards", "bciid", bciid);
        return account != null && account.getIntValue("uid") == user.getIntValue("uid") ? account : null;
    }
}
