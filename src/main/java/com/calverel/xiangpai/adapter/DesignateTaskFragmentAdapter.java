/*
 * Supplies the two pages of a ViewPager: position 0 builds a DingdianFragment and position 1 a
 * FeiDingdianFragment. Each page gets the same four strings under the keys x, y, tasktypes and
 * city. Those values are set only in the constructor, so showing new coordinates or filters takes
 * a new adapter. getItemPosition reports every page as changed, so the pager rebuilds all pages on
 * each notifyDataSetChanged.
 */
package com.calverel.xiangpai.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calverel.xiangpai.fragment.DingdianFragment;
import com.calverel.xiangpai.fragment.FeiDingdianFragment;

public class DesignateTaskFragmentAdapter extends FragmentPagerAdapter {

    /**
     * getItem handles exactly positions 0 and 1 and returns null for any other, so this count must
     * stay at 2.
     */
    public static final int TAB_COUNT = 2;
    private String xz;
    private String yz;
    private String tasktypes;
    private String city;


    /**
     * xz and yz are handed on to the fragments under the keys x and y.
     */
    public DesignateTaskFragmentAdapter(FragmentManager fm, String xz, String yz, String tasktypes, String city) {
        super(fm);
        this.xz = xz;
        this.yz = yz;
        this.tasktypes = tasktypes;
        this.city = city;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Every call creates a new fragment with a fresh Bundle; FragmentPagerAdapter
                // decides when getItem is called.
                DingdianFragment mMyCardFragment = new DingdianFragment();
                Bundle bundle = new Bundle();
                bundle.putString("x", xz);
                bundle.putString("y", yz);
                bundle.putString("tasktypes", tasktypes);
                bundle.putString("city", city);
                mMyCardFragment.setArguments(bundle);
                return mMyCardFragment;
            case 1:
                FeiDingdianFragment mCardOverdueFragment = new FeiDingdianFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("x", xz);
                bundle2.putString("y", yz);
                bundle2.putString("tasktypes", tasktypes);
                bundle2.putString("city", city);
                mCardOverdueFragment.setArguments(bundle2);
                return mCardOverdueFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public int getItemPosition(Object object) {
        //这个方法用来告诉ViewPager 说Fragment要全部重新加载，慎用！ ！ ！ ！ ！ ！
        return POSITION_NONE;
    }
}
