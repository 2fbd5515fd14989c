/*
 * Checks that a login survives a restart: setJson fills the app's user, saveInfo stores it, and a
 * fresh UserInfo loaded with getUserInfo sees the same token, phone and balance. After Exit, a
 * freshly loaded instance is logged out.
 */
package com.calverel.xiangpai.info;

import com.calverel.xiangpai.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void loginSurvivesARestartAndExitForgetsIt() throws Exception {
        UserInfo user = MyApplication.getInstance().getUserInfo();
        user.setJson(new JSONObject("{\"token\":\"t1\",\"userphone\":\"13800000001\",\"nickname\":\"王\","
                + "\"balance\":12.5,\"grade\":\"三星用户\"}"));
        user.saveInfo();

        UserInfo restored = new UserInfo();
        restored.getUserInfo();
        assertTrue(restored.isLogin());
        assertEquals("t1", restored.getToken());
        assertEquals("13800000001", restored.getRegistmobile());
        // The JSON's balance of 12.5 is read back through getTotalMoney, compared with zero
        // tolerance.
        assertEquals(12.5, restored.getTotalMoney(), 0);

        // Exit clears the stored login, not just this instance, as the next reload shows.
        user.Exit();
        UserInfo afterExit = new UserInfo();
        afterExit.getUserInfo();
        assertFalse(afterExit.isLogin());
    }
}
