package com.calverel.xiangpai.bean;

/**
 * One attachment of a task in the download list: its url, where it is saved, the name shown, whether
 * the file is there already, and the row's download state ("0" not started, "2" downloading, "1"
 * done, "3" failed).
 */
public class DownLoadBean {

    /**
     * Whether the file is present; only setState changes it after construction.
     */
    private boolean state;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * The download states are strings, so compare them with equals, e.g.
     * "1".equals(getDownState()).
     */
    private String downState;

    /**
     * url, filePath and fileName are fixed here; only state and downState have setters.
     */
    public DownLoadBean(boolean state, String url, String filePath, String fileName, String downState) {
        this.state = state;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.downState = downState;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownState() {
        return downState;
    }

    public void setDownState(String downState) {
        this.downState = downState;
    }
}
