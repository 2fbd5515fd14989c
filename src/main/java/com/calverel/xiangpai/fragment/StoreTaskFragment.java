/*
 * Lists the stores of the task shown by its host DDTaskDetailActivity, with pull-to-refresh turned
 * off. onAttach reads the store list, btime and htmlurl from the host, and onCreateView builds the
 * MDTaskAdapter from them. Tapping a row opens DDStoreDetailActivity with that store's fields as
 * extras.
 */
package com.calverel.xiangpai.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DDStoreDetailActivity;
import com.calverel.xiangpai.activity.DDTaskDetailActivity;
import com.calverel.xiangpai.adapter.MDTaskAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class StoreTaskFragment extends Fragment {

    private PullToRefreshListView listView;
    private List<Map<String, String>> list;
    private DDTaskDetailActivity mActivity;
    private MDTaskAdapter adapter;
    private String btime;
    private String htmlurl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DDTaskDetailActivity; any other activity throws
        // ClassCastException here.
        mActivity = (DDTaskDetailActivity) activity;
        // Read in onAttach so the data is ready before onCreateView builds the adapter.
        list = mActivity.getMdList();
        btime = mActivity.getBtime();
        htmlurl = mActivity.getHtmlurl();
        MobclickAgent.onEvent(getActivity(), "task_store");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_xp_rwmd, container, false);
        initView(view);
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_task_md);
        // DISABLED turns off both pull gestures, so the list shows only the host's data.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new MDTaskAdapter(list, btime, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DDStoreDetailActivity.class);
                // The pull-to-refresh list counts its header as position 0, so the first store
                // arrives as position 1 and maps to index 0.
                intent.putExtra("stid", list.get(position-1).get("stid"));
                // The map's "name" value is sent as "storename", and the "adress" key is passed
                // through under the same spelling.
                intent.putExtra("storename",list.get(position-1).get("name") );
                intent.putExtra("adress", list.get(position-1).get("adress"));
                intent.putExtra("x",list.get(position-1).get("x"));
                intent.putExtra("y",list.get(position-1).get("y"));
                intent.putExtra("qtype",list.get(position-1).get("qtype"));
                intent.putExtra("xz",list.get(position-1).get("xz"));
                intent.putExtra("yz",list.get(position-1).get("yz"));
                intent.putExtra("businesshours",list.get(position-1).get("businesshours"));
                intent.putExtra("attention",list.get(position-1).get("attention"));

                startActivity(intent);

            }
        });
    }

    protected void lazyLoad() {

    }
}
