package com.calverel.xiangpai.multiphoto;

/**
 * Cache of decoded pictures for the photo grids; the task type list only creates one.
 */
public class BitmapCache {
}
