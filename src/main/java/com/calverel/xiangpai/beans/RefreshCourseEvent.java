package com.calverel.xiangpai.beans;

/**
 * @des 刷新课程的事件
 */

public class RefreshCourseEvent {
}
