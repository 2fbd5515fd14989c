package com.calverel.xiangpai.View;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * An on/off switch (the offline camera's "no watermark" switch).
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        // Only the XML constructor exists, so the switch is inflated, not built in code.
        super(context, attrs);
    }
}
