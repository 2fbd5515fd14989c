package com.calverel.xiangpai.mycamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The offline camera's preview surface; the camera screen drives it through its holder.
 */
public class CameraSurfaceView extends SurfaceView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
