/*
 * Keeps the signed-in user's profile, login state, token, balances and push and watermark switches
 * in memory, and mirrors them to the shared preferences key "userInfo". setJson fills the fields
 * from a server JSON object and marks the user as logged in, saveInfo writes them out as JSON, and
 * getUserInfo reads them back, so saveInfo has to run after changes for them to survive a restart.
 * Clear and Exit both reset the profile fields and blank the stored entry; they differ only in how
 * they treat the push switch.
 */
package com.calverel.xiangpai.info;

import com.calverel.xiangpai.tools.AppSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private boolean isLogin = false;
    private String token = "";
    /**
     * Defaults to "0", the value Clear and Exit restore as well.
     */
    private String certification = "0";
    private String headphoto = "";
    private String registmobile = "";
    private String nickname = "";
    private String sex = "";
    private String sign = "";
    private String area = "";
    private String newVersion = "";
    private String newUrl = "";
    private String invitecode = "";
    /**
     * setJson fills totalMoney from "balance"; money is also restored by getUserInfo, while
     * freezeMoney is neither saved nor restored.
     */
    private double money;
    private double totalMoney;
    private double freezeMoney;
    private String grade = "";
    private String igrade = "";
    private boolean isOpenPush = true;
    private boolean isOpenwater = true;

    public boolean isOpenwater() {
        return isOpenwater;
    }

    public void setOpenwater(boolean isOpenwater) {
        this.isOpenwater = isOpenwater;
    }

    private JSONObject json; // 保存个人信息

    /**
     * @return the json
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * @param json the json to set
     */
    public void setJson(JSONObject json) {
        // json must be non-null. Each key is read with optString or optDouble, so a missing string
        // key yields "" and a missing "balance" yields NaN. Server keys map to different field
        // names, for example "portrait" to headphoto, "userphone" to registmobile, "signature" to
        // sign and "city" to area.
        this.json = json;
        // Login is marked true and push switched on; the watermark switch is set to its own
        // current value, so it stays unchanged.
        setLogin(true);
        setOpenPush(true);
        setOpenwater(isOpenwater());
        setToken(json.optString("token"));
        setCertification(json.optString("certification"));
        setHeadphoto(json.optString("portrait"));
        setRegistmobile(json.optString("userphone"));
        setNickname(json.optString("nickname"));
        setSign(json.optString("signature"));
        setArea(json.optString("city"));
        setTotalMoney(json.optDouble("balance"));
        setGrade(json.optString("grade"));
        setIgrade(json.optString("igrade"));
        setInvitecode(json.optString("invitecode"));
        // The version and download link are blanked on each new profile.
        setNewVersion("");
        setNewUrl("");
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public boolean isOpenPush() {
        return isOpenPush;
    }

    public void setOpenPush(boolean isOpenPush) {
        this.isOpenPush = isOpenPush;
    }

    public double getFreezeMoney() {
        return freezeMoney;
    }

    public void setFreezeMoney(double freezeMoney) {
        this.freezeMoney = freezeMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * @return the area
     */
    public String getArea() {
        return area;
    }

    /**
     * @param area the area to set
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIgrade() {
        return igrade;
    }

    public void setIgrade(String igrade) {
        this.igrade = igrade;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getRegistmobile() {
        return registmobile;
    }

    public void setRegistmobile(String registmobile) {
        this.registmobile = registmobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the newVersion
     */
    public String getNewVersion() {
        return newVersion;
    }

    /**
     * @param newVersion the newVersion to set
     */
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Resets the profile and turns push back on, then stores an empty "userInfo" string, which
     * getUserInfo treats as no saved user; area, sex and the watermark switch keep their values.
     */
    public void Clear() {
        isOpenPush = true;
        isLogin = false;
        token = "";
        headphoto = "";
        registmobile = "";
        nickname = "";
        sign = "";
        newVersion = "";
        newUrl = "";
        money = 0;
        totalMoney = 0;
        grade = "";
        igrade = "";
        invitecode = "";
        certification = "0";
        AppSharedPreferences.editorPutString("userInfo", "");
    }

    /**
     * Same reset as Clear, except that the push switch is left as it is instead of being turned
     * back on.
     */
    public void Exit() {
        isLogin = false;
        isOpenPush = isOpenPush();
        isOpenwater = isOpenwater();
        token = "";
        headphoto = "";
        registmobile = "";
        nickname = "";
        sign = "";
        newVersion = "";
        newUrl = "";
        grade = "";
        igrade = "";
        invitecode = "";
        money = 0;
        totalMoney = 0;
        certification = "0";
        AppSharedPreferences.editorPutString("userInfo", "");
    }

    /**
     * Builds a JSON object from the current fields and stores its text under "userInfo"; sex and
     * freezeMoney are not written.
     */
    public void saveInfo() {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("isLogin", isLogin);
            jsonInfo.put("token", token);
            jsonInfo.put("certification", certification);
            jsonInfo.put("headphoto", headphoto);
            jsonInfo.put("registmobile", registmobile);
            jsonInfo.put("nickname", nickname);
            jsonInfo.put("sign", sign);
            jsonInfo.put("area", area);
            jsonInfo.put("newVersion", newVersion);
            jsonInfo.put("newUrl", newUrl);
            // JSONObject.put throws on NaN, which optDouble returns for a missing "balance";
            // writing 0 keeps the remaining keys from being skipped. Example: a profile without
            // "balance" gives totalMoney NaN and is saved as 0.
            jsonInfo.put("money", Double.isNaN(money) ? 0 : money);
            jsonInfo.put("totalMoney", Double.isNaN(totalMoney) ? 0 : totalMoney);
            jsonInfo.put("grade", grade);
            jsonInfo.put("igrade", igrade);
            jsonInfo.put("isopenpush", isOpenPush());
            jsonInfo.put("isopenwater", isOpenwater());
            jsonInfo.put("invitecode", invitecode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppSharedPreferences.editorPutString("userInfo", jsonInfo.toString());
    }

    /**
     * Restores fields from the stored "userInfo" text; an empty entry, including one never
     * written, falls through to Clear. grade, igrade and sex are not read back here.
     */
    public void getUserInfo() {
        String info = AppSharedPreferences.getString("userInfo", "");
        if (!info.equals("")) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(info);
                token = jsonObject.optString("token");
                // getBoolean and getDouble throw when their key is absent, which stops the
                // assignments at that point; fields assigned before it keep the restored values
                // and later ones keep their previous values.
                isLogin = jsonObject.getBoolean("isLogin");
                certification = jsonObject.optString("certification");
                area = jsonObject.optString("area");
                isOpenPush = jsonObject.getBoolean("isopenpush");
                isOpenwater = jsonObject.getBoolean("isopenwater");
                registmobile = jsonObject.optString("registmobile");
                newVersion = jsonObject.optString("newVersion");
                invitecode = jsonObject.optString("invitecode");
                newUrl = jsonObject.optString("newUrl");
                money = jsonObject.getDouble("money");
                totalMoney = jsonObject.getDouble("totalMoney");
                headphoto = jsonObject.optString("headphoto");
                nickname = jsonObject.optString("nickname");
                sign = jsonObject.optString("sign");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("tokentokeninfo==" + info);
            Clear();
        }
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
