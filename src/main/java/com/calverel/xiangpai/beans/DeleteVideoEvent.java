package com.calverel.xiangpai.beans;

/**
 * @des 删除视频事件
 */

public class DeleteVideoEvent {
}
