/*
 * Holds the training list reply: a success flag and one DataBean per training. Each entry carries
 * display figures (stars, difficulty, completions, score), two descriptions and a page address.
 * Two integer flags, state and isunlock, decide whether the training is offered at all and whether
 * this user may start it.
 */
package com.calverel.xiangpai.bean;

import java.util.List;

/**
 * The trainings with the user's unlock state, as the server sends them (train/addTrainList).
 */
public class TraningBean {

    private boolean success;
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
     * One training: state 0 is open (else not yet offered), isunlock 1 when the user may start it.
     */
    public static class DataBean {

        private int trid;
        private String name;
        private int starlevel;
        /**
         * A whole number, so formatting it with DecimalFormat("0.0") always ends in .0; for
         * example 3 gives "3.0".
         */
        private int difficulty;
        /**
         * Count of completions kept as an int.
         */
        private int complete;
        private int score;
        private String introduce;
        /**
         * Only 0 means open; 1, 2 or any other value all read as not yet offered.
         */
        private int state;
        /**
         * Read apart from state: an open training whose isunlock is 0 is still closed to this
         * user.
         */
        private int isunlock;
        private String tdesc;
        private String url;

        public int getTrid() {
            return trid;
        }

        public void setTrid(int trid) {
            this.trid = trid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStarlevel() {
            return starlevel;
        }

        public void setStarlevel(int starlevel) {
            this.starlevel = starlevel;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIsunlock() {
            return isunlock;
        }

        public void setIsunlock(int isunlock) {
            this.isunlock = isunlock;
        }

        public String getTdesc() {
            return tdesc;
        }

        public void setTdesc(String tdesc) {
            this.tdesc = tdesc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
