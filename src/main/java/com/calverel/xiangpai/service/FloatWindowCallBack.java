package com.calverel.xiangpai.service;

/**
 * What the floating video recorder (VideoService) does when FloatWindowControllor asks it.
 */
public interface FloatWindowCallBack {

    /**
     * FloatWindowControllor calls these only while its running flag is true.
     */
    void goFullWindow();

    void goSmallWindowCallBack();

    void pauseRecordCallBack();

    void goneWindowCallBack();

    void visityWindowCallBack();
}
