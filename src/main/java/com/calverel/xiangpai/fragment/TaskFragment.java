/*
 * Hosts the task screen: a three-page ViewPager of task lists with a header tab over each page,
 * plus dialogs for orders whose deadline needs attention. Changing tabs posts a TaskFrgEvent of
 * type 2 that this same fragment receives in onEventBus, storing the task type and state that the
 * search button later forwards. When the view is built and visible, getData fills list from the
 * server, and showDialog lets the user cancel or delay checked rows in bulk. A successful delay
 * shows a result dialog that posts a type 4 event, which onEventBus turns into a refresh event for
 * the page in currentIndex. The fragment is subscribed to EventBus from intiView until
 * onDestroyView, and events reach it only in that window.
 */
package com.calverel.xiangpai.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.SearchTaskActivity;
import com.calverel.xiangpai.adapter.DelayResultAdapter;
import com.calverel.xiangpai.adapter.MyTasksFragmentAdapter;
import com.calverel.xiangpai.adapter.UptodateTaskAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.TaskFrgEvent;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.beans.YTJFrgEvent;
import com.calverel.xiangpai.beans.YWCFrgEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TaskFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaskFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Coordinates kept as strings from the arguments and handed to the pager adapter; a null
     * Double given to newInstance arrives here as the text "null".
     */
    String latitude;
    String longtitude;
    private RelativeLayout rl_task_yitijiao;
    private RelativeLayout rl_task_yiqiangdan;
    private RelativeLayout rl_task_completed;
    private TextView task_yitijiao;
    private TextView task_yiqiangdan;
    private TextView task_completed;
    private View task_line1;
    private View task_line2;
    private View task_line3;
    private ViewPager mViewPager;
    private MyTasksFragmentAdapter madapter;
    /**
     * Page index 0, 1 or 2 that was last selected; onEventBus type 4 reads it to pick which page's
     * fragment gets the refresh event.
     */
    private int currentIndex = 0;
    private ImageView search;
    /**
     * Set only by a type 2 TaskFrgEvent, so it stays null until the first tab event is delivered;
     * onClick passes it to the search screen.
     */
    private String tasktype;
    private String taskstate;
    /**
     * Becomes true once onCreateView has built the views, so lazyLoad does no network work before
     * the widgets exist.
     */
    protected boolean isPrepared;
    /**
     * Static, so it holds the most recently created task dialog; the close, list and action
     * listeners in showDialog dismiss whatever this field points to at click time.
     */
    private static AlertDialog dialogtask;
    /**
     * Rows of orders from getData, each a map of wname, type, endtime, commission and oid plus the
     * "0"/"1" flags isvisible and ischecked. The same list object is given to the dialog adapter,
     * so changes made here show after notifyDataSetChanged.
     */
    private List<Map<String,String>> list=new ArrayList<>();
    /**
     * Select-all state for the dialog's radio button; it lives on the fragment, so its value
     * carries over from one opening of the dialog to the next.
     */
    private boolean SELECT_FLAG=false;
    /**
     * Per-order results of the last successful delay request, each with msg, sname and state,
     * shown by showResultDialog.
     */
    private List<Map<String,String>> delayresultlist=new ArrayList<>();
    private static AlertDialog dialogResult;
    private static AlertDialog dialogDelay;
    /**
     * Which tab to open first: "yqd" is page 0, "ytj" page 1, "ywc" page 2; any other value leaves
     * every tab grey and the pager on its default page.
     */
    String flag;
    public TaskFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaskFragment.
     */
    public static TaskFragment newInstance(Double lat,Double lon,String flag) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        // String.valueOf on a boxed Double gives its decimal text, e.g. 31.2 becomes "31.2"; the
        // receiving side reads strings back with getString.
        args.putString("lat", String.valueOf(lat));
        args.putString("lon", String.valueOf(lon));
        args.putString("flag",flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setUserVisibleHint(true);
        View view = inflater.inflate(R.layout.fragment_task,container, false);
        // intiView registers for events and posts the first tab event, so this fragment receives
        // its own type 2 event before setListener runs.
        intiView(view);
        setListener();
        // Set before lazyLoad so its first guard passes; whether the request runs then depends
        // only on the inherited isVisible flag.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void setListener() {
        rl_task_yitijiao.setOnClickListener(this);
        rl_task_yiqiangdan.setOnClickListener(this);
        rl_task_completed.setOnClickListener(this);
        search.setOnClickListener(this);
        // A limit of 3 covers more than the two neighbours a three-page pager can have, so none of
        // the tab pages is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // Swipes and tab taps both arrive here when the page actually changes. Each page posts its
        // own type and state code, e.g. page 1 posts "ytj" with the comma-separated states "1,8",
        // then logs an analytics event and highlights its tab after resetView has cleared all
        // three.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                int currentIndex2 = mViewPager.getCurrentItem();
                resetView();
                Log.d("onPageSelected", "onPageSelected: "+currentIndex2);
                System.out.println("onPageSelected: "+currentIndex2);
                switch (currentIndex2) {
                    case 0:
                        currentIndex = 0;
                        EventBus.getDefault().post(new TaskFrgEvent(2,"","yqd","0"));
                        MobclickAgent.onEvent(getActivity(),"grab_list");
                        task_line1.setVisibility(View.VISIBLE);
                        task_yiqiangdan.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        break;
                    case 1:
                        currentIndex = 1;
                        EventBus.getDefault().post(new TaskFrgEvent(2,"","ytj","1,8"));
                        MobclickAgent.onEvent(getActivity(),"submitted");
                        task_line2.setVisibility(View.VISIBLE);
                        task_yitijiao.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        break;
                    case 2:
                        currentIndex = 2;
                        EventBus.getDefault().post(new TaskFrgEvent(2,"","ywc","3"));
                        MobclickAgent.onEvent(getActivity(),"has_ended");
                        task_line3.setVisibility(View.VISIBLE);
                        task_completed.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void intiView(View view) {
        // Registration sits here rather than in onCreate so it pairs with the unregister in
        // onDestroyView; EventBus throws if the same subscriber is registered twice, which would
        // happen when the view is recreated without that pairing.
        EventBus.getDefault().register(this);
        latitude = getArguments().getString("lat");
        longtitude = getArguments().getString("lon");
        flag = getArguments().getString("flag");
        rl_task_yitijiao = (RelativeLayout)view.findViewById(R.id.rl_task_yitijiao);
        rl_task_yiqiangdan = (RelativeLayout) view.findViewById(R.id.rl_task_yiqiangdan);
        rl_task_completed = (RelativeLayout) view.findViewById(R.id.rl_task_completed);
        task_yitijiao = (TextView)view. findViewById(R.id.task_yitijiao);
        task_yiqiangdan = (TextView)view. findViewById(R.id.task_yiqiangdan);
        task_completed=(TextView) view. findViewById(R.id.task_completed);
        search=(ImageView)view.findViewById(R.id.search);
        task_line1 = view.findViewById(R.id.task_line1);
        task_line2 = view.findViewById(R.id.task_line2);
        task_line3 = view.findViewById(R.id.task_line3);
        mViewPager = (ViewPager)view. findViewById(R.id.vp_tasks);
        // The child fragment manager makes the page fragments nested in this one, so they follow
        // this fragment's lifecycle.
        madapter = new MyTasksFragmentAdapter(getChildFragmentManager(),latitude,longtitude);
        mViewPager.setAdapter(madapter);
        // The page listener is not attached yet, so setCurrentItem below does not trigger
        // onPageSelected; this block must reset and highlight the tab itself.
        resetView();
        switch (flag) {
            case "yqd":
                currentIndex = 0;
                // Posted from the main thread to a MAIN-mode subscriber, so onEventBus stores
                // "yqd" and "0" synchronously before this method goes on.
                EventBus.getDefault().post(new TaskFrgEvent(2,"","yqd","0"));
                mViewPager.setCurrentItem(0);
                task_line1.setVisibility(View.VISIBLE);
                task_yiqiangdan.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case "ytj":
                currentIndex = 1;
                EventBus.getDefault().post(new TaskFrgEvent(2,"","ytj","1,8"));
                mViewPager.setCurrentItem(1);
                task_line2.setVisibility(View.VISIBLE);
                task_yitijiao.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case "ywc":
                currentIndex = 2;
                EventBus.getDefault().post(new TaskFrgEvent(2,"","ywc","3"));
                mViewPager.setCurrentItem(2);
                task_line3.setVisibility(View.VISIBLE);
                task_completed.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
        }


    }

    /**
     * Clears all three underlines and greys all three labels; every caller then lights up exactly
     * the tab it selects.
     */
    @SuppressLint("ResourceAsColor")
    //恢复试图为默认的颜色，背景色
    private void resetView() {
        task_line1.setVisibility(View.INVISIBLE);
        task_line2.setVisibility(View.INVISIBLE);
        task_line3.setVisibility(View.INVISIBLE);
        task_yitijiao.setTextColor(getActivity().getResources().getColor(R.color.grey));
        task_yiqiangdan.setTextColor(getActivity().getResources().getColor(R.color.grey));
        task_completed.setTextColor(getActivity().getResources().getColor(R.color.grey));
    }

    @Override
    protected void lazyLoad() {
        // Runs the request only when both the views exist and the fragment is visible; otherwise
        // the call returns and is expected to come again when the other condition becomes true.
        if(!isPrepared || !isVisible) {
            return;
        }
        getData();
    }

    private void getData() {
        // Fetches the user's orders from listTaskOrderDelay with the session token. On success the
        // list is rebuilt row by row; on refusal the server's message is shown.
        String url=Constants.BASE_IP+"taskorder/listTaskOrderDelay";
        RequestParams params=new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object=new JSONObject(responseObj.toString());
                    boolean success = object.getBoolean("success");
                    if(success){
                        JSONArray dataArray=object.getJSONArray("data");
                       int dataArraysize=dataArray.length();
                       // Clearing first makes each response replace the earlier rows rather than
                       // add to them; if a row lacks a key, JSONException stops the loop and list
                       // keeps only the rows parsed before it.
                       list.clear();
                       for(int i=0;i<dataArraysize;i++) {
                           JSONObject data = dataArray.getJSONObject(i);
                         String wname=data.getString("wname");
                         String type=data.getString("templatetype");
                         String endtime=data.getString("endtime");
                         String commission=data.getString("commission");
                         String oid=data.getString("oid");
                         Map<String,String> map=new HashMap<>();
                         map.put("wname",wname);
                         map.put("type",type);
                         map.put("endtime",endtime);
                         map.put("commission",commission);
                         map.put("oid",oid);
                         // New rows start with the checkbox hidden and unchecked; showDialog flips
                         // these flags.
                         map.put("isvisible","0");
                         map.put("ischecked","0");
                         // The list was cleared above, so it holds only this response's rows.
                         list.add(map);
                        }
                        // MainPgaeEvent type 7 is posted only when at least one order came back,
                        // so an empty result stays silent.
                        if(list.size()>0) {
                            EventBus.getDefault().post(new MainPgaeEvent(7, "7"));
                        }
                    }else {
                        String message=object.getString("message");
                        // The response can arrive after the fragment has left its activity, when
                        // getActivity returns null and a Toast could not be made.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Shows list in a centred dialog with a count, a batch mode and cancel/delay actions on
     * checked rows. The dialog is shown before setContentView because the builder's own layout is
     * installed during the first show, and setting content afterwards replaces it; clearing
     * FLAG_ALT_FOCUSABLE_IM lets the window take keyboard input.
     */
    public void showDialog() {
        dialogtask = new AlertDialog.Builder(getActivity(), R.style.MyDialog2).create();
        dialogtask.show();
        dialogtask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogtask.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_uptodate_task);
        dialogtask.setCanceledOnTouchOutside(false);
        dialogtask.setCancelable(true);
        dialogtask.show();
        LinearLayout pichuli = (LinearLayout) window.findViewById(R.id.pichuli);
        LinearLayout liebiao = (LinearLayout) window.findViewById(R.id.liebiao);
        final LinearLayout ll2 = (LinearLayout) window.findViewById(R.id.ll2);
        final LinearLayout ll1 = (LinearLayout) window.findViewById(R.id.ll1);
        LinearLayout delete = (LinearLayout) window.findViewById(R.id.delete);
        LinearLayout delay = (LinearLayout) window.findViewById(R.id.delay);
        LinearLayout select = (LinearLayout) window.findViewById(R.id.select);
        ListView listView = (ListView) window.findViewById(R.id.listView);
        final RadioButton radio = (RadioButton) window.findViewById(R.id.radio);
        TextView count = (TextView) window.findViewById(R.id.count);
        ImageView close = (ImageView) window.findViewById(R.id.close);
        // The count is written once when the dialog opens and is not refreshed by the actions
        // below, which dismiss the dialog anyway.
        count.setText(String.valueOf(list.size()));
        // The adapter works on the same list instance, so flag changes in the listeners below need
        // only notifyDataSetChanged.
        final UptodateTaskAdapter adapter = new UptodateTaskAdapter(list, getActivity());
        listView.setAdapter(adapter);
        // batch mode: show the check boxes and the batch action bar
        pichuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every row so the adapter can show its checkbox; ll2 (the batch bar) then
                // replaces ll1.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).put("isvisible", "1");
                }
                adapter.notifyDataSetChanged();
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogtask.dismiss();
            }
        });
        liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogtask.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects oid values of rows whose ischecked is "1", then strips the brackets
                // from List.toString, e.g. ["12", "15"] becomes "12, 15" with a space after each
                // comma.
                List<String> oids = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("ischecked").equals("1")) {
                        oids.add(list.get(i).get("oid"));
                    }
                }
                if (oids.size() > 0) {
                    dialogtask.dismiss();
                    deltasks(oids.toString().replace("[", "").replace("]", ""));
                } else {
                    Toast.makeText(getActivity(), "请选择要取消的任务", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // toggles select-all / deselect-all
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SELECT_FLAG", "onClick: " + SELECT_FLAG);
                // The handler drives the checked state from SELECT_FLAG because clicking a checked
                // RadioButton does not uncheck it; this is what lets a second click clear all
                // rows.
                if (SELECT_FLAG) {
                    radio.setChecked(false);
                    SELECT_FLAG = false;
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).put("ischecked", "0");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    radio.setChecked(true);
                    SELECT_FLAG = true;
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).put("ischecked", "1");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same collection as for delete: the checked oids are joined as "a, b" and the
                // dialog closes before the request is sent.
                List<String> oids = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("ischecked").equals("1")) {
                        oids.add(list.get(i).get("oid"));
                    }
                }
                if (oids.size() > 0) {
                    dialogtask.dismiss();
                    delaytasks(oids.toString().replace("[", "").replace("]", ""));
                } else {
                    Toast.makeText(getActivity(), "请选择要延期的任务", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks from the end so a removal never shifts a row that is still to be checked; going
     * forward over two checked rows at 0 and 1 would remove row 0, move the other to index 0 and
     * then step past it to 1.
     */
    private void removeCheckedRows() {
        for (int i = list.size() - 1; i >= 0; i--) {
            if ("1".equals(list.get(i).get("ischecked"))) {
                list.remove(i);
            }
        }
    }

    /**
     * Cancels the given orders in one request with a fixed reason. Success or refusal each show
     * the server's message; on success the checked rows are removed from list.
     */
    private void deltasks(String oids) {
        // The orders are removed from list only after the server reports success, so a refusal or
        // a network failure keeps them for the next opening of the dialog.
        String url = Constants.BASE_IP + "taskorder/batchCancelTaskOrder";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("oids", oids);
        params.put("reason", "取消");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    if (object.getBoolean("success")) {
                        removeCheckedRows();
                        String message = object.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        String message = object.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Asks delayTaskOrder to extend the given orders, sending fixed reason and type values with
     * the token. On success the checked rows leave list before the reply's data array is parsed,
     * so a JSONException in that array still leaves them removed.
     */
    private void delaytasks(String oids) {
        String url = Constants.BASE_IP + "taskorder/delayTaskOrder";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("oids", oids);
        params.put("reason", "reason");
        params.put("type", "2");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        removeCheckedRows();
                        Toast.makeText(getActivity(), "延期成功", Toast.LENGTH_SHORT).show();
                        JSONArray dataArray = object.getJSONArray("data");
                        int dataArraysize = dataArray.length();
                        // Each response replaces the earlier results; the result dialog opens only
                        // when at least one entry was parsed.
                        delayresultlist.clear();
                        for (int i = 0; i < dataArraysize; i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            String msg = data.getString("msg");
                            String sname = data.getString("sname");
                            String state = data.getString("state");
                            Map<String, String> map = new HashMap<>();
                            map.put("msg", msg);
                            map.put("sname", sname);
                            map.put("state", state);
                            delayresultlist.add(map);
                        }
                        if (delayresultlist.size() > 0) {
                            showResultDialog(delayresultlist);
                        }
                    } else {
                        String message = object.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Shows the per-order outcome of a delay, using the same show-then-setContentView order as
     * showDialog. The type 4 event posted here makes onEventBus send a refresh event to the page
     * fragment in currentIndex, so that page can reflect the delayed orders.
     */
    private void showResultDialog(List<Map<String, String>> resultList) {
        dialogResult = new AlertDialog.Builder(getActivity(), R.style.MyDialog2).create();
        dialogResult.show();
        dialogResult.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_delayresult);
        dialogResult.setCanceledOnTouchOutside(false);
        dialogResult.setCancelable(true);
        dialogResult.show();
        ImageView close = (ImageView) window.findViewById(R.id.close);
        ((ListView) window.findViewById(R.id.listView)).setAdapter(new DelayResultAdapter(resultList, getActivity()));
        EventBus.getDefault().post(new TaskFrgEvent(4, ""));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.dismiss();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in intiView; after this, tab events and refresh requests
        // are no longer delivered to this instance.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        // Header taps highlight their tab without calling resetView; clearing the other tabs comes
        // from onPageSelected, which ViewPager calls from setCurrentItem when the page changes,
        // and tapping the current tab changes nothing.
        switch (v.getId()){
            case R.id.search:
                Intent intent=new Intent(getActivity(),SearchTaskActivity.class);
                // Passes the type and state stored by the last type 2 event, i.e. those of the tab
                // most recently selected.
                intent.putExtra("tasktype",tasktype);
                intent.putExtra("taskstate",taskstate);
                startActivity(intent);
                break;
            case R.id.rl_task_yitijiao:
                currentIndex = 1;
                EventBus.getDefault().post(new TaskFrgEvent(2,"","ytj","1,8"));
                MobclickAgent.onEvent(getActivity(),"submitted");
                mViewPager.setCurrentItem(1);
                task_line2.setVisibility(View.VISIBLE);
                task_yitijiao.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case R.id.rl_task_yiqiangdan:
                currentIndex = 0;
                EventBus.getDefault().post(new TaskFrgEvent(2,"","yqd","0"));
                MobclickAgent.onEvent(getActivity(),"grab_list");
                mViewPager.setCurrentItem(0);
                task_line1.setVisibility(View.VISIBLE);
                task_yiqiangdan.setTextColor(getActivity().getResources().getColor(R.color.orange));

                break;
            case R.id.rl_task_completed:
                currentIndex = 2;
                EventBus.getDefault().post(new TaskFrgEvent(2,"","ywc","3"));
                MobclickAgent.onEvent(getActivity(),"has_ended");
                mViewPager.setCurrentItem(2);
                task_line3.setVisibility(View.VISIBLE);
                task_completed.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(TaskFrgEvent event){
        Log.d("", "onEventBus: taskfrg"+event.getMessage());
        switch (event.getType()){
            case 1:
                // The message carries the page index as text, e.g. "1" moves to page 1 and sends
                // YTJFrgEvent type 4 to that page's fragment; text that is not a number makes
                // parseInt throw NumberFormatException.
                int id=Integer.parseInt(event.getMessage());
                mViewPager.setCurrentItem(id);
                switch (id){
                    case 0:
                        EventBus.getDefault().post(new YQDFrgEvent(4,"",""));
                        break;
                    case 1:
                        EventBus.getDefault().post(new YTJFrgEvent(4,"",""));
                        break;
                    case 2:
                        EventBus.getDefault().post(new YWCFrgEvent(4,"",""));
                        break;

                }
                break;
            case 2:
                // These values feed only the search Intent in onClick.
                tasktype=event.getTasktype();
                taskstate=event.getTaskstate();
                Log.d("", "onEventBus: task"+event.getTasktype()+"\n"+event.getTaskstate());
                break;
            case 4:
                // Relies on currentIndex being kept in step by onPageSelected, onClick and
                // intiView; index 0 maps to YQDFrgEvent, 1 to YTJFrgEvent and 2 to YWCFrgEvent.
                switch (currentIndex){
                    case 0:
                        EventBus.getDefault().post(new YQDFrgEvent(4,"",""));
                        break;
                    case 1:
                        EventBus.getDefault().post(new YTJFrgEvent(4,"",""));
                        break;
                    case 2:
                        EventBus.getDefault().post(new YWCFrgEvent(4,"",""));
                        break;
                }

                break;
        }

    }
}
