// Stand-in for Huawei HMSAgent's ConnectHandler: the result of connecting to HMS (the stand-in never calls it).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
