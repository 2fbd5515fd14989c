/*
 * Event holder with an int type and a message string, plus task type and task state strings. All
 * four are set only through constructors and read through getters.
 */
package com.calverel.xiangpai.beans;

public class TaskFrgEvent {
    private String message;
    private int type;
    private String tasktype;
    private String taskstate;

    /**
     * Leaves tasktype and taskstate null, so readers of this form must handle null from their
     * getters.
     */
    public TaskFrgEvent(int type, String message) {
        this.message = message;
        this.type = type;
    }

    public TaskFrgEvent(int type, String message, String tasktype, String taskstate) {
        this.message = message;
        this.type = type;
        this.taskstate = taskstate;
        this.tasktype = tasktype;
    }

    public String getTasktype() {
        return tasktype;
    }

    public String getTaskstate() {
        return taskstate;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

}
