package com.calverel.xiangpai.beans;

/**
 * 待审核任务事件
 */
public class DSHTaskEvent {
}
