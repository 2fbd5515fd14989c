package com.calverel.xiangpai.base;

import android.view.View;

/**
 * activity 的基类接口
 * <p>
 * <p/>
 * 继承自View.OnClickListener
 */
public interface BaseActivity extends View.OnClickListener{
    /**
     * 初始化
     */
    void initView();

    /**
     * Split from initView so data setup can run after the views it fills already exist.
     */
    void initData();

    void setListener();

    /**
     * 监听
     *
     * @param v v
     */
    @Override
    void onClick(View v);
}
