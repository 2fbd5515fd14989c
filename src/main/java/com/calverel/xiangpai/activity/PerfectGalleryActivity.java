/*
 * Picks one of twelve static Bimp lists by the "flag" extra, and returns a result code built from
 * the same flag, so the caller can tell which slot's list changed. Both overrides read the extra
 * on each call instead of storing it.
 */
package com.calverel.xiangpai.activity;

import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;

import java.util.ArrayList;

/**
 * The perfect-store task's gallery: as GalleryActivity, over the pictures of the slot named by
 * "flag" ("11".."16", "21".."26"), returning the flag plus 100 as result (e.g. 121 for "21").
 */
public class PerfectGalleryActivity extends GalleryActivity {

    @Override
    protected ArrayList<ImageItem> pictures() {
        String flag = getIntent().getStringExtra("flag");
        // A missing flag makes this String switch throw NullPointerException, and an unlisted flag
        // throws IllegalArgumentException. pictures() is called from getCount, so either one fails
        // as soon as the pager lays out.
        switch (flag) {
            case "11":
                return Bimp.tempSelectBitmapa;
            case "12":
                return Bimp.tempSelectBitmapb;
            case "13":
                return Bimp.tempSelectBitmapc;
            case "14":
                return Bimp.tempSelectBitmapd;
            case "15":
                return Bimp.tempSelectBitmape;
            case "16":
                return Bimp.tempSelectBitmapf;
            case "21":
                return Bimp.tempSelectBitmap1;
            case "22":
                return Bimp.tempSelectBitmap2;
            case "23":
                return Bimp.tempSelectBitmap3;
            case "24":
                return Bimp.tempSelectBitmap4;
            case "25":
                return Bimp.tempSelectBitmap5;
            case "26":
                return Bimp.tempSelectBitmap6;
            default:
                throw new IllegalArgumentException("flag " + flag);
        }
    }

    @Override
    protected int closeResult() {
        // Parses the same flag, so "16" gives 116; a missing or non-numeric flag throws here.
        return Integer.parseInt(getIntent().getStringExtra("flag")) + 100;
    }
}
