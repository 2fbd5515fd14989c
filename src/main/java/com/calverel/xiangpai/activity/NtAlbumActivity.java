package com.calverel.xiangpai.activity;

import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;

import java.util.ArrayList;

/**
 * 相册 of a template task's multi-picture question: as AlbumActivity, picking into the question's
 * list Bimp.ntMapList at "index", up to the question's "max" pictures.
 */
public class NtAlbumActivity extends AlbumActivity {

    @Override
    protected ArrayList<ImageItem> picked() {
        // A missing "index" means 0; get throws if ntMapList has no list at that index.
        return Bimp.ntMapList.get(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected int limit() {
        // A missing "max" gives a limit of 0.
        return getIntent().getIntExtra("max", 0);
    }
}
