/*
 * Uploads a task's pending photos, audio and video files to an OSS bucket one file at a time, then
 * submits or updates the task feedback on the server. At start the activity reads task ids from
 * the intent. A worker thread then builds the upload list, skipping files already recorded in the
 * local upload table and counting missing ones, and posts message 1000 so the main-thread handler
 * can fill the list and show a summary dialog. Confirming starts a resumable upload of item 0.
 * Each success is stored in the table and posts message 10, which advances mUploadPosition and
 * starts the next item until all are done, while a failure posts 11 to offer a retry from the same
 * position.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.UploadAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.FinishActEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results from the loader thread and the OSS callbacks reach the views through mHandler messages;
 * the server response also arrives as messages 1 or 111.
 */
public class ResumableUploadActivity extends AliBaseActivity implements BaseActivity {
private Context mContext;
private RelativeLayout upload_back;//返回按钮
private PullToRefreshListView listView;//上传listview
private static AlertDialog dialogUpload;
private OSS oss;
private static AlertDialog dialogtimeout;
private static AlertDialog dialogUplpadSuccess;
private ProgressDialog pd1;
private TextView tv_now, textView1;
private ProgressBar pb2;
private int total;

/**
 * Parallel to Objects: paths.get(i).get(j) is a local file and Objects.get(i).get(j) is its object
 * name, so both need the same shape or the loader's Objects lookups go out of range.
 */
List<List<String>> paths = new ArrayList<>();
private int modulecount;
private int pathcount;
List<List<String>> Objects = new ArrayList<>();
String oid;
int pathindex = 0;
private TextView tv_upload, tv_progress, tv_total, tv_tips;
/**
 * Read only to count every selected file into mAllFileCount, including files that are missing on
 * disk.
 */
private List<List<String>> mAllpaths;
int upflag = 0;
private UploadAdapter adapter;
UploadItemTable table = new UploadItemTable(this);//数据库
/**
 * Items still to upload in this session, in sending order; rebuilt by initUploadData and indexed
 * by mUploadPosition.
 */
private List<UploadItem> uploadlist = new ArrayList<>();
/**
 * initData appends mid and oid, giving endpoint/mid/oid/; the loader and onSuccess prefix object
 * names with it when querying the table.
 */
private String up_url = Constants.OSS_ENDPOINT + "/";
/**
 * Incremented on the OSS callback thread and reset on the main thread, hence volatile; message 10
 * carries it only for logging.
 */
private volatile int UPPROCESS = 0; //上传的进度
/**
 * Upload in flight, cancelled in onBackPressed and onDestroy.
 */
private OSSAsyncTask mResumableTask;

String mid;

private String x = null, y = null;
ThreadGroup threads;
/**
 * Message codes: 1000 loader finished, 10 one file uploaded, 11 upload failed, 1 server accepted
 * the feedback, 111 server rejected it.
 */
private Handler mHandler = new Handler() {
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Re-enables the button that uploadImgs disabled and resets the success counter;
            // mUploadPosition is kept so a retry resumes at the failed item.
            case 11:
                if (pd1 != null && pd1.isShowing()) {
                    pd1.dismiss();
                }
                // Avoids showing a window for an activity that is already finishing.
                if (!isFinishing()) {
                    showTimeoutDialog();
                }
                tv_upload.setClickable(true);
                tv_upload.setBackgroundDrawable(getResources().getDrawable(R.color.orange));
                ToastSingUtil.showToast(ResumableUploadActivity.this, "连接超时，图片上传失败，请重试");
                UPPROCESS = 0;
                break;
            case 1:
                showUploadSuccess();
                break;
            case 10: //表示上传进度发生了改变
                Log.d("tag", "upload112: " + UPPROCESS);
                // mUploadPosition counts finished items; e.g. with 4 items the third success moves
                // it from 2 to 3, showing 3 / 4 * 100 = "75%" with 1 still pending.
                mUploadPosition++;
                NumberFormat numberFormat = NumberFormat.getInstance();
                // 设置精确到小数点后2位
                numberFormat.setMaximumFractionDigits(2);
                String result = numberFormat.format((float) mUploadPosition / (float) uploadlist.size() * 100) + "%";//进度百分比
                tv_tips.setText("当前需要上传" + uploadlist.size() + "张，已上传" + mUploadPosition + "张，" + (uploadlist.size() - mUploadPosition) + "张待上传");
                tv_progress.setText(result);
                // After the last item the feedback is submitted; otherwise the next item starts,
                // so uploads run strictly one after another.
                if (mUploadPosition == uploadlist.size()) {
                    pd1.dismiss();
                    addFeedBack();
                } else {
                    resumableUpload(mUploadPosition);
                    // arg1 was captured before this increment, so it indexes the item that just
                    // finished, which is then marked uploaded in the list.
                    int po = Integer.parseInt(String.valueOf(msg.arg1));
                    if (po < uploadlist.size()) {
                        uploadlist.get(po).setIsUploaded("1");
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 111:
                pathindex = 0;
                tv_upload.setClickable(true);
                tv_upload.setBackgroundDrawable(getResources().getDrawable(R.color.orange));
                MyApplication.getInstance().finishAllActivity();//关闭所有activity
                break;
            case 1000:
                // Runs after the loader thread ends, so the adapter is built from the complete
                // uploadlist.
                adapter = new UploadAdapter(uploadlist, mContext, mHandler);
                listView.setAdapter(adapter);
                total = uploadlist.size();
                adapter.notifyDataSetChanged();
                // Table records for this oid, i.e. files uploaded in earlier sessions.
                ArrayList<UploadItem> list = table.getOIDRecords(oid);
                String content;
                if (mDeletecount == 0) {
                    content = "当前任务共选择了" + mAllFileCount + "个文件，\n已上传" + list.size() + "个文件，\n还需上传" + (uploadlist.size()) + "个文件";
                } else {
                    // With missing files, the uploaded count is the total minus table records
                    // minus deleted; e.g. 10 selected, 3 records and 2 missing show 5.
                    content = "当前任务共选择了" + mAllFileCount + "个文件\n" + "已上传" + (mAllFileCount - list.size() - mDeletecount) + "个文件\n" + mDeletecount + "个文件已删除或不存在\n" + "还需上传" + (uploadlist.size()) + "个文件";
                }
                DialogUtils.closeSmallLoadingDialog();
                showUploadWindow(content); //提示信息在数据库加载完之后显示
                break;
        }
        // Passing the message on keeps any posted Runnable or handleMessage processing working
        // after the switch.
        super.dispatchMessage(msg);
    }
};
String jsonData;
/**
 * 提交或修改
 */
String jiekou;
String inventoryRecord;
private int mDeletecount = 0, mAllFileCount = 0;
private int mUploadPosition=0;

/**
 * Confirming posts a MainPgaeEvent whose text depends on jiekou ("3,0" for submit, "3,1"
 * otherwise), then a FinishActEvent, and closes this screen.
 */
private void showUploadSuccess() {
    dialogUplpadSuccess = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
    dialogUplpadSuccess.show();
    dialogUplpadSuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    Window window = dialogUplpadSuccess.getWindow();
    window.setGravity(Gravity.CENTER);
    window.setContentView(R.layout.dialog_uploadsuccess);
    dialogUplpadSuccess.setCanceledOnTouchOutside(false);
    dialogUplpadSuccess.setCancelable(true);
    TextView textView = window.findViewById(R.id.upload_success_sure);
    textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (jiekou.equals("submit")) {
                EventBus.getDefault().post(new MainPgaeEvent(4, "3,0"));
            } else {
                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
            }
            EventBus.getDefault().post(new FinishActEvent());
            finish();
        }
    });
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resumableupload);
    initView();
    setListener();
    initAli();
    initData();
}

