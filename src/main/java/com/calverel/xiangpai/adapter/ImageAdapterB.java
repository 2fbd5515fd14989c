package com.calverel.xiangpai.adapter;

/**
 * Type of the album's old picture grid adapter, which TaskPhotosActivity still declares; the
 * album now lists its files through TaskPhotosAdapter and creates none.
 */
public class ImageAdapterB {
}
