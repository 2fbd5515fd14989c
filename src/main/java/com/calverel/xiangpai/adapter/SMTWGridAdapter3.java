package com.calverel.xiangpai.adapter;

import android.content.Context;

import java.util.List;

/**
 * The material-picture grid of UnitsAdapter's picture-and-text units.
 */
public class SMTWGridAdapter3 extends SMTWGridAdapter {

    /**
     * This narrows the URLs to strings; all behaviour is SMTWGridAdapter's.
     */
    public SMTWGridAdapter3(Context context, int index, List<String> urls) {
        super(context, index, urls);
    }
}
