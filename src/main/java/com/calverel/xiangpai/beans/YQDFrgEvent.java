/*
 * Carries an int type, a state string and a keyword, set once by the constructor in that order and
 * only read after.
 */
package com.calverel.xiangpai.beans;

public class YQDFrgEvent {
    private int type;
    private String state;
    private String keyword;

    public YQDFrgEvent(int type, String state, String keyword) {
        this.type = type;
        this.state = state;
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getKeyword() {
        return keyword;
    }

}
