/*
 * Pairs a file path string with a boolean flag, both set only in the constructor and read through
 * getters.
 */
package com.calverel.xiangpai.beans;

/**
 * @des 视频事件
 */

public class VideoEvent {
    private String filePath;
    private boolean isModule;


    public VideoEvent(String filePath, boolean isModule) {
        this.filePath = filePath;
        this.isModule = isModule;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isModule() {
        return isModule;
    }


}
