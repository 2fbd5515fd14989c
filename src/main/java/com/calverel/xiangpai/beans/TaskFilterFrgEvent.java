/*
 * Carries an int type and a text message, both set once by the constructor (type first) and only
 * read after.
 */
package com.calverel.xiangpai.beans;

public class TaskFilterFrgEvent {
    private String message;
    private int type;

    public TaskFilterFrgEvent(int type, String message) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

}
