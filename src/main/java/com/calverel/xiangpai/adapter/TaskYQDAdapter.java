package com.calverel.xiangpai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.TaskFrgEvent;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.utils.CalendarReminderUtils;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.JuliUtil;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskYQDAdapter extends BaseAdapter {
    Context context;
    List<Map<String, String>> list;
    /**
     * Holds the text of the last checked radio button in the cancel dialog, so it persists across
     * dialogs opened from this adapter.
     */
    String reason;
    /**
     * Holds the note text read from the cancel dialog when the confirm button is pressed; delTask
     * appends it to reason.
     */
    String notes;
    public TaskYQDAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }
    //加载数据
    public void setList(List<Map<String, String>> list) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are read straight from list by position, so nothing is returned here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View root_view = view;
        final MyClassListHolder mHolder;
        // A recycled view already carries its holder in its tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {
            root_view = View.inflate(context, R.layout.item_task_yqd_yqd, null);
            mHolder = new MyClassListHolder(root_view);
            root_view.setTag(mHolder);

        } else {
            mHolder = (MyClassListHolder) view.getTag();
        }
        final Map<String, String> map = list.get(i);
        //是否为点位任务
        final String ispoint = map.get("ispoint");
        // Point tasks show store name, distance and address; other rows hide those sections.
        if (ispoint.equals("1")) {
            //计算两个地理坐标间的距离
            String min_x = MyApplication.getInstance().x + "";
            String min_y = MyApplication.getInstance().y + "";
            String max_x = map.get("x");
            String max_y = map.get("y");
            // The distance is computed from the app's current x/y position to the row's "x"/"y"
            // coordinates, all passed as strings.
            String juli = JuliUtil.getJuli(min_x, min_y, max_x, max_y);
            mHolder.ll_name.setVisibility(View.VISIBLE);
            mHolder.ll_juli.setVisibility(View.VISIBLE);
            mHolder.mytask_name.setText(map.get("storename"));
            mHolder.td_dostorejuli.setText(juli);
            mHolder.rdl_address.setVisibility(View.VISIBLE);
            mHolder.mytask_address.setSelected(true);
            mHolder.mytask_address.setText(map.get("slocation"));
        } else {
            mHolder.rdl_address.setVisibility(View.GONE);
            mHolder.ll_name.setVisibility(View.GONE);
            mHolder.ll_juli.setVisibility(View.GONE);
            // Clears the distance text because a recycled view may still hold the text from an
            // earlier point row.
            mHolder.td_dostorejuli.setText("");
        }
        // When "iszifa" is missing or empty, the cancel button keeps whatever visibility the
        // recycled view last had.
        if (!TextUtils.isEmpty(map.get("iszifa"))) {
            if (map.get("iszifa").equals("1")) {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift.
                mHolder.mytask_cancel.setVisibility(View.INVISIBLE);
            } else {
                mHolder.mytask_cancel.setVisibility(View.VISIBLE);
            }
        }
        mHolder.mytask_storename.setText(map.get("wname"));
        mHolder.mytask_renwuleixing.setText(map.get("templatetype"));
        mHolder.mytask_renwushixian.setText(map.get("shixian"));
        //自动设置保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // Formats the commission with at least one integer digit and exactly two decimals, for
        // example "5" becomes "5.00" and "0.5" becomes "0.50"; a non-numeric value throws
        // NumberFormatException.
        String pay = decimalFormat.format(Double.parseDouble(map.get("commission")));
        mHolder.mytask_pay.setText(pay);
        mHolder.mytask_dotask.setText(map.get("todo"));
        mHolder.mytask_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads oid from the list at click time, while wname comes from the map captured
                // when the row was bound.
                String oid = list.get(i).get("oid");
                // The first tap, when no dialog exists yet, opens one; the second check then sees
                // it showing and skips. Later taps open a new dialog only if the shared one is not
                // visible.
                if (dialogDeltask == null) {
                    // checkCalendarPermissonListener must be set before any cancel tap, since its
                    // result is read here and later decides whether the calendar event is deleted.
                    showDeleteWindow(i, oid, map.get("wname"), checkCalendarPermissonListener.checkPermission());
                }
                if (dialogDeltask != null && dialogDeltask.isShowing() == false)
                    showDeleteWindow(i, oid, map.get("wname"), checkCalendarPermissonListener.checkPermission());
            }
        });
        mHolder.ll_yqd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This shadows the outer map and re-reads the row at click time.
                Map<String, String> map = list.get(i);
                Intent intent = new Intent();
                // ispoint is captured from the bind, and it selects which detail activity opens;
                // both receive the same extras, and btnAction is "yqd".
                if (ispoint.equals("1")) {
                    intent.setClass(context, DoTaskDetailActivity.class);
                } else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                intent.putExtra("btnAction", "yqd");
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                context.startActivity(intent);
            }
        });
        mHolder.mytask_dotask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button label decides the action: "查看任务" opens the detail screen, and any
                // other label asks to confirm a postponement.
                if (map.get("todo").equals("查看任务")) {
                    //友盟事件统计
                    MobclickAgent.onEvent(context, "do_tasks");

                    Map<String, String> map = list.get(i);
                    Intent intent = new Intent();
                    if (ispoint.equals("1")) {
                        intent.setClass(context, DoTaskDetailActivity.class);
                    } else {
                        intent.setClass(context, DoFDDTaskDetailActivity.class);
                    }
                    intent.putExtra("tid", map.get("tid"));
                    intent.putExtra("oid", map.get("oid"));
                    intent.putExtra("btnAction", "yqd");
                    intent.putExtra("xz", map.get("xz"));
                    intent.putExtra("yz", map.get("yz"));
                    intent.putExtra("tasktype", map.get("tasktype"));
                    context.startActivity(intent);
                } else {
                    showSureWindow(map.get("oid"));
                }
            }
        });
        return root_view;
    }
     /**
      * Static, so all adapter instances reuse one confirm dialog reference and one cancel dialog
      * reference.
      */
     private  static AlertDialog dialogsure;
    private  static AlertDialog dialogDeltask;
    /**
     * Builds a centered confirm dialog. The window content is set after show(), because the dialog
     * window is set up by show(). Touches outside do not close it, but back does. Confirm closes
     * the dialog first and then calls delaytasks with the given oid.
     */
    public void showSureWindow(final String oid){
        dialogsure = new AlertDialog.Builder(context, R.style.MyDialog2).create();
        dialogsure.show();
         // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog window get the soft
         // keyboard.
         dialogsure.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogsure.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_sure);
        dialogsure.setCanceledOnTouchOutside(false);
        dialogsure.setCancelable(true);
        TextView view_cancel = (TextView) window.findViewById(R.id.no);//取消按钮实例的引用
        TextView window_deletetask_sure = (TextView) window.findViewById(R.id.yes);//确定按钮实例的引用
        window_deletetask_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialogsure.dismiss();
                delaytasks(oid);
            }
        });
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogsure.dismiss();
            }
        });
    }

    /**
     * Posts a delay request for one oid, with type "1", using the logged-in user's token. On a
     * success flag it shows a toast and posts TaskFrgEvent(4, "") so listeners reload data. It
     * does not change this adapter's list. A false flag shows the server's message; a JSON error
     * is only printed.
     */
    private void delaytasks(String oid) {
        String url = Constants.BASE_IP+"taskorder/delayTaskOrder";
        RequestParams params = new RequestParams();
        params.put("token",MyApplication.getInstance().getUserInfo().getToken());
        params.put("oids",oid);
        params.put("reason", "reason");
        params.put("type","1");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    if (response.getBoolean("success")) {
                        Toast.makeText(context,"延期成功", Toast.LENGTH_SHORT).show();
                        //发布事件,通知刷新数据
                        EventBus.getDefault().post(new TaskFrgEvent(4, ""));

                    } else {
                        String msg = response.getString("message");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(context, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Caches the row's child views, so that getView can rebind a recycled row without searching
     * the view tree again.
     */
    class MyClassListHolder {
        LinearLayout ll_yqd;
        TextView mytask_storename;
        LinearLayout ll_name;
        LinearLayout ll_juli;
        TextView mytask_name;
        TextView mytask_renwuleixing;
        TextView mytask_renwushixian;
        TextView mytask_pay;
        TextView td_dostorejuli;
        private LinearLayout rdl_address;
        private TextView mytask_address;
        Button mytask_dotask;
        Button mytask_cancel;
        public MyClassListHolder(View root_view) {
            mytask_storename = root_view.findViewById(R.id.mytask_storename);
            ll_yqd = root_view.findViewById(R.id.ll_yqd);
            ll_name = root_view.findViewById(R.id.ll_name);
            ll_juli = root_view.findViewById(R.id.ll_juli);
            mytask_name = root_view.findViewById(R.id.mytask_name);
            mytask_renwuleixing = root_view.findViewById(R.id.mytask_renwuleixing);//标签
            mytask_renwushixian = root_view.findViewById(R.id.mytask_renwushixian);//时限
            mytask_pay = root_view.findViewById(R.id.mytask_pay);
            td_dostorejuli = root_view.findViewById(R.id.td_dostorejuli);
            mytask_dotask = root_view.findViewById(R.id.mytask_dotask);
            mytask_cancel = root_view.findViewById(R.id.mytask_cancel);
            rdl_address = root_view.findViewById(R.id.rdl_address);
            mytask_address = root_view.findViewById(R.id.mytask_address);

        }
    }
    /**
     * 调取接口
     */
    protected void delTask(final int pos, String oid, String reason,String wname ,final boolean hasPermission) {
        //友盟事件统计
        MobclickAgent.onEvent(context,"cancel_mission");
        DialogUtils.showSmallLoadingDialog(context, "加载中...");
        RequestParams params = new RequestParams();
        String url = Constants.BASE_IP + "taskorder/cancelTaskOrder";
        params.put("reason",reason+notes);
        params.put("oid", oid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtils.closeSmallLoadingDialog();
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + response.toString());
                    if (response.getBoolean("success")) {
                        dialogDeltask.dismiss();
                        list.remove(pos);
                        notifyDataSetChanged();
                        //发布事件,通知刷新数据
                        EventBus.getDefault().post(new YQDFrgEvent(4, "", ""));
                        if(hasPermission){

                            CalendarReminderUtils.deleteCalendarEvent(context,wname);
                        }

                        Toast.makeText(context, "成功取消订单", Toast.LENGTH_SHORT).show();

                    } else {
                        String msg = response.getString("message");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtils.closeSmallLoadingDialog();
                Toast.makeText(context, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }

    /**
     * Builds the cancel dialog and stores it in the static dialogDeltask, which delTask later
     * dismisses on success. The radio listener keeps reason up to date. Confirm reads the note
     * field and calls delTask. The dialog stays open until the request succeeds or the user
     * presses cancel.
     */
    public void showDeleteWindow(final int position, final String oid, final String wname, final boolean hasPermission) {
        dialogDeltask = new AlertDialog.Builder(context, R.style.MyDialog2).create();
        dialogDeltask.show();
        dialogDeltask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final Window window = dialogDeltask.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_deletetask);
        dialogDeltask.setCanceledOnTouchOutside(false);
        dialogDeltask.setCancelable(true);
        TextView view_sure = window.findViewById(R.id.window_deletetask_sure);//确定按钮实例的引用
        TextView view_cancel = window.findViewById(R.id.window_deletetask_cancel);//取消按钮实例的引用
        final TextView deletenote = window.findViewById(R.id.deletenote);//备注
        RadioGroup radioGroup = window.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group and then looks up that button in the dialog
                // window, to take its label as the reason.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = window.findViewById(radioButtonId);
                reason = rb.getText().toString();
            }
        });
        view_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交时读取备注内容
                notes = deletenote.getText().toString();
                // The dialog is not dismissed here; delTask closes it only when the server reports
                // success.
                delTask(position,oid,reason,wname,hasPermission);

            }
        });
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDeltask.dismiss();
            }
        });
    }

    /*
        添加接口对象，目的是为了传入接口中的实现的方法返回权限的获取情况
     */
    public CheckCalendarPermissonListener checkCalendarPermissonListener;
    /*
        检测权限的接口
     */
    public interface CheckCalendarPermissonListener{
        /**
         * Returns whether calendar access is available; the cancel click handler calls it before
         * the dialog opens.
         */
        boolean checkPermission();
    }

    /*
        暴露接口设置的方法
     */
    public void setCheckCalendarPermissonListener(CheckCalendarPermissonListener checkCalendarPermissonListener) {
        this.checkCalendarPermissonListener = checkCalendarPermissonListener;
    }
}
