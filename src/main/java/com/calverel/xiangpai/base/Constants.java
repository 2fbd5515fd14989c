package com.calverel.xiangpai.base;

/**
 * Server addresses and object-storage settings. They come from one setting, the Java system
 * property "xiangpai.server" (the backend's base URL), which points at this machine by default.
 */
public class Constants {

    public static final String SERVER = System.getProperty("xiangpai.server", "http://localhost:8089/");

    /** Prefix of every server call: BASE_IP + "controller/action". */
    public static final String BASE_IP = SERVER + "api/";

    /** Static pages (agreement, rules, help). */
    public static final String BASE_WEB_URL_OLD = SERVER + "web/";

    /** Object storage: the endpoint is the server itself, the bucket a path below it. */
    public static final String OSS_ENDPOINT = SERVER.substring(0, SERVER.length() - 1);
    /**
     * Each value is read once, when the class loads, so setting the property later has no effect.
     */
    public static final String OSS_BUCKET_NAME = System.getProperty("xiangpai.oss.bucket", "xiangpai");
    public static final String OSS_ACCESS_ID = System.getProperty("xiangpai.oss.id", "local");
    public static final String OSS_ACCESS_KEY = System.getProperty("xiangpai.oss.key", "local");
}
