package com.calverel.xiangpai.viewpager;

/**
 * The cycling pager as the home screen's banner declares it.
 */
public class CircleCycleViewPager extends CycleViewPager {
}
