/*
 * Supplies the three pages of a tabbed notification screen to a FragmentPagerAdapter. Page 0 is
 * created with no arguments, while pages 1 and 2 each receive the two strings passed to the
 * constructor under the keys "x" and "y". Any other position returns null.
 */
package com.calverel.xiangpai.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calverel.xiangpai.fragment.GZMDFragment;
import com.calverel.xiangpai.fragment.RWTXFragment;
import com.calverel.xiangpai.fragment.XTXXFragment;

public class NotificationsFragmentAdapter extends FragmentPagerAdapter {


    public static final int TAB_COUNT = 3;
    private String xz;
    private String yz;

    public NotificationsFragmentAdapter(FragmentManager fm, String x, String y) {
        super(fm);
        xz = x;
        yz = y;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position yet, so the arguments are fixed at first creation.
        Fragment fragment = null;
        switch (position) {

            case 0:
                XTXXFragment xtxxFragment = new XTXXFragment();
                return xtxxFragment;
            case 1:

                RWTXFragment rwtxFragment = new RWTXFragment();
                Bundle rwtx = new Bundle();

                rwtx.putString("x", xz);
                rwtx.putString("y", yz);
                rwtxFragment.setArguments(rwtx);

                return rwtxFragment;
            case 2:

                GZMDFragment gzmdFragment = new GZMDFragment();
                Bundle gzmd = new Bundle();
                gzmd.putString("x", xz);
                gzmd.putString("y", yz);
                gzmdFragment.setArguments(gzmd);

                return gzmdFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }


}
