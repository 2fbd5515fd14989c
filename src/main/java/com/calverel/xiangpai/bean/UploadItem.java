/*
 * Describes one file queued for upload: the owning task id, the local path, a file name, the
 * server path, extra JSON info, a media type code and an uploaded flag. The constructor derives
 * the name and the type from the local path. The other state changes only through setters, and
 * setIsUploaded logs each change.
 */
package com.calverel.xiangpai.bean;

import android.util.Log;

public class UploadItem {
    /**
     * 任务id
     */
    private   String oid="";
    /**
     * 文件本地地址
     */
    private   String localpath="";
    /**
     * 文件名称
     */
    private   String name="";
    /**
     * 服务器文件路径
     */
    private   String uploadurl="";
    /**
     * json格式的附加信息
     */
    private   String imageinfo ="";
    /**
     * 0:图片 1:音频 2:视频
     */
    private  String type ="";
    /**
     * A string flag that starts as "0", not a boolean. Callers compare and set it as text.
     */
    private String isUploaded="0";


    /**
     * The name parameter is only logged. The stored name always comes from localpath, and a null
     * localpath throws NullPointerException.
     */
    public UploadItem(String oid, String localpath,String uploadUrl,String imageinfo,String name) {
        Log.d("UploadItem", "UploadItem: "+oid+localpath+uploadUrl+name);
        this.oid = oid;
        this.localpath = localpath;
        // Keeps everything after the last '/'. For example, "/sdcard/a/b.jpg" gives "b.jpg". A
        // path without a '/' gives lastIndexOf -1, so substring(0) keeps the whole path.
        this.name=this.localpath.substring(this.localpath.lastIndexOf("/")+1, this.localpath.length());
        this.uploadurl=uploadUrl;
        this.imageinfo=imageinfo;
        // The suffix match is case-sensitive. "x.JPG" or "x.jpeg" match no branch, so type keeps
        // its field initializer.
        if (localpath.endsWith("jpg")){
            this.type="0";
        }else if (localpath.endsWith("mp3")){
            this.type="1";
        }else if (localpath.endsWith("mp4")){
            this.type="2";
        }
    }

    public String getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        Log.d("isUploaded", "isUploaded: "+isUploaded);
        this.isUploaded = isUploaded;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageinfo() {
        return imageinfo;
    }

    public void setImageinfo(String imageinfo) {
        this.imageinfo = imageinfo;
    }
}
