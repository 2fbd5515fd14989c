/*
 * Shows one text from the host task-detail activity. onAttach casts the host to
 * DDTaskDetailActivity and copies getTx() into tx. onCreateView then inflates the page and writes
 * that text into tv_tasktbtx. lazyLoad does nothing.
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
import com.calverel.xiangpai.activity.DDTaskDetailActivity;

public class TBTXFragment extends Fragment {

    private TextView tv_tasktbtx;
    private DDTaskDetailActivity mActivity;
    private String tx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is not DDTaskDetailActivity. The text is read only here, so
        // it reflects the activity at attach time.
        mActivity = (DDTaskDetailActivity) activity;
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
        tv_tasktbtx= view.findViewById(R.id.tv_tasktbtx);
        // The text copied at attach time is written once, when the view is built.
        tv_tasktbtx.setText(tx);
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {

    }
}
