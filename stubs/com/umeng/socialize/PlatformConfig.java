// Stand-in for Umeng share's PlatformConfig: the platform app keys are not used.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Umeng keeps these keys for WeChat and QQ share and login; this stub ignores both arguments.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
