package com.calverel.xiangpai.multiphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of pictures the album offers.
 */
public class ImageBucket {

    /**
     * Starts empty, not null, so a folder with no pictures can be iterated at once.
     */
    public List<ImageItem> imageList = new ArrayList<>();
}