@Override
public void initView() {
    // Registration lets message 111 close this activity through finishAllActivity.
    MyApplication.getInstance().addActivity(this);
    mContext = this;
    upload_back = findViewById(R.id.upload_back);
    listView = findViewById(R.id.lv_upload);
    tv_upload = findViewById(R.id.tv_upload);
}

@Override
public void setListener() {
    upload_back.setOnClickListener(this);
    tv_upload.setOnClickListener(this);
}

private void initAli() {
    OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);
    ClientConfiguration clientConfiguration = new ClientConfiguration();
    // 20 * 1000 ms is 20 seconds for connecting and for socket reads; a timeout surfaces through
    // onFailure as message 11.
    clientConfiguration.setConnectionTimeout(20 * 1000); // 连接超时
    clientConfiguration.setSocketTimeout(20 * 1000); // socket超时
    // At most one concurrent request and one retry per failed request.
    clientConfiguration.setMaxConcurrentRequest(1); // 最大并发请求数
    clientConfiguration.setMaxErrorRetry(1); // 失败后最大重试次数
    OSSLog.enableLog();
    oss = new OSSClient(this, Constants.OSS_ENDPOINT, credentialProvider, clientConfiguration);
}

@Override
public void initData() {
    oid = getIntent().getStringExtra("oid");
    mid = getIntent().getStringExtra("mid");
    // E.g. mid "m1" and oid "o1" give endpoint + "/m1/o1/".
    up_url = up_url + mid + "/" + oid + "/";
    jsonData = MyApplication.ActTemplateJson;

    inventoryRecord = getIntent().getStringExtra("inventoryRecord");
    jiekou = getIntent().getStringExtra("jiekou");
    x = getIntent().getStringExtra("x");
    y = getIntent().getStringExtra("y");
    mCouid = getIntent().getStringExtra("couid");
    mUseInviteCard = getIntent().getStringExtra("isUseInviteCard");
    LogUtils.e(" jsonData = " + jsonData);
    initUploadData();
}

