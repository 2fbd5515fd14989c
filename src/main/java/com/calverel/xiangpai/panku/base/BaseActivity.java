package com.calverel.xiangpai.panku.base;

import android.view.View;

/**
 * Activity 基类
 */

public interface BaseActivity extends View.OnClickListener{

    /**
     * 初始化界面控件
     */
    void initView();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 设置监听器
     */
    void setListener();

    /**
     * 自定义单击操作
     * @param view
     */
    void onClick(View view);
}
