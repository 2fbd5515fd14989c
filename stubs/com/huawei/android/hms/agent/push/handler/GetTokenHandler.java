// Stand-in for Huawei HMSAgent's GetTokenHandler: the result of a push token request (the stand-in never calls it).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