/**
 * 获取上传列表信息
 */
private void initUploadData() {
    Log.d("ResumableUploadActivity", "initUploadData: +");
    uploadlist.clear();
    UPPROCESS = 0;
    paths = ModuleBean.getModulePaths(oid);
    mAllpaths = ModuleBean.getAllmaplistPaths(oid);
    Objects = ModuleBean.getModuleObjects(oid);
    Log.d("TAG", "initUploadData:paths " + paths);
    Log.d("TAG", "initUploadData:Objects " + Objects);
    mDeletecount = 0;
    mAllFileCount = 0;
    DialogUtils.showSmallLoadingDialog(this, "加载图片...");
    new Thread(new Runnable() {
        @Override
        public void run() {
            // Message 1000, which also closes the loading dialog, is sent only when paths is
            // non-empty.
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i) != null && paths.get(i).size() > 0) {
                        for (int j = 0; j < paths.get(i).size(); j++) {
                            UploadItem item = null;
                            String l = paths.get(i).get(j);
                            File file = new File(l);
                            if (file.exists()) {
                                // A file is skipped when the table already holds its remote path
                                // (prefix plus object name) or its local path.
                                if (mapCombine(up_url + Objects.get(i).get(j)) || isExist(l)) {
                                    continue;
                                }
                                // The extension picks the type code: jpg "0" with GPS info built
                                // from x and y, mp3 "1", mp4 "2".
                                if (l.endsWith("jpg")) {
                                    String str = ImageInfoUtil.getGPSinfo(paths.get(i).get(j), x, y);
                                    item = new UploadItem(oid, paths.get(i).get(j), Objects.get(i).get(j), str, "0");
                                }
                                if (l.endsWith("mp3")) {
                                    LogUtils.e("uploaditem --- > " + Objects.get(i).get(j));
                                    item = new UploadItem(oid, paths.get(i).get(j), Objects.get(i).get(j), "", "1");
                                }
                                if (l.endsWith("mp4")) {
                                    item = new UploadItem(oid, paths.get(i).get(j), Objects.get(i).get(j), "", "2");
                                }
                                uploadlist.add(item);
                            } else {
                                // Files missing on disk are counted as deleted for the summary
                                // text.
                                mDeletecount++;
                            }
                        }
                    }
                }

                // Counts every entry in mAllpaths; the catch skips a group whose access throws,
                // such as a null inner list.
                for (int i = 0; i < mAllpaths.size(); i++) {
                    try {
                        for (int j = 0; j < mAllpaths.get(i).size(); j++) {
                            mAllFileCount++;
                        }
                    }catch (Exception e){

                    }

                }
                mHandler.sendEmptyMessage(1000);
            }
        }
    }).start();
}

