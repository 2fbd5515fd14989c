package com.calverel.xiangpai.beans;

/**
 * @des 课程详情页关闭所有的页面的bean类
 */
public class FinishActEvent {
}
