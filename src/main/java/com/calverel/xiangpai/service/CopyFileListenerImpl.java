package com.calverel.xiangpai.service;

/**
 * Holds the listener that CopyFileIntentService tells about the copies it makes.
 */
public class CopyFileListenerImpl {

    /**
     * One listener serves all copies. Setting a new one replaces the old, and setting null stops
     * the reports.
     */
    private static CopyFileListener callBack;

    public static void setCallBack(CopyFileListener listener) {
        callBack = listener;
    }

    static CopyFileListener getCallBack() {
        return callBack;
    }
}
