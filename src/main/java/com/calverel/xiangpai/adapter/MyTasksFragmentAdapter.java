/*
 * Supplies the three pages of the my-tasks pager: grabbed, submitted and completed tasks. Each
 * page is a new fragment whose arguments carry the same x and y strings given to the constructor.
 */
package com.calverel.xiangpai.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.calverel.xiangpai.fragment.CompletedFragment;
import com.calverel.xiangpai.fragment.YiQiangDanFragment;
import com.calverel.xiangpai.fragment.YiTiJiaoFragment;

public class MyTasksFragmentAdapter extends FragmentPagerAdapter {
    /**
     * 有多少个切换页
     */
    public static final int TAB_COUNT = 3;

    /**
     * @param fm the fragment manager for this adapter, not null.
     */
    public MyTasksFragmentAdapter(FragmentManager fm,String x,String y) {
        super(fm);
        this.xz=x;
        this.yz=y;
    }

    private  String xz,yz;
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so these arguments are set once per created fragment.
        switch (position) {
            case 0:
                YiQiangDanFragment fragmentOne = new YiQiangDanFragment();
                Bundle args1 = new Bundle();
                args1.putString("x", xz);
                args1.putString("y", yz);
                Log.d("julim",xz + "," +yz);
                fragmentOne.setArguments(args1);
                return fragmentOne;
            case 1:
                YiTiJiaoFragment yiTiJiaoFragment = new YiTiJiaoFragment();
                Bundle args2 = new Bundle();
                args2.putString("x", xz);
                args2.putString("y", yz);
                yiTiJiaoFragment.setArguments(args2);
                return yiTiJiaoFragment;
            case 2:
                CompletedFragment completedFragment = new CompletedFragment();
                Bundle args3 = new Bundle();
                args3.putString("x", xz);
                args3.putString("y", yz);
                completedFragment.setArguments(args3);
                return completedFragment;
        }
        // Reached only for positions outside 0..2, which the pager never asks for because getCount
        // returns TAB_COUNT.
        return null;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
