/*
 * Feeds a looping banner in which each page is an ImageView filled from one map's display URL.
 * Tapping a page opens BridegeWebViewActivity with the map's link, title, introduction and share
 * fields as extras. setData supplies both the list and the context used to load images and start
 * the activity, so it must run before pages are drawn.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.calverel.xiangpai.tools.FxcTools;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RollPagerAdapter extends LoopPagerAdapter {
    /**
     * Starts empty so getRealCount returns 0 before setData is called.
     */
    List<Map<String, String>> mList = new ArrayList<>();
    Context mContext;
    public RollPagerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }
    public void setData(List<Map<String, String>> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        notifyDataSetChanged();
    }
    @Override
    public View getView(ViewGroup container, final int position) {

        ImageView view = new ImageView(container.getContext());
        // position indexes the real list, whose size getRealCount reports to the base class.
        final Map<String,String> map = mList.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("RollViewPager", "onClick");
                Intent intent=new Intent(mContext,BridegeWebViewActivity.class);
                intent.putExtra("link",map.get("link"));
                intent.putExtra("sharerange",map.get("sharerange"));
                intent.putExtra("shareclick",map.get("shareclick"));
                intent.putExtra("shareurl",map.get("shareurl"));
                intent.putExtra("title",map.get("title"));
                intent.putExtra("introduction",map.get("introduction"));
                mContext.startActivity(intent);
            }
        });

        // FIT_XY stretches the picture to fill the whole page, ignoring its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FxcTools.setImageViewSrc(mContext, view, map.get("display"));
        return view;
    }

    @Override
    public int getRealCount() {
        return mList.size();
    }
}
