/*
 * Shows three text values read from the hosting DDTaskDetailActivity through getNr, getPay and
 * getShixian. onAttach copies them once, and onCreateView then puts them into three text views.
 * Later changes in the activity are not shown unless the fragment is attached again.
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

public class RWNRFragment extends Fragment {
    private String nr;
    private String pay;
    private String shixian;
    private TextView tv_taskrwnr;
    private TextView td_shixian;
    private TextView td_pay;
    private DDTaskDetailActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a DDTaskDetailActivity host; attaching to any other activity throws
        // ClassCastException here.
        mActivity= (DDTaskDetailActivity) activity;
         nr = mActivity.getNr();
         pay = mActivity.getPay();
         shixian = mActivity.getShixian();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_vp_dd_rwnr, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_taskrwnr = (TextView) view.findViewById(R.id.tv_taskrwnr);
        td_shixian = (TextView) view.findViewById(R.id.td_shixian);
        td_pay = (TextView) view.findViewById(R.id.td_pay);
        tv_taskrwnr.setText(nr);
        td_shixian.setText(shixian);
        td_pay.setText(pay);
    }

    protected void lazyLoad() {

    }
}
