/*
 * Shows the tx HTML text supplied by the hosting FDDTaskDetailActivity: onAttach copies it once,
 * and onCreateView renders it into a single TextView, so attachment must come before view
 * creation.
 */
package com.calverel.xiangpai.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FDDTaskDetailActivity;
import com.calverel.xiangpai.utils.html.Html;

public class FDDTBTXFragment extends Fragment {

    private String tx;
    private TextView tv_tasktbtx;
    private FDDTaskDetailActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be FDDTaskDetailActivity or this cast throws ClassCastException.
        mActivity = (FDDTaskDetailActivity) activity;
        tx = mActivity.getTx();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_vp_tbtx, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_tasktbtx = (TextView) view.findViewById(R.id.tv_tasktbtx);
        tv_tasktbtx.setText(Html.fromHtml(tx));
    }


    protected void lazyLoad() {

    }
}
