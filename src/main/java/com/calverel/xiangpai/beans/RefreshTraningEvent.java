package com.calverel.xiangpai.beans;

/**
 * @des 刷新培训 事件的页面
 */

public class RefreshTraningEvent {
}
