/*
 * Plays a loaded expand or collapse animation on one view and switches its visibility around it.
 * The constructor stores the view and loads both animations once. expand makes the view visible
 * before animating. The collapse listener sets it GONE when the animation ends, so the view then
 * takes no layout space.
 */
package com.calverel.xiangpai.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calverel.xiangpai.R;

/**
 * 类描述：  扩大收缩动画
 */
public class ListViewAnimationUtil {
    //扩大动画
    public Animation mExpandAnimation;
    //收缩动画
    public Animation mCollapseAnimation;

    public Context mContext;

    public View view;

    public ListViewAnimationUtil(Context c,View v) {
        this.mContext=c;
        this.view=v;
        // The listeners capture the view passed to initAnimation, while expand and collapse start
        // their animations on the field; calling initAnimation with a different view would split
        // the two.
        initAnimation(v);
    }

    //初始化动画
    public void initAnimation(final View view){
        // 加载动画
        mExpandAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.anim_expand);
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is made visible before the expand animation starts and stays visible
                // when it ends.
                view.setVisibility(View.VISIBLE);
            }
        });

        mCollapseAnimation = AnimationUtils.loadAnimation(
                mContext , R.anim.anim_collapse);

        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 收缩动画
     */
    public void collapse() {
        // Visibility changes only when the animation ends, so the view stays laid out while it
        // shrinks.
        view.startAnimation(mCollapseAnimation);
    }

    /**
     * 打开动画
     */
    public void expand() {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mExpandAnimation);
    }
}
