/*
 * Supplies the two pages of the account screen's pager. getItem returns a new CardFragment for
 * TAB_CARD and an AlipayFragment for any other position. FragmentPagerAdapter asks for a page only
 * when its fragment manager holds none for that position.
 */
package com.calverel.xiangpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calverel.xiangpai.activity.MyAccountActivity;
import com.calverel.xiangpai.fragment.AlipayFragment;
import com.calverel.xiangpai.fragment.CardFragment;

/**
 * Pager of the account screen: the Alipay accounts (MyAccountActivity.TAB_ALIPAY) and the bank
 * cards (MyAccountActivity.TAB_CARD).
 */
public class AccountFragmentAdapter extends FragmentPagerAdapter {

    public AccountFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == MyAccountActivity.TAB_CARD) {
            return new CardFragment();
        }
        return new AlipayFragment();
    }

    @Override
    public int getCount() {
        // Fixed at two pages, one per tab.
        return 2;
    }
}
