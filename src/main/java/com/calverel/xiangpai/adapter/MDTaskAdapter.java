/*
 * Binds task rows (maps of strings) to list items and lets the user grab a task from a row's
 * button. Each bind fills the row's text views and attaches a click listener that first compares
 * the installed version name with the minimum the user info requires. If the installed version is
 * lower, an update is offered; otherwise addTask posts the grab request. On success, addTask
 * removes the row, adds the returned commission to the cached balance and opens the success
 * screen. The xz, yz and tasktype fields are shared across all rows and are rewritten on every
 * bind and click, so addTask snapshots them when the request is sent.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.QiangDanSuccessActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.GetNewVersion;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.JuliUtil;
import com.calverel.xiangpai.utils.AppMetaUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MDTaskAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;
    String tasktype;
    /**
     * Not read by the adapter itself; it is passed unchanged as the "btime" extra of the success
     * screen.
     */
    String btime;
    /**
     * These are adapter-wide, not per row, and each bind or click of a row with "xz" overwrites
     * them; only the copies taken in addTask stay tied to one request.
     */
    String xz, yz;

    public MDTaskAdapter(List<Map<String, String>> list, String btime, Context context) {
        this.list = list;
        this.btime = btime;
        this.context = context;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override

    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyClassListHolder holder;
        // A recycled row view already carries its holder as its tag, so views are looked up only
        // once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_md_task, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        final Map<String, String> map = list.get(position);
        // isNotBlank treats null, empty and whitespace-only values alike, and all of them fall
        // back to the "unknown" label.
        if (StringUtils.isNotBlank(map.get("endtime"))) {
            holder.mdtask_time.setText(map.get("endtime"));
        } else {
            holder.mdtask_time.setText("未知");
        }
        holder.mdtask_strorename.setText(map.get("name"));
        holder.mdtask_subsidy.setText(map.get("subsidy"));
        holder.mdtask_taskname.setText(map.get("wname"));
        // Distance and task type are shown only when the row has "xz"; otherwise the distance text
        // is cleared so a recycled view does not keep an older row's value.
        if (map.get("xz") != null) {
            String juli = JuliUtil.getJuli(map.get("xz"), map.get("yz"), map.get("x"), map.get("y"));
            xz = map.get("xz");
            yz = map.get("yz");
            tasktype = map.get("tasktype");
            holder.mdtask_juli.setText(juli);
            holder.mdtask_tasktype.setText(tasktype);
        } else {
            holder.mdtask_juli.setText("");
        }
        // The listener is replaced on every bind, so a recycled view always acts on the map and
        // position it currently shows.
        holder.md_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Versions compare component by component, numerically where both parts are
                    // digits, so "1.10" sorts above "1.9".
                    int versionName = AppMetaUtils.compareVersionNames(context.getApplicationContext().getPackageManager()
                            .getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName, MyApplication.getInstance().getUserInfo().getNewVersion());
                    // A negative result means the installed version sorts below the required one,
                    // e.g. installed "1.9" against required "1.10".
                    if (versionName < 0) {
                        Toast.makeText(context, "您的用户版本过低，无法申请该任务", Toast.LENGTH_SHORT).show();
                        GetNewVersion getNewVersion=new GetNewVersion();
                        getNewVersion.updateVersion(context, MyApplication.getInstance().getUserInfo().getNewUrl());
                    } else {
                        if (map.get("xz") != null) {
                            xz = map.get("xz");
                            yz = map.get("yz");
                            tasktype = map.get("tasktype");
                        }
                        // The button is disabled before the request so repeated taps cannot send
                        // duplicates; the server-rejection and network-failure callbacks turn it
                        // back on.
                        holder.md_qd.setClickable(false);
                        //添加到我的任务
                        addTask(map.get("tid"),holder.md_qd,position);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }

    /**
     * 添加任务请求
     *
     * @param tid
     */
    private void addTask(String tid, final TextView tv, final int pos) {
        MobclickAgent.onEvent(context, "grab_a_single");
        // Snapshot of the shared fields at send time, so binds of other rows during the request
        // cannot change the values used in the callback.
        final String rowXz = xz, rowYz = yz, rowType = tasktype;
        DialogUtils.showSmallLoadingDialog(context, "加载中...");
        // The POST carries the task id, the user's token and, when it can be read, the app version
        // name.
        String str = Constants.BASE_IP + "taskorder/addTaskOrder";
        RequestParams params = new RequestParams();
        params.put("tid", tid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        try {
            String versionName = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
            params.put("version",versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(str, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtils.closeSmallLoadingDialog();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // The response must contain a boolean "success"; if it is missing, a
                    // JSONException skips both branches and the loading dialog is already closed.
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        Toast.makeText(context, "抢单成功", Toast.LENGTH_LONG).show();
                        // Removes by the position captured when the row was bound, then redraws so
                        // the grabbed task disappears.
                        list.remove(pos);
                        notifyDataSetChanged();
                        // getString and getInt throw JSONException when a key is missing, so "x",
                        // "y", "commission", "oid", "stid", "endtime", "sname" and "watermark" are
                        // required; the optString fields below fall back to an empty string.
                        String x = jsonObject.getString("x");
                        String y = jsonObject.getString("y");
                        String commission = jsonObject.getString("commission");
                        // Distance uses the xz and yz of the tapped row, captured when the request
                        // was sent.
                        String juli = JuliUtil.getJuli(rowXz, rowYz, x, y);
                        Intent intent = new Intent(context, QiangDanSuccessActivity.class);
                        intent.putExtra("type", rowType);
                        intent.putExtra("oid", String.valueOf(jsonObject.getInt("oid")));
                        intent.putExtra("mid", jsonObject.optString("mid"));
                        intent.putExtra("stid", String.valueOf(jsonObject.getInt("stid")));
                        intent.putExtra("endtime", jsonObject.getString("endtime"));
                        intent.putExtra("storename", jsonObject.getString("sname"));
                        intent.putExtra("watermark", String.valueOf(jsonObject.getInt("watermark")));
                        intent.putExtra("qtemplate", jsonObject.optString("qvalue"));
                        intent.putExtra("template", jsonObject.optString("textVal"));
                        intent.putExtra("htmlurl", jsonObject.optString("htmlurl"));
                        intent.putExtra("qtype", jsonObject.optString("qtype"));
                        intent.putExtra("tasknumber", jsonObject.optString("tasknumber"));
                        intent.putExtra("wname", jsonObject.optString("wname"));
                        intent.putExtra("adress", jsonObject.optString("slocation"));
                        intent.putExtra("juli", juli);
                        intent.putExtra("ispoint", "1");
                        intent.putExtra("btime", btime);
                        intent.putExtra("x", x);
                        intent.putExtra("y", y);
                        intent.putExtra("isUseInviteCard", jsonObject.optString("isUseInviteCard"));
                        intent.putExtra("isUserCashCard", jsonObject.optString("isUserCashCard"));
                        intent.putExtra("ccids", jsonObject.optString("ccids"));
                        intent.putExtra("incrementflag", jsonObject.optString("incrementflag"));
                        // 我的余额
                        Double money = MyApplication.getInstance().getUserInfo().getMoney();
                        // 佣金
                        Double parseDouble = Double.parseDouble(commission);
                        // 改变后的余额
                        Double result = money + parseDouble;
                        // The commission is added to the cached balance locally, e.g. a balance of
                        // 10.0 with commission "2.5" becomes 12.5; a non-numeric commission throws
                        // NumberFormatException here.
                        MyApplication.getInstance().getUserInfo().setMoney(result);
                        context.startActivity(intent);

                    } else {
                        // On a server rejection, the server's message is shown and the button is
                        // re-enabled with its normal background so the user can retry.
                        String message = object.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        tv.setClickable(true);
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_guanzhu));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On a network failure, the button is restored the same way as on a rejection.
                DialogUtils.closeSmallLoadingDialog();
                Toast.makeText(context, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
                tv.setClickable(true);
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_guanzhu));
            }
        }));
    }


    /**
     * Caches the row's text views, including md_qd, the grab button whose clickable state addTask
     * toggles.
     */
    class MyClassListHolder {
        private TextView mdtask_juli, mdtask_time, md_qd, mdtask_strorename, mdtask_taskname, mdtask_subsidy, mdtask_tasktype;

        public MyClassListHolder(View view) {
            this.mdtask_juli = (TextView) view.findViewById(R.id.mdtask_juli);
            this.mdtask_time = (TextView) view.findViewById(R.id.mdtask_time);
            this.md_qd = (TextView) view.findViewById(R.id.md_qd);
            this.mdtask_strorename = (TextView) view.findViewById(R.id.mdtask_strorename);
            this.mdtask_subsidy = (TextView) view.findViewById(R.id.mdtask_subsidy);
            this.mdtask_tasktype = (TextView) view.findViewById(R.id.mdtask_tasktype);
            this.mdtask_taskname = (TextView) view.findViewById(R.id.mdtask_taskname);
        }
    }

}
