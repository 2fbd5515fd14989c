/*
 * Shows records fetched page by page from the server's withDraw/getWithDrawByUidWithQuery
 * endpoint, ten rows per request, filtered by one year-month. onCreate finds the views, attaches
 * the click listeners and then loads page 0 for the current month. Pulling up at the end of the
 * list requests the next page and appends it, while confirming a month in the dialog clears the
 * list and reloads from page 0 for that month. The row list, the two page counters and the month
 * string st are the state shared by these paths, and every successful response feeds the same list
 * the adapter displays.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.DoubleDatePickerDialog;
import com.calverel.xiangpai.adapter.TiQuChaXunAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.DateTimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiQuChaXunActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout tiqu_back;
    private PullToRefreshListView lv_tiqu;
    private ImageView img_datepicker;
    private TextView nomx;
    private TiQuChaXunAdapter adapter;
    /**
     * Rows shown by the adapter, each a map of string values under sum, sdate, cardid, state, type
     * and bankname; pages are appended in the order their responses arrive.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * currentpage is the next page index to request and totalpage the page count from the latest
     * response; both start at 0, so a pull-up before the first response arrives only shows the
     * no-more-data toast.
     */
    private int currentpage = 0, totalpage = 0;
    /**
     * Month filter in yyyy-MM form, set by the month dialog; while blank, requests fall back to
     * the current month.
     */
    String st = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tqcx);

        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        Calendar calendar = Calendar.getInstance();
        tiqu_back = (RelativeLayout) findViewById(R.id.tiqu_back);
        img_datepicker = (ImageView) findViewById(R.id.img_datepicker);
        nomx = (TextView) findViewById(R.id.nomx);
        lv_tiqu = (PullToRefreshListView) findViewById(R.id.lv_tiqu);

        // Only the pull-from-end gesture is enabled, so paging happens by pulling up at the bottom
        // and the pull-down callback below does nothing.
        lv_tiqu.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The adapter is built on the same list instance that getData fills.
        adapter = new TiQuChaXunAdapter(list, this);
        lv_tiqu.setAdapter(adapter);

        lv_tiqu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With recordsTotal 23, totalpage is 3: after pages 0, 1 and 2 load, currentpage
                // reaches 3 and further pulls only show the toast.
                if (currentpage >= totalpage) {
                    Toast.makeText(TiQuChaXunActivity.this, "没有更多数据了~", Toast.LENGTH_SHORT).show();
                } else {
                    // A blank st is passed on as an empty string, which getData replaces with the
                    // current month.
                    if (StringUtils.isBlank(st)) {
                        getData(currentpage, "", false);
                    } else {
                        getData(currentpage, st, false);
                    }
                }

                // The indicator is closed after one second on every pull, including when no
                // request was sent, so the gesture always finishes.
                lv_tiqu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_tiqu.onRefreshComplete();
                    }
                }, 1000);
            }

        });
    }

    @Override
    public void setListener() {
        tiqu_back.setOnClickListener(this);
        img_datepicker.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData(0, "", false);
    }

    /**
     * Posts one page request and, on success, appends the parsed rows and refreshes the adapter;
     * flag true starts a fresh listing by clearing the rows first.
     */
    private void getData(final int page, String dateString, final boolean flag) {
        MobclickAgent.onEvent(this, "extracting_query");
        // The list is cleared before the request is sent, but the adapter is only notified after a
        // successful response, so the old rows stay on screen until then.
        if (flag) {
            list.clear();
        }
        String url = Constants.BASE_IP + "withDraw/getWithDrawByUidWithQuery";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // start carries the page index itself, paired with a fixed length of 10.
        requestParams.put("start", String.valueOf(page));
        requestParams.put("length", "10");
        if (!StringUtils.isEmpty(dateString)) {
            requestParams.put("dateString", dateString);
        } else {
            // Same yyyy-MM shape as the dialog builds for st, so the default and a chosen month
            // reach the server in one format.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
            requestParams.put("dateString", dateFormat.format(new Date()));
        }

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject logs_json = null;
                try {

                    logs_json = new JSONObject(responseObj.toString());
                    // A false success flag shows the server's message and leaves the list and page
                    // counters unchanged.
                    if (!(Boolean) logs_json.getBoolean("success")) {
                        String msg = logs_json.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        int total = logs_json.getInt("recordsTotal");
                        // The counter advances only on success, so a failed page is requested
                        // again on the next pull.
                        currentpage = page + 1;
                        double v1 = total * 1.0;
                        double v2 = 10.0;
                        double last = v1 / v2;
                        // Page count rounds up: 20 records give 2 pages, 21 give 3.
                        totalpage = (int) Math.ceil(last);
                        JSONArray jsonArray = logs_json.getJSONArray("data");
                        int len = jsonArray.length();
                        // The empty-state view follows the size of this response only, not the
                        // total list.
                        if (len == 0) {
                            nomx.setVisibility(View.VISIBLE);
                        } else {
                            nomx.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < len; i++) {
                            // Every field is turned into a string; a missing field throws
                            // JSONException, which ends the loop, keeps the rows already added and
                            // skips the adapter refresh.
                            Map map = new HashMap<String, String>();
                            JSONObject json = jsonArray.getJSONObject(i);
                            map.put("sum", String.valueOf(json.getDouble("sum")));
                            map.put("sdate", json.getString("sdate"));
                            map.put("cardid", json.getString("cardid"));
                            map.put("state", String.valueOf(json.getInt("state")));
                            map.put("type", String.valueOf(json.getInt("type")));
                            map.put("bankname", json.getString("bankname"));
                            list.add(map);
                        }
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the counters and list are left as they were, so the same page can be
                // retried by pulling again.
                Toast.makeText(TiQuChaXunActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the calendar icon opens the month-only dialog.
        switch (v.getId()) {
            case R.id.tiqu_back:
                finish();
                break;

            case R.id.img_datepicker:
                showDialogTwo();

                break;


        }
    }

    /**
     * dialog 的时间月选择
     */
    private void showDateDialog() {
        // Opens a start/end picker seeded with today and only toasts the chosen months, adding 1
        // because DatePicker months are zero-based; it does not reload data.
        Calendar calendar = Calendar.getInstance();

        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonth, int startDay, DatePicker endDatePicker, int endYear, int endMonth, int endDay) {
                String str = String.format("开始时间：%d-%d" + "\n结束时间：%d-%d" + "\n", startYear, startMonth + 1, endYear, endMonth + 1);
                Toast.makeText(TiQuChaXunActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

        dialog.show();
    }

    /**
     * Builds a month picker dialog whose confirm button checks the choice against the current date
     * and reloads from page 0 when it is not in the future.
     */
    private void showDialogTwo() {

        View selectTime = null;

        final Calendar calendar_now = Calendar.getInstance();
        selectTime = LayoutInflater.from(TiQuChaXunActivity.this).inflate(R.layout.dialog_date, null);
        final DatePicker startTime = (DatePicker) selectTime.findViewById(R.id.st);

        // Keeps the picker's year and month but sets the day to 1.
        startTime.updateDate(
                startTime.getYear(),
                startTime.getMonth(),
                1);
        DateTimeUtil.hideDay(startTime);
        AlertDialog.Builder multiChoiceDialog = new AlertDialog.Builder(TiQuChaXunActivity.this);
        multiChoiceDialog.setTitle("选择时间");
        multiChoiceDialog.setView(selectTime);
        multiChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are zero-based, so index 2 becomes 3 and is padded to "03",
                // giving year-03; index 10 becomes 11 with no padding.
                int month = startTime.getMonth() + 1;
                if (month < 10) {
                    st = startTime.getYear() + "-" + "0" + month;
                } else {
                    st = startTime.getYear() + "-" + month;
                }

                // A later year is rejected outright; within the current year, a later month index
                // is rejected; any earlier year is accepted.
                if (startTime.getYear() > calendar_now.get(Calendar.YEAR)) {
                    Toast.makeText(TiQuChaXunActivity.this, "选取时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    if (startTime.getYear() >= calendar_now.get(Calendar.YEAR)) {
                        if (startTime.getMonth() > calendar_now.get(Calendar.MONTH)) {
                            Toast.makeText(TiQuChaXunActivity.this, "选取时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                        } else {
                            MobclickAgent.onEvent(TiQuChaXunActivity.this, "time_screening");
                            // flag true clears the rows so the chosen month replaces the old
                            // listing instead of being appended.
                            getData(0, st, true);
                        }
                    } else {
                        MobclickAgent.onEvent(TiQuChaXunActivity.this, "time_screening");
                        getData(0, st, true);
                    }
                }


            }
        });
        multiChoiceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog b = multiChoiceDialog.create();
        b.show();
        multiChoiceDialog.setCancelable(false);
        Window window = b.getWindow();
        // Keeps the soft keyboard hidden when the dialog window opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
