package com.calverel.xiangpai.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that host fragments.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
}
