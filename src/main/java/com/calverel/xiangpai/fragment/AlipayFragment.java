/*
 * Lists the user's accounts of type "0" from the bank card list endpoint in a pull-to-refresh
 * list, opens the add-account screen, and deletes an entry through a confirm dialog. onCreateView
 * builds the views, wires the listeners, sets isPrepared and calls lazyLoad, which fetches only
 * while the list is empty; a pull refresh clears the list and fetches again. The fetched maps live
 * in list, which the adapter shares, so each change to list is followed by notifyDataSetChanged.
 * Deletion runs showDeleteWindow, then delAccount on confirm, and removes the row by position only
 * after the server reports success.
 */
package com.calverel.xiangpai.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AddAliPayAccountActivity;
import com.calverel.xiangpai.adapter.AlipayAccountAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝账户
 */
public class AlipayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to Mode.BOTH in initView, so pulling from either end runs the same single onRefresh
     * handler.
     */
    private PullToRefreshListView listView;
    /**
     * Overwritten for each parsed entry, so after a load it holds the uid of the last entry, and
     * keeps its old value when the data array is empty.
     */
    private String uid;
    /**
     * Becomes true only once the views exist, so lazyLoad cannot reach null views.
     */
    protected boolean isPrepared;
    private LinearLayout frg_alipay_add;
    /**
     * Made visible when a load returns an empty data array.
     */
    private TextView note_alipay;
    /**
     * The same instance is given to the adapter in initView and again through setList, so the rows
     * are read from it directly; delAccount removes from it by position.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private AlipayAccountAdapter adapter;
    /**
     * Static, so one dialog reference is shared by every instance of this class; the delete
     * callbacks dismiss whichever dialog was created last.
     */
    private static AlertDialog dialogaccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alipay, container, false);
        initView(rootView);
        setListener();
        // Must be set before lazyLoad, otherwise the first load while visible is skipped.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    private void initView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_alipay_account);
        frg_alipay_add = (LinearLayout) rootView.findViewById(R.id.frg_alipay_add);
        note_alipay = (TextView) rootView.findViewById(R.id.tv_notealipay);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new AlipayAccountAdapter(list, getActivity());
        listView.setAdapter(adapter);

    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        frg_alipay_add.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // getData only appends, so clearing first makes the fetch replace the rows instead
                // of adding a second copy of them.
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frg_alipay_add:
                // Started without awaiting a result, so a newly added account appears only after a
                // refresh or a fresh load.
                Intent intent = new Intent(getActivity(), AddAliPayAccountActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Returns until onCreateView has run and the inherited isVisible flag is true.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Fetches only when nothing is loaded, so becoming visible again keeps the rows already
        // shown.
        if(list==null||list.size()==0){
            getData();
        }
    }

    private void getData() {
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String url = Constants.BASE_IP + "bankcard/listBankCardByUid";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // Type "0" selects this kind of account; CardFragment sends "1" to the same endpoint.
        requestParams.put("type", "0");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The dialog and refresh indicator are closed before parsing, so they end even
                // when parsing throws.
                DialogUtils.closeSmallLoadingDialog();
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    boolean isAccountSuccess = object.getBoolean("success");
                    if (isAccountSuccess) {
                        JSONArray array = object.getJSONArray("data");
                        int isAdd=list.size() % 10;
                        int arraylenth = array.length();
                        if (arraylenth==0){
                            note_alipay.setVisibility(View.VISIBLE);
                        }
                        // Each element becomes a map with keys bankname (from bankname), account
                        // (from cardid), bciid and uid, the last two turned from ints into
                        // strings; getString and getInt throw JSONException on a missing key,
                        // which ends the loop in the catch below.
                        for (int i = 0; i < arraylenth; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String account = obj.getString("bankname");
                            String bankname_ = obj.getString("cardid");
                            String bciid =  String.valueOf(obj.getInt("bciid"));
                            uid =String.valueOf(obj.getInt("uid"));
                            Map<String, String> map = new HashMap<>();
                            map.put("bankname", account);
                            map.put("account", bankname_);
                            map.put("bciid", bciid);
                            map.put("uid", uid);
                            list.add(map);
                        }

                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // When success is false the server's message is shown; the toast is
                        // skipped if the fragment is no longer attached to an activity.
                        String msg = object.getString("message");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                // Failure also closes the dialog and indicator, so the list stays usable and can
                // be pulled again to retry.
                DialogUtils.closeSmallLoadingDialog();
                listView.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                }
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }
    /**
     * Builds a new confirm dialog on each call; the second argument is handed to delAccount, which
     * sends it as the bciid parameter.
     */
    public void showDeleteWindow(final int position,final String cardid) {
        dialogaccount = new AlertDialog.Builder(getActivity()).create();
        dialogaccount.show();
        dialogaccount.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialogaccount.getWindow();
        window.setGravity(Gravity.CENTER);
        // Setting the window's content after show replaces the default dialog body with the custom
        // layout, and the two buttons are then looked up in that window.
        window.setContentView(R.layout.dialog_deleteaccount);
        dialogaccount.setCanceledOnTouchOutside(false);    // 对话框之外点击无效
        // The back key still cancels, even though touches outside are ignored.
        dialogaccount.setCancelable(true);

        TextView sure = (TextView) window.findViewById(R.id.window_delete_sure);
        TextView cancel = (TextView) window.findViewById(R.id.window_delete_cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss here; the dialog closes only when the server confirms
                // the deletion, so a rejected request leaves it open.
                delAccount(position,cardid);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogaccount.dismiss();
            }
        });


    }


    protected void delAccount(final int pos,final String bciid) {
        // Logged before the request is sent, so the event counts attempts whatever the outcome.
        MobclickAgent.onEvent(getActivity(), "delete_account");
        String url = Constants.BASE_IP + "bankcard/delBankCard";

        RequestParams params = new RequestParams();
        params.put("bciid", bciid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(o.toString());
                            boolean isBankCardRemoveSuccess = object.getBoolean("success");
                            if (isBankCardRemoveSuccess) {
                                dialogaccount.dismiss();
                                // pos must still point at the row shown when the dialog opened; a
                                // pos outside the list throws IndexOutOfBoundsException.
                                list.remove(pos);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "账户删除成功", Toast.LENGTH_LONG).show();

                            } else {
                                String msg = object.getString("message");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        // On failure the dialog stays open and list is unchanged.
                        Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + o.toString());
                    }
                }));
    }
}
