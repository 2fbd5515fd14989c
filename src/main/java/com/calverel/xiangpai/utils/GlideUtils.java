/*
 * Loads pictures into image views through Glide, always with the context kept in the static
 * mContext field. One shared instance serves every caller, and each getInstance call overwrites
 * that context, so the show methods use whichever context was passed last; getInstance must run
 * before them to set it.
 */
package com.calverel.xiangpai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

/**
 * Shows pictures from files, resources and the net in image views.
 */
public class GlideUtils {

    /** The context of the last getInstance call. */
    public static Context mContext;
    private static GlideUtils instance;

    /**
     * The instance is made on the first call only, but the shared context is replaced on every
     * call, even when the instance already exists.
     */
    public static GlideUtils getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    public void showLocalImage(String path, ImageView view) {
        // The path is read as a local file, and the picture is center-cropped to fill the view.
        Glide.with(mContext).load(new File(path)).centerCrop().into(view);
    }

    public void showDrawableImage(int resId, ImageView view) {
        Glide.with(mContext).load(resId).into(view);
    }

    /** The picture cut to a circle (avatars). */
    public void showCircleImage(String url, final ImageView view) {
        // asBitmap makes Glide hand over a bitmap, which setResource wraps in a circular drawable
        // instead of showing it as it is; the view is final so the callback can reach it and its
        // resources.
        Glide.with(mContext).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                circle.setCircular(true);
                view.setImageDrawable(circle);
            }
        });
    }
}
