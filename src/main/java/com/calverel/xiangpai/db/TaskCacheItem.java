/*
 * Holds one row of the task cache table: the record id, the tidid the row is looked up by, and the
 * cached data string. The constructor logs tidid and data together, and the getters and setters
 * expose each field.
 */
package com.calverel.xiangpai.db;

import android.util.Log;

public class TaskCacheItem {
    private String redordid = "";
    private String tidid = "";
    private String data = "";

    public TaskCacheItem(String redordid, String tidid, String data) {
        Log.d("UploadItem", "UploadItem: "+tidid+data);
        this.redordid = redordid;
        this.tidid = tidid;
        this.data = data;
    }


    public String getRedordid() {
        return redordid;
    }

    public void setRedordid(String redordid) {
        this.redordid = redordid;
    }

    public String getTidid() {
        return tidid;
    }

    public void setTidid(String tidid) {
        this.tidid = tidid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
