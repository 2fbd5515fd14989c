package com.calverel.xiangpai.beans;

/**
 * @des 课程评论完成跳转到课程详情页 的 事件
 */

public class CourseFinishAct {

    /**
     * Carries no data; the event's type alone is the message.
     */
    public CourseFinishAct() {
    }
}
