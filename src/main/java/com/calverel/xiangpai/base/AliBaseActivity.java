package com.calverel.xiangpai.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public abstract class AliBaseActivity extends AppCompatActivity {
}
