/*
 * Holds one search history entry as its record id and text, both kept as strings; the constructor
 * logs the text, and the getters and setters read or replace either field.
 */
package com.calverel.xiangpai.db;

import android.util.Log;

public class SearchItemItem {
    private String redordid = "";
    private String data = "";

    public SearchItemItem(String redordid, String data) {
        Log.d("UploadItem", "UploadItem: "+data);
        this.redordid = redordid;
        this.data = data;
    }


    public String getRedordid() {
        return redordid;
    }

    public void setRedordid(String redordid) {
        this.redordid = redordid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