/**
 * 上传提示弹窗
 */
public void showUploadWindow(String content) {
    dialogUpload = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
    dialogUpload.show();
    dialogUpload.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    Window window = dialogUpload.getWindow();
    window.setGravity(Gravity.CENTER);
    window.setContentView(R.layout.dialog_upload);
    dialogUpload.setCanceledOnTouchOutside(false);
    dialogUpload.setCancelable(true);
    TextView upTips = window.findViewById(R.id.tv_upload);
    TextView tv_now = window.findViewById(R.id.upload_now);
    TextView tv_later = window.findViewById(R.id.upload_later);
    upTips.setText(content);
    tv_now.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUpload.dismiss();
            uploadImgs();
            showProgressDialog();
        }
    });
    tv_later.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUpload.dismiss();
        }
    });

}

/**
 * 滚动加载条
 */
private void showProgressDialog() {
    // Equal values mean nothing is left, e.g. an empty list where both are 0.
    if (mUploadPosition==uploadlist.size()){ //图片已经全部上传完，直接进行提交
        addFeedBack();
    }else {
        pd1 = new ProgressDialog(mContext, R.style.MyDialog2);
        pd1.show();
        pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = pd1.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.view_upload_loading);
        tv_progress = window.findViewById(R.id.progress);
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format((float) mUploadPosition / (float) uploadlist.size() * 100) + "%";
        tv_tips = window.findViewById(R.id.up_tips2);
        tv_tips.setText("当前需要上传" + uploadlist.size() + "张，已上传" + mUploadPosition + "张，" + (uploadlist.size() - mUploadPosition) + "张待上传");
        tv_progress.setText(result);
        pd1.setIndeterminate(false); //设置进度条是否是不明确的
        pd1.setCanceledOnTouchOutside(false);
    }
}

/**
 * 显示超时弹窗
 */
private void showTimeoutDialog() {
    dialogtimeout = new AlertDialog.Builder(ResumableUploadActivity.this, R.style.MyDialog2).create();
    dialogtimeout.show();
    // 解决dialog不能弹出虚拟键盘得问题
    dialogtimeout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    Window window = dialogtimeout.getWindow();
    window.setGravity(Gravity.CENTER);
    window.setContentView(R.layout.dialog_timeout);
    dialogtimeout.setCanceledOnTouchOutside(false);
    dialogtimeout.setCancelable(true);
    TextView tv_cancel = window.findViewById(R.id.timeout_cancel);
    TextView tv_retry = window.findViewById(R.id.timeout_retry);
    tv_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogtimeout.dismiss();
            dialogtimeout = null;
        }
    });
    tv_retry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressDialog();
            resumableUpload(mUploadPosition);
            dialogtimeout.dismiss();
        }
    });
}

/**
 * Logs an analytics event, disables and greys the button, rewinds to item 0 and starts the chain;
 * messages 11 and 111 re-enable the button.
 */
private void uploadImgs() {
    MobclickAgent.onEvent(mContext, "upload_photos");
    tv_upload.setClickable(false);
    tv_upload.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));
    mUploadPosition=0;
    if (uploadlist.size() != 0) {
        resumableUpload(mUploadPosition);
    }
}

/**
 * 上传图片逻辑
 */
