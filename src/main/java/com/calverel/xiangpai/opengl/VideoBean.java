package com.calverel.xiangpai.opengl;

/**
 * A recorded video of the video picker: file name, path, length as text and the time it was
 * taken; the newest sorts first.
 */
public class VideoBean implements Comparable<VideoBean> {

    private final String name;
    private final String path;
    private final String duration;
    private final long date;

    public VideoBean(String name, String path, String duration, long date) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public int compareTo(VideoBean other) {
        // The arguments are swapped so that a later date sorts first; Long.compare also avoids the
        // overflow that subtracting two longs could cause.
        return Long.compare(other.date, date);
    }
}
