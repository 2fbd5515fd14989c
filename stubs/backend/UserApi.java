// Part of the stand-in for the app's server: accounts and profile (login, third-party login and
// binding, SMS codes, register, passwords, phone change, cancel, certification, profile data).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

final class UserApi extends Area {

    /** The salt the app appends to userphone + cdate before hashing the sendCode sign. */
    static final String SIGN_SALT = "XPAPP";

    UserApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("user/login", this::login);
        server.route("thirdpartyLogin/login", this::thirdLogin);
        server.route("user/getUserByUserPhone", this::userByPhone);
        server.route("thirdpartyLogin/bindAccount", this::bindAccount);
        server.route("user/sendCode", this::sendCode);
        server.route("user/register", this::register);
        server.route("user/forgetPassword", this::forgetPassword);
        server.route("user/alterPassword", this::alterPassword);
        server.route("user/updateUserPhone", this::updateUserPhone);
        server.route("user/cancelUser", this::cancelUser);
        server.route("user/certification", this::certification);
        server.route("user/getUserLoginMsg", this::loginMsg);
        server.route("user/updateUserProvinceCity", this::updateProvinceCity);
        server.route("user/getUserByUid", this::userByUid);
    }

    /** The user fields LoginActivity, FindPasswordActivity and the third-party login read. */
    private JSONObject loginData(JSONObject user, String token) {
        JSONObject data = pick(user, "uid", "userphone", "nickname", "portrait", "city", "balance", "grade",
                "igrade", "identification", "invitecode");
        data.put("token", token);
        return data;
    }

    private JSONObject login(Call call) {
        String phone = call.value("userphone");
        String password = call.param("userpassword");
        if (phone == null || password == null || password.isEmpty()) {
            return fail("请输入手机号和密码");
        }
        JSONObject user = store.find("users", "userphone", phone);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!password.equals(user.getString("userpassword"))) {
            return fail("密码错误");
        }
        return ok("登录成功", loginData(user, store.issueToken(user)));
    }

    private JSONObject thirdLogin(Call call) {
        JSONObject bound = boundAccount(call.value("type"), call.value("identificationCode"));
        JSONObject user = bound == null ? null : store.find("users", "uid", bound.get("uid"));
        if (user == null) {
            return fail("该账号未绑定手机号");
        }
        return ok("登录成功", loginData(user, store.issueToken(user)));
    }

    private JSONObject boundAccount(String type, String openId) {
        if (type == null || openId == null) {
            return null;
        }
        for (JSONObject row : store.findAll("thirdAccounts", "identificationCode", openId)) {
            if (type.equals(row.getString("type"))) {
                return row;
            }
        }
        return null;
    }

    private JSONObject userByPhone(Call call) {
        return store.find("users", "userphone", call.value("userphone")) != null
                ? ok("该手机号已注册") : fail("该手机号未注册");
    }

    private JSONObject bindAccount(Call call) {
        String phone = call.value("userphone");
        String password = call.param("userpassword");
        String type = call.value("ctype");
        String openId = call.value("identificationCode");
        if (type == null || openId == null) {
            return fail("第三方账号信息不完整");
        }
        if (boundAccount(type, openId) != null) {
            return fail("该第三方账号已绑定手机号");
        }
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        JSONObject user = store.find("users", "userphone", phone);
        String code = call.value("code");
        JSONObject data;
        if (code != null) {
            // register a new account and bind it
            if (user != null) {
                return fail("该手机号已注册");
            }
            if (password == null || password.length() < 6) {
                return fail("密码至少为6位");
            }
            if (!useCode(phone, code)) {
                return fail("验证码错误");
            }
            user = newUser(phone, password, call.value("nickname", "用户" + phone), call.value("portrait", ""), null);
            data = loginData(user, store.issueToken(user));
            data.put("ccmoney", newUserCard(user));
        } else {
            // bind an existing account after checking its password
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (password == null || !password.equals(user.getString("userpassword"))) {
                return fail("密码错误");
            }
            data = loginData(user, store.issueToken(user));
        }
        JSONObject bound = new JSONObject(true);
        bound.put("type", type);
        bound.put("identificationCode", openId);
        bound.put("uid", user.getInteger("uid"));
        bound.put("cdate", Store.now());
        store.insert("thirdAccounts", bound);
        return ok("绑定成功", data);
    }

    private JSONObject sendCode(Call call) {
        String phone = call.value("userphone");
        String cdate = call.param("cdate");
        String sign = call.param("sign");
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (cdate == null || sign == null || !sign.equals(md5(phone + cdate + SIGN_SALT))) {
            return fail("签名错误，获取验证码失败");
        }
        for (Iterator<JSONObject> it = store.table("codes").iterator(); it.hasNext(); ) {
            if (phone.equals(it.next().getString("userphone"))) {
                it.remove();
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("userphone", phone);
        row.put("code", Store.randomDigits(6));
        row.put("cdate", Store.now());
        store.insert("codes", row);
        return ok("验证码已发送");
    }

    private JSONObject register(Call call) {
        String phone = call.value("userphone");
        String password = call.param("userpassword");
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (store.find("users", "userphone", phone) != null) {
            return fail("该手机号已注册");
        }
        if (password == null || password.length() < 6) {
            return fail("密码至少为6位");
        }
        String invitecode = call.value("invitecode");
        JSONObject inviter = invitecode == null ? null : store.find("users", "invitecode", invitecode);
        if (invitecode != null && inviter == null) {
            return fail("邀请码不存在");
        }
        if (!useCode(phone, call.value("code"))) {
            return fail("验证码错误");
        }
        JSONObject user = newUser(phone, password, call.value("nickname", "用户" + phone), "",
                inviter == null ? null : inviter.getInteger("uid"));
        JSONObject data = loginData(user, store.issueToken(user));
        data.put("ccmoney", newUserCard(user));
        return ok("注册成功", data);
    }

    private JSONObject forgetPassword(Call call) {
        String phone = call.value("userphone");
        String password = call.param("userpassword");
        JSONObject user = store.find("users", "userphone", phone);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (password == null || password.length() < 6) {
            return fail("密码至少为6位");
        }
        if (!useCode(phone, call.value("code"))) {
            return fail("验证码错误");
        }
        user.put("userpassword", password);
        return ok("密码已重置", loginData(user, store.issueToken(user)));
    }

    private JSONObject alterPassword(Call call) {
        JSONObject user = store.find("users", "userphone", call.value("userphone"));
        String oldPassword = call.param("oldpassword");
        String newPassword = call.param("newpassword");
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (oldPassword == null || !oldPassword.equals(user.getString("userpassword"))) {
            return fail("原密码错误");
        }
        if (newPassword == null || newPassword.length() < 6) {
            return fail("新密码至少为6位");
        }
        user.put("userpassword", newPassword);
        return ok("密码修改成功");
    }

    private JSONObject updateUserPhone(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        String phone = call.value("userphone");
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        JSONObject other = store.find("users", "userphone", phone);
        if (other != null) {
            return fail(other == user ? "新手机号与当前手机号相同" : "该手机号已被其他账号使用");
        }
        if (!useCode(phone, call.value("code"))) {
            return fail("验证码错误");
        }
        user.put("userphone", phone);
        return ok("手机号修改成功");
    }

    private JSONObject cancelUser(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        store.table("users").remove(user);
        store.table("sessions").removeIf(s -> s.getIntValue("uid") == user.getIntValue("uid"));
        store.table("thirdAccounts").removeIf(s -> s.getIntValue("uid") == user.getIntValue("uid"));
        return ok("账号已注销");
    }

    private JSONObject certification(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        if ("1".equals(user.getString("identification"))) {
            return fail("您已完成实名认证");
        }
        String name = call.value("realName");
        String cardNo = call.value("cardNo");
        if (name == null || name.length() < 2) {
            return fail("请输入真实姓名");
        }
        if (cardNo == null || !cardNo.matches("\\d{17}[\\dXx]")) {
            return fail("身份证号码格式不正确");
        }
        user.put("realName", name);
        user.put("cardNo", cardNo.toUpperCase());
        user.put("identification", "1");
        return ok("实名认证成功");
    }

    private JSONObject loginMsg(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject data = pick(user, "balance", "redpack", "identification", "userphone", "nickname", "igrade", "grade",
                "portrait", "invitecode", "tool");
        int all = 0;
        int open = 0;
        for (JSONObject training : store.table("trainings")) {
            all++;
            if (TrainApi.unlocked(store, user, training) && !TrainApi.completed(store, user, training)) {
                open++;
            }
        }
        data.put("cnum", open);
        data.put("allnum", all);
        return ok("查询成功", data);
    }

    private JSONObject updateProvinceCity(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        for (String field : new String[]{"city", "province", "district", "version", "phonemodel", "sysversion",
                "equipnum", "mname"}) {
            String v = call.value(field);
            if (v != null) {
                user.put(field, v);
            }
        }
        return ok("更新成功");
    }

    private JSONObject userByUid(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        return ok("查询成功", pick(user, "integralvalue", "creditvalue", "grade", "igrade", "nickname", "userphone"));
    }

    // ---- helpers -------------------------------------------------------------------------

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Accepts the code only if it is the last one issued to the phone; it is then used up. */
    private boolean useCode(String phone, String code) {
        JSONObject row = store.find("codes", "userphone", phone);
        if (row == null || code == null || !code.equals(row.getString("code"))) {
            return false;
        }
        store.table("codes").remove(row);
        return true;
    }

    private JSONObject newUser(String phone, String password, String nickname, String portrait, Integer invitedBy) {
        int uid = store.nextId("users", "uid");
        JSONObject user = new JSONObject(true);
        user.put("uid", uid);
        user.put("userphone", phone);
        user.put("userpassword", password);
        user.put("nickname", nickname);
        user.put("portrait", portrait);
        user.put("invitecode", String.format("XP%04d", uid));
        user.put("invitedBy", invitedBy);
        // the profile fields MenuActivity and MyIntegralActivity parse as numbers or compare
        user.put("balance", 0.0);
        user.put("grade", "");
        user.put("igrade", 0);
        user.put("integralvalue", 0);
        user.put("creditvalue", 0);
        user.put("identification", "0");
        user.put("cdate", Store.now());
        return store.insert("users", user);
    }

    /** Gives a new user the welcome card of the settings; returns its amount, or null if there is none. */
    private Double newUserCard(JSONObject user) {
        JSONObject card = store.find("cards", "ccid", store.settings().get("newUserCcid"));
        if (card == null) {
            return null;
        }
        FeedbackApi.giveCard(store, user, card);
        return card.getDouble("money");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
