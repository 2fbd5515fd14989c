// Stand-in for RollViewPager: told which page of a RollPagerView was tapped.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
