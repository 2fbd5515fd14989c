/*
 * Pages a fixed list of views the caller builds; each page's key object is the view itself, so
 * isViewFromObject compares by identity. instantiateItem attaches the view and destroyItem
 * detaches it again.
 */
package com.calverel.xiangpai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of ready-made views (the camera's framing guides), one view a page.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final ArrayList<View> views;

    public MyPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the view already has a parent, so a view can be shown by only one
        // pager at a time.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