public void resumableUpload(int nextposition) {
    final String url = uploadlist.get(nextposition).getLocalpath();
    final String ob = uploadlist.get(nextposition).getUploadurl();
    final String info = uploadlist.get(nextposition).getImageinfo();
    LogUtils.e("url =" + url + " ob = " + ob);
    // The resume checkpoint files are kept here, so the directory is created before the request
    // uses it.
    String recordDirectory = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/XiangPai/oss_record/";
    File recordDir = new File(recordDirectory);
    if (!recordDir.exists()) {
        recordDir.mkdirs();
    }
    // 创建断点上传请求，参数中给出断点记录文件的保存路径。
    ResumableUploadRequest request = new ResumableUploadRequest(Constants.OSS_BUCKET_NAME, mid + "/" + oid + "/" + ob, url, recordDirectory);
    ObjectMetadata metadata = new ObjectMetadata();
    metadata.setContentType("");
    metadata.addUserMetadata("x-oss-meta-name1", "value1");
    request.setMetadata(metadata);
    // 设置上传过程回调。
    request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
        @Override
        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
        }
    });

    // 异步断点上传。

    mResumableTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
        @Override
        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            // When the table already has up_url plus the request's object key, nothing is recorded
            // and no message 10 is sent, so the chain does not advance.
            if (!isExist(up_url + request.getObjectKey())) {
                UploadItem uploadItem = new UploadItem(oid, url, up_url + ob, info, "0");
                insertUploadItems(uploadItem);
                UPPROCESS++;
                Message msg = new Message();
                msg.obj = UPPROCESS;
                msg.what = 10;
                // Position of the item that just finished; the handler increments mUploadPosition
                // only after reading it.
                msg.arg1=mUploadPosition;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            Message msg = new Message();
            msg.what = 11;
            mHandler.sendMessage(msg);
        }
    });
}

private String mCouid = "";

private String mUseInviteCard = "0";
/**
 * 任务提交或修改
 */
private void addFeedBack() {
    String url;
    if (jiekou.equals("submit")) {
        url = Constants.BASE_IP + "taskFeedback/addTaskFeedback";
        MobclickAgent.onEvent(mContext, "submit");
        Log.d("addFeedBack", "addFeedBack: submit");
    } else {
        url = Constants.BASE_IP + "taskFeedback/updateTaskFeedBack";
        MobclickAgent.onEvent(mContext, "submit_modification");
        MobclickAgent.onEvent(mContext, "modify");
        Log.d("addFeedBack", "addFeedBack: update");
    }
    RequestParams params = new RequestParams();
    params.put("oid", oid);
    params.put("isexist", "1");
    params.put("token", MyApplication.getInstance().getUserInfo().getToken());
    params.put("environmentphotograph", jsonData);
    params.put("inventoryrecord", inventoryRecord);
    params.put("cuoid", mCouid);
    params.put("isUseInviteCard", mUseInviteCard);
    CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
        @Override
        public void onSuccess(Object responseObj) {
            LogUtils.e(responseObj.toString());
            try {
                JSONObject jsonObject = new JSONObject(responseObj.toString());
                boolean success = jsonObject.getBoolean("success");
                Boolean aBoolean = Boolean.valueOf(success);
                if (aBoolean) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = jsonObject.getString("message");
                    mHandler.sendMessage(msg);
                } else {
                    String message = jsonObject.getString("message");
                    // The server's own message is shown before every activity is closed through
                    // message 111.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.what = 111;
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object reasonObj) {
            Toast.makeText(mContext, "任务提交或修改失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
            System.out.println("aaaa" + reasonObj.toString());
        }
    }));
}

@Override
protected void onDestroy() {
    super.onDestroy();
    if (mResumableTask != null) {
        mResumableTask.cancel();
    }
    mHandler.removeCallbacksAndMessages(null);
    ToastSingUtil.cancelToast();
}

/**
 * 数据插入数据库
 */
private void insertUploadItems(UploadItem item) {
    if (table == null) {
        table = new UploadItemTable(this);
    }
    table.insertSingleRecord(item);
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.tv_upload:
            initUploadData();
            break;
        case R.id.upload_back:
            finish();
            break;
    }
}

/**
 * 判断是否已经上传或存在
 */
public boolean mapCombine(String path) {
    Log.d("ResumableUploadActivity", "mapCombine: +");
    return isExist(path);
}

/**
 * 判断数据库中是否存在Upload记录
 */
private boolean isExist(String path) {
    if (table == null) {
        table = new UploadItemTable(this);
    }
    return table.isupload(oid, path);
}

@Override
public void onBackPressed() {
    super.onBackPressed();
    if (mResumableTask != null) {
        mResumableTask.cancel();//退出时取消上传
    }
}
}
