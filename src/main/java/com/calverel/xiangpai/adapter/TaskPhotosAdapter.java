/*
 * Shows a mixed list of photos, audio clips and videos, choosing each item's layout from its
 * bean's file type and drawing the selection state on top. The MultiTypeDelegate maps type 0 to
 * item_photo, 1 to item_audio and 2 to item_video, and convert fills the matching views.
 * mCheckedStatus switches selection mode for every row at once and controls whether checkboxes
 * show, while each bean's own isChecked sets its checkbox and highlight overlay.
 */
package com.calverel.xiangpai.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.beans.TaskPhotosBean;
import com.calverel.xiangpai.utils.DensityUtils;

import java.util.List;

/**
 * 任务照片、音频、视频列表Adapter
 */
public class TaskPhotosAdapter extends BaseQuickAdapter<TaskPhotosBean,BaseViewHolder>{

    /**
     * Holds the view type of the row most recently bound by convert, so it reflects the last drawn
     * row rather than the whole list.
     */
    private int mLayoutType =0;
    /**
     * Selection mode flag shared by all rows, changed through setState.
     */
    private boolean mCheckedStatus=false;

    public TaskPhotosAdapter(@Nullable List<TaskPhotosBean> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<TaskPhotosBean>() {
            @Override
            protected int getItemType(TaskPhotosBean fileTypeBean) {
                // The view type is the bean's fileType value itself, so these numbers must match
                // the registered types and the cases in convert.
                return fileTypeBean.getFileType();
            }
        });

        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_photo)
                .registerItemType(1, R.layout.item_audio)
                .registerItemType(2, R.layout.item_video);

    }

    @Override
    protected void convert(BaseViewHolder helper, TaskPhotosBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                mLayoutType =0;
                ImageView iv_photo = (ImageView) helper.getView(R.id.iv_photo);

                // Glide decodes the file at 120 by 100 pixels to keep thumbnails small, and shows
                // the default picture if loading fails.
                Glide.with(mContext)
                        .load(item.getPath())
                        .override(120,100)
                        .error(R.drawable.album_default_loading_pic)  //备用图片
                        .into(iv_photo);

                helper.setVisible(R.id.check, mCheckedStatus);
                // The bg overlay follows the item's own checked flag, whether or not selection
                // mode is on.
                helper.setVisible(R.id.bg, item.isChecked());
                helper.setChecked(R.id.check,item.isChecked());
                break;

            case 1:
                mLayoutType=1;
                helper.setText(R.id.tv_audio_name, item.getName());//添加名字
                helper.setText(R.id.tv_audio_duration, "时长: " + item.getDuration());  //添加时间

                TextView tv = (TextView) helper.getView(R.id.tv_audio_name);
                helper.setVisible(R.id.cb_audio,mCheckedStatus);
                helper.setChecked(R.id.cb_audio,item.isChecked());
                // Both branches set the margin because holders are recycled: 40dp leaves room for
                // the visible checkbox, and 10dp is used when the checkbox is hidden.
                if(mCheckedStatus){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    layoutParams.leftMargin = DensityUtils.dp2px(mContext,40);
                    tv.setLayoutParams(layoutParams);
                }else{
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    layoutParams.leftMargin = DensityUtils.dp2px(mContext,10);
                    tv.setLayoutParams(layoutParams);
                }
                break;

            case 2:
                mLayoutType=2;
                ImageView iv_video =  (ImageView) helper.getView(R.id.video_img);

                //添加时间
                helper.setText(R.id.media_duration, item.getDuration());
                helper.setVisible(R.id.cb_select,mCheckedStatus);
                helper.setVisible(R.id.video_bg, item.isChecked());
                helper.setChecked(R.id.cb_select,item.isChecked());
                // RESULT keeps the resized 120 by 100 result in the disk cache, so later binds of
                // the same path skip decoding it again.
                Glide.with(mContext)
                        .load(item.getPath())
                        .override(120,100)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.nullpng)  //备用图片
                        .into(iv_video);

                break;
        }
    }

    /**
     * Switches selection mode and rebinds every visible row, so checkboxes and audio margins
     * update together.
     */
    public void setState(boolean isChecked){
        this.mCheckedStatus =isChecked;
        notifyDataSetChanged();
    }

    public boolean getState(){
        return mCheckedStatus;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    /**
     * The value lasts only until the next convert call overwrites it.
     */
    public void setLayoutType(int layoutType) {
        this.mLayoutType = layoutType;
    }

}
