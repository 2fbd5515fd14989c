/*
 * Binds each DownLoadBean to a row with a file name and one action button, using the ViewHolder
 * that the CommAdapter base passes to convert. The button's label and enabled state come from the
 * bean's flags. A click goes to the listener given to setListener, which either shares the file or
 * starts a download; the adapter itself only routes the click.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.bean.DownLoadBean;
import com.calverel.xiangpai.utils.ButtonUtils;

import java.util.List;

public class DownLoadAdapter extends CommAdapter<DownLoadBean> {

    /**
     * Null until setListener is called, and clicks before then do nothing.
     */
    private downLoadShareListener mDownLoadShareListener;

    public DownLoadAdapter(Context context, int layoutId, List<DownLoadBean> mDownLoadBeans) {
        super(context, layoutId, mDownLoadBeans);
    }

    @Override
    public void convert(ViewHolder holder, final DownLoadBean bean, int position) {
        Button btn = (Button) holder.getView(R.id.btn_download);
        TextView fileName = (TextView) holder.getView(R.id.tv_fileName);

        fileName.setText(bean.getFileName());
        // This label is only a default; the download-state checks below overwrite it for states
        // "1", "2" and "3".
        if (bean.isState()) {
            btn.setText("分享打印");
        } else {
            btn.setText("下载");
        }

        // Only state "2" disables the button, so a row that is downloading cannot be tapped again.
        // Any other unlisted state re-enables it, which matters because rows are reused.
        if (bean.getDownState().equals("2")) {
            btn.setEnabled(false);
            btn.setText("下载中");
        } else if (bean.getDownState().equals("1")) {
            btn.setEnabled(true);
            btn.setText("分享打印");
        } else if (bean.getDownState().equals("3")) {
            btn.setEnabled(true);
            btn.setText("重新下载");
        } else {
            btn.setEnabled(true);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that come too fast are dropped here, before any listener call.
                if (ButtonUtils.isFastClick()) {

                    return;
                } else {
                    // The branch follows isState, not the download-state label, so that flag alone
                    // decides what a tap does.
                    if (bean.isState()) {
                        if (mDownLoadShareListener != null) {
                            mDownLoadShareListener.shareFile(bean.getUrl());
                        }
                    } else {
                        if (mDownLoadShareListener != null) {
                            mDownLoadShareListener.downLoad(bean.getUrl(), bean.getFilePath(), bean);
                        }
                    }
                }
            }
        });

    }

    public void setListener(downLoadShareListener downLoadShareListener) {
        mDownLoadShareListener = downLoadShareListener;
    }

    public interface downLoadShareListener {
        public void downLoad(String path, String savePath, DownLoadBean bean);

        public void shareFile(String path);
    }
}
