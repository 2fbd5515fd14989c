/*
 * Holds a course list reply: a success flag and DataBean entries, each with a name, a picture path
 * and a page address.
 */
package com.calverel.xiangpai.bean;

import java.util.List;

/**
 * A page of courses as the server sends it (course/getAllCourse).
 */
public class CourseBean {

    private boolean success;
    /**
     * Null until set; a caller should check both success and null before iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One course: its name, its picture and the address of its page.
     */
    public static class DataBean {

        private String cname;
        /**
         * Kept exactly as stored; nothing in this class joins it to a server address.
         */
        private String filepath;
        private String url;

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
