/*
 * Declares the setup steps an implementing screen provides, plus click handling inherited from
 * View.OnClickListener.
 */
package com.calverel.xiangpai.inventorytool.base;

import android.view.View;

public interface BaseActivity extends View.OnClickListener {

    /**
     * 用于初始化控件
     */
    void initView();

    /**
     * 设置监听器
     */
    void setListener();

    /**
     * 初始化数据
     */
    void initData();

    @Override
    void onClick(View v);

}
