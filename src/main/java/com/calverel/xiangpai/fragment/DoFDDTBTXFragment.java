/*
 * Shows one text block of the task detail screen. The text is taken from the host
 * DoFDDTaskDetailActivity's getTx in onAttach and rendered as HTML into one TextView once the view
 * is inflated.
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
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.utils.html.Html;

public class DoFDDTBTXFragment extends Fragment {
    private TextView tv_tasktbtx;
    private DoFDDTaskDetailActivity mActivity;
    private String tx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be DoFDDTaskDetailActivity, or this cast throws. onAttach runs before
        // onCreateView, so tx is already set when initView reads it.
        mActivity = (DoFDDTaskDetailActivity) activity;
        tx = mActivity.getTx();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_vp_tbtx, container, false);
        initView(view);
        return view;
    }

    protected void lazyLoad() {

    }

    private void initView(View view) {
        tv_tasktbtx = (TextView) view.findViewById(R.id.tv_tasktbtx);
        // Html here is the project's own html utility, not android.text.Html.
        tv_tasktbtx.setText(Html.fromHtml(tx));
    }
}
