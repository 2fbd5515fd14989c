package com.calverel.xiangpai.beans;

/**
 * An audio file of the media library: title, length as text and path.
 */
public class AudioInfo {

    /**
     * All fields are final and set once in the constructor. durtime is text shown as given, not
     * computed from the file.
     */
    private final String title;
    private final String durtime;
    private final String url;

    public AudioInfo(String title, String durtime, String url) {
        this.title = title;
        this.durtime = durtime;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDurtime() {
        return durtime;
    }

    public String getUrl() {
        return url;
    }
}
