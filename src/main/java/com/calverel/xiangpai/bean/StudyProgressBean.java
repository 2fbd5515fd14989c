/*
 * Holds one training's progress reply: a success flag and a DataBean with its steps and banner
 * picture addresses. Each step is a CourseListBean. Its type string selects what the step stands
 * for. Its couldclick and isyellow integers decide whether it reacts to a tap and whether it is
 * drawn highlighted.
 */
package com.calverel.xiangpai.bean;

import java.util.List;

/**
 * The steps of one training for the user and its banner pictures (train/getCourseList).
 */
public class StudyProgressBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the steps and the banner pictures; either list is null until set.
     */
    public static class DataBean {

        private List<CourseListBean> courseList;
        /**
         * Banner picture addresses kept as plain strings, one per banner.
         */
        private List<String> train_url;

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        public List<String> getTrain_url() {
            return train_url;
        }

        public void setTrain_url(List<String> train_url) {
            this.train_url = train_url;
        }

        /**
         * One step: trid is the step's id, type one of 课程 考试 实践 卡券 选修 完成, clickname the
         * action word; couldclick 1 when it may be tapped, isyellow 1 when it is shown highlighted.
         */
        public static class CourseListBean {

            private int trid;
            private String type;
            private String name;
            private String clickname;
            /**
             * An int rather than a boolean: only 1 marks a tappable step, so 0 or any other value
             * does not.
             */
            private int couldclick;
            private int isyellow;

            public int getTrid() {
                return trid;
            }

            public void setTrid(int trid) {
                this.trid = trid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getClickname() {
                return clickname;
            }

            public void setClickname(String clickname) {
                this.clickname = clickname;
            }

            public int getCouldclick() {
                return couldclick;
            }

            public void setCouldclick(int couldclick) {
                this.couldclick = couldclick;
            }

            public int getIsyellow() {
                return isyellow;
            }

            public void setIsyellow(int isyellow) {
                this.isyellow = isyellow;
            }
        }
    }
}
