package com.calverel.xiangpai.beans;

/**
 * One file of the app's album: its path, name and playing time, its kind (0 photo, 1 audio,
 * 2 video) and whether it is selected.
 */
public class TaskPhotosBean {
    private String path;
    private String name;
    /**
     * The duration is text shown as given; checked starts false.
     */
    private String duration;
    /**
     * fileType defaults to 0, so a bean whose type is never set counts as a photo.
     */
    private int fileType;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
