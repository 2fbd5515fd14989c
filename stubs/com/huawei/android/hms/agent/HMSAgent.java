// Stand-in for Huawei's HMSAgent: there is no HMS here, so nothing connects and no handler is called.
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {

    /**
     * The handler never runs; HMSAgent reports the connect result to it.
     */
    public static void connect(Activity activity, ConnectHandler handler) {
    }

    public static class Push {

        public static void getToken(GetTokenHandler handler) {
        }
    }
}
