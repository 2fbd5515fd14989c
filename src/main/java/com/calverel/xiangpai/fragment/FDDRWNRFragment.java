/*
 * Shows a task's content, time limit and pay, all copied from the hosting FDDTaskDetailActivity in
 * onAttach, and lets the user take the task. onAttach must run before onCreateView, because
 * initView reads those copied fields. A tap on the take button either goes straight to addTask or,
 * when issale is "1", first asks for confirmation in showTakeDialog. addTask posts the order. On
 * success it opens QiangDanSuccessActivity with the returned order data, adds pay to the cached
 * user money and finishes the host.
 */
package com.calverel.xiangpai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FDDTaskDetailActivity;
import com.calverel.xiangpai.activity.QiangDanSuccessActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FDDRWNRFragment extends Fragment {

    private TextView tv_taskrwnr;
    /**
     * HTML markup for the task content, rendered into tv_taskrwnr by initView.
     */
    private String nr;
    private String ctid;
    private String city;
    private String woid;
    private String tasktype;
    private String qtype;
    private String shixian;
    /**
     * Pay as a string. It is shown as-is and, after a successful take, parsed with
     * Double.parseDouble, so it must hold a decimal number such as "5.5".
     */
    private String pay;
    private FDDTaskDetailActivity mActivity;
    private TextView td_shixian;
    private TextView td_pay;
    private TextView taketask;
    /**
     * "1" sends the tap through the confirmation dialog, any other non-empty value posts at once,
     * and null or empty makes the tap do nothing.
     */
    private String issale;
    /**
     * Static, so one reference is shared by every instance of this fragment; the dialog's buttons
     * dismiss whatever dialog it holds at the moment they are clicked.
     */
    private static AlertDialog dialogTake;
    private String btime;
    private String sexecutedate;
    private String htmlurl;
    private String tasknumber;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be FDDTaskDetailActivity or the cast throws ClassCastException; each value
        // is read once here, so later changes in the activity are not seen by this fragment.
        mActivity = (FDDTaskDetailActivity) activity;
        nr = mActivity.getNr();
        pay = mActivity.getPay();
        shixian = mActivity.getShixian();
        ctid = mActivity.getCtid();
        city = mActivity.getCity();
        woid = mActivity.getWoid();
        tasktype = mActivity.getTasktype();
        qtype = mActivity.getQtype();
        btime = mActivity.getBtime();
        htmlurl = mActivity.getHtmlurl();
        issale = mActivity.getIssale();
        sexecutedate = mActivity.getSexecutedate();
        Log.d("onAttach", "onAttach: " + tasknumber);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // framework adds the returned view itself.
        View view = inflater.inflate(R.layout.item_vp_fdd_rwnr, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_taskrwnr = (TextView) view.findViewById(R.id.tv_taskrwnr);
        td_shixian = (TextView) view.findViewById(R.id.td_shixian);
        td_pay = (TextView) view.findViewById(R.id.td_pay);
        taketask = (TextView) view.findViewById(R.id.taketask);
        tv_taskrwnr.setText(Html.fromHtml(nr));

        td_shixian.setText(shixian);
        td_pay.setText(pay);
        taketask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(issale)){
                    if (issale.equals("1")){
                        showTakeDialog();
                    }else{
                        addTask();
                    }
                }
            }
        });
    }

    /**
     * Sends woid, token, city, ctid and the app version to taskorder/addUnPointTaskOrder; the
     * loading dialog shown here is closed first in both callbacks, before anything else runs.
     */
    private void addTask() {
        // Counted in analytics on each attempt, before the request is sent and whatever its
        // outcome.
        MobclickAgent.onEvent(getActivity(), "grab_a_single");
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中...");
        String url = Constants.BASE_IP + "taskorder/addUnPointTaskOrder";
        RequestParams params = new RequestParams();
        params.put("woid", woid);
        // Reads the token from the cached user info, so user info must be present when this runs.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("city", city);
        params.put("ctid", ctid);
        try {
            // The installed app's versionName; if the package lookup fails, the trace is printed
            // and the request goes out without a version.
            PackageInfo packageInfo = getActivity().getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            params.put("version", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest
                        .createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        // The user may have left before the answer came.
                        if (getActivity() == null) {
                            return;
                        }
                        // A key read with a getter that is missing or of the wrong type throws
                        // JSONException, which is only printed: no screen is opened and the button
                        // is not restored.
                        try {
                            JSONObject jsons = new JSONObject(responseObj.toString());

                            if (jsons.getBoolean("success")) {
                                JSONObject json = jsons.getJSONObject("data");
                                Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getActivity(), QiangDanSuccessActivity.class);
                                intent.putExtra("type", tasktype);
                                // oid and watermark must be integers and are passed on as strings;
                                // the keys read with optString become empty strings when absent.
                                intent.putExtra("oid", String.valueOf(json.getInt("oid")));
                                intent.putExtra("mid", json.optString("mid"));
                                // Fixed values for a non-point task: store id "0", ispoint "0",
                                // and empty store name, address and distance.
                                intent.putExtra("stid", "0");
                                intent.putExtra("endtime", json.getString("endtime"));
                                intent.putExtra("storename", "");
                                intent.putExtra("watermark", String.valueOf(json.getInt("watermark")));
                                intent.putExtra("qtemplate", json.optString("qvalue"));
                                intent.putExtra("template", json.optString("textVal"));
                                intent.putExtra("wname", json.optString("wname"));
                                intent.putExtra("adress", "");
                                intent.putExtra("htmlurl", htmlurl);
                                intent.putExtra("sexecutedate", sexecutedate);
                                intent.putExtra("juli", "");
                                intent.putExtra("ispoint", "0");
                                intent.putExtra("qtype", qtype);
                                intent.putExtra("btime", btime);
                                intent.putExtra("tasknumber",json.optString("tasknumber"));
                                intent.putExtra("isUseInviteCard",json.optString("isUseInviteCard"));
                                intent.putExtra("isUseCashCard",json.optString("isUseCashCard"));
                                intent.putExtra("ccids",json.optString("ccids"));
                                // Adds the task pay to the locally cached balance, for example
                                // money 20.0 and pay "5.5" give 25.5; no balance is read back from
                                // the server here.
                                Double money = MyApplication.getInstance().getUserInfo().getMoney();
                                Double money1 = Double.parseDouble(pay);
                                Double money2 = money + money1;

                                MyApplication.getInstance().getUserInfo().setMoney(money2);

                                // The host is finished right after the new screen starts, so going
                                // back from the success screen does not return to this task
                                // detail.
                                startActivity(intent);
                                mActivity.finish();

                            } else {
                                String msg = jsons.getString("message");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                // Restores the button's click state and background so the user can
                                // try again; the same is done when the request fails.
                                taketask.setClickable(true);
                                taketask.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_guanzhu));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        // Only reached when the request itself fails, not when the server answers
                        // with success false.
                        Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        taketask.setClickable(true);
                        taketask.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_guanzhu));
                    }
                })

        );


    }
    /**
     * Asks for confirmation, showing the presale start time btime; confirming dismisses the dialog
     * and calls addTask, while cancelling only dismisses it.
     */
    public void showTakeDialog() {
        dialogTake = new AlertDialog.Builder(getActivity(), R.style.MyDialog2).create();
        // show() runs first; the window's content is then replaced with dialog_areyoutake, and the
        // views below are looked up in that layout.
        dialogTake.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard.
        dialogTake.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final Window window = dialogTake.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_areyoutake);
        dialogTake.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialogTake.setCancelable(true);// 设置点击返回键可以取消
        TextView sure = (TextView) window.findViewById(R.id.sure);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView tips = (TextView) window.findViewById(R.id.tips);
        tips.setText("当前任务为预售任务，任务执行时间：\n" + btime);
        // 确定
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FDDRWNRFragment.dialogTake.dismiss();
                addTask();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FDDRWNRFragment.dialogTake.dismiss();
            }
        });
    }


    protected void lazyLoad() {

    }

}
