/*
 * Collects a feedback message, an optional contact and photos from the camera or album, uploads
 * the photos to Alibaba Cloud OSS, and then posts the text and the photo URLs to the app server.
 * Attached images are kept as local paths in list, which also backs the grid adapter;
 * onActivityResult adds or removes entries, and the handler field refreshes the grid. On submit,
 * uoloadImg starts one thread per image, and each thread blocks on an OSS put. Success callbacks
 * count up in UPPROCESS, and once every upload has succeeded, mhandler calls addFeedBack. If the
 * server accepts the feedback, every tracked activity is closed and a MainPgaeEvent is posted.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MyGridView;
import com.calverel.xiangpai.View.SelectheadPicPopupWindow;
import com.calverel.xiangpai.adapter.FeedBackAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.ImageUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 意见反馈
 */
@RuntimePermissions
public class FeedBackActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout feedback_back;

    private EditText tv_feedback_content;
    private EditText tv_feedback_contact;
    private TextView tv_feedback_submit;
    private Context mContext;

    private OSS oss;
    private MyGridView mMyGridView;
    /**
     * Local file paths of the attached images, in grid order. The adapter is built over this same
     * list, so any change shows up only after notifyDataSetChanged runs.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell the camera, album and preview results
     * apart.
     */
    private final static int CAMERA_CODE = 1;
    private final static int REQUEST_CODE_ALBUM = 2;
    private final static int VIEW_CODE = 3;
    private FeedBackAdapter adapter;
    private SelectheadPicPopupWindow menuWindow;
    private LinearLayout ll_zxkf;
    /**
     * JSON array text that addFeedBack sends as the url parameter. It holds the OSS URLs of the
     * images, or an empty array when no image is attached.
     */
    private String uoloaddata;
    /**
     * Index of the image last opened in preview. It is removed from list when the preview returns
     * result code 31.
     */
    private int currentPosition = 0;

    /**
     * Message codes: 2 means the feedback was accepted by the server, 10 means every image upload
     * has succeeded, and 11 means an upload failed, such as a timeout or a storage service error.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 给我们以反馈
                    Toast.makeText(mContext, "反馈已提交", Toast.LENGTH_SHORT).show();
                    // initView registered this activity with MyApplication, so it is closed
                    // together with the others.
                    MyApplication.getInstance().finishAllActivity();
                    EventBus.getDefault().post(new MainPgaeEvent(4, "0"));
                    break;
                case 10:
                    DialogUtils.closeSmallLoadingDialog();
                    addFeedBack();
                    break;
                case 11:
                    if (!uploadFailed) {
                        uploadFailed = true;
                        DialogUtils.closeSmallLoadingDialog();
                        Toast.makeText(mContext, "连接超时，上传失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * This counts successful OSS uploads. Completion is detected when it equals list.size(). It is
     * reset at the start of each submission.
     */
    private int UPPROCESS = 0;
    // Set once the user has been told that the current submission failed.
    private boolean uploadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        // Views are looked up before listeners are attached, and the adapter is built over list
        // before any result can add to it. initAli creates the oss client that every later upload
        // uses.
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
        initAli();
    }


    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = FeedBackActivity.this;
        feedback_back = (RelativeLayout) findViewById(R.id.feedback_back);

        tv_feedback_content = (EditText) findViewById(R.id.tv_feedback_content);
        tv_feedback_contact = (EditText) findViewById(R.id.tv_feedback_contact);
        tv_feedback_submit = (TextView) findViewById(R.id.tv_feedback_submit);
        ll_zxkf = (LinearLayout) findViewById(R.id.ll_zxkf);
        mMyGridView = (MyGridView) findViewById(R.id.gridview);
    }

    @Override
    public void setListener() {
        feedback_back.setOnClickListener(this);
        tv_feedback_submit.setOnClickListener(this);
        ll_zxkf.setOnClickListener(this);
        // 设置 适配器
        adapter = new FeedBackAdapter(mContext, list);
        mMyGridView.setAdapter(adapter);

        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("TAG", "onItemClick: " + position + "--" + list.size());
                // A position equal to list.size() is the cell after the last image and opens the
                // picker; lower positions preview that image. For example, with two images,
                // position 2 opens the picker and position 1 previews the second image.
                if (position == list.size()) {
                    showWindow();
                } else {
                    goPreview(position);
                    currentPosition = position;
                }

            }
        });
    }

    @Override
    public void initData() {
        initPersonalData();
    }

    private void initPersonalData() {
        // Asks the server for the login data tied to the user's token. Its data.tool value
        // controls the customer-service row: "1" shows ll_zxkf, and any other value hides it.
        String httpUrl = Constants.BASE_IP + "user/getUserLoginMsg";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject personalInfo = new JSONObject(responseObj.toString());
                    Boolean success = personalInfo.getBoolean("success");
                    Log.d("initPersonalData", "onSuccess: " + responseObj.toString());
                    if (success) {
                        JSONObject obdata = personalInfo.optJSONObject("data");
                        String servicetool = obdata.optString("tool");
                        if (servicetool.equals("1")) {
                            ll_zxkf.setVisibility(View.VISIBLE);
                        } else {
                            ll_zxkf.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(getApplicationContext(), "数据获取失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    private void initAli() {
        // The OSS client is built once and shared by all upload threads. The SDK runs at most
        // three puts at a time and retries a failed put up to two times.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(3); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), Constants.OSS_ENDPOINT, credentialProvider, conf);
    }

    private void goPreview(int int1) {
        Intent intent = new Intent(mContext, PictureResultActivity.class);
        // Opens the preview with the image's path. onActivityResult deletes the image at
        // currentPosition if the preview finishes with result code 31.
        intent.putExtra("picCode", "31");
        intent.putExtra("picPath", list.get(int1));
        startActivityForResult(intent, VIEW_CODE);
    }

    /**
     * 显示popupWindow
     */
    private void showWindow() {
        // 实例化SelectPicPopupWindow
        // 显示窗口
        View rootView = new View(mContext);
        menuWindow = new SelectheadPicPopupWindow(FeedBackActivity.this, new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_pick_photo:
                        // The album is opened directly, while the camera goes through the
                        // generated dispatcher so that the CAMERA permission is checked or
                        // requested first.
                        pickFromAlbumRequest();
                        break;
                    case R.id.btn_take_photo:
                        FeedBackActivityPermissionsDispatcher.takePhotoWithPermissionCheck(FeedBackActivity.this);
                        break;
                    case R.id.btn_cancel:

                        break;
                    default:
                        break;
                }
            }
        });
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the whole activity to 0.7 opacity while the popup is shown; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;//0~1
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;//0~1
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 调用相册
     */
    private void pickFromAlbumRequest() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Restricts ACTION_PICK to images; the chosen item returns as a Uri under
        // REQUEST_CODE_ALBUM.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    public void takePhoto() {
        LogUtils.e("走到这里了");
        // Runs the helper's own check with argument 2 in addition to the framework grant. If the
        // check fails, the settings dialog is shown instead of the camera.
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileprovider", new File(getPhotopath())));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotopath())));
            }
            startActivityForResult(intent, CAMERA_CODE);
        } else {
            showRationDialog();
        }
    }

    /**
     * 当-权限已被申请且用户没有禁止-，回调该方法
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    void cameraOnShow(final PermissionRequest request) {
        request.proceed();
    }

    /***
     * 当权限被 拒绝， 会 回调该方法
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    void cameraOndenied() {
        showRationDialog();
    }

    /**
     * 当权限被禁止且没有询问，回调该方法
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void cameraOnNever() {
        showRationDialog();
    }

    //用户拒绝后，提示用户打开权限
    private void showRationDialog() {
        LogUtils.e("展示需求权限");
        new AlertDialog.Builder(this).setTitle("提示").setMessage("需要相机的权限，才能拍摄照片").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 跳转到设置界面
                CheckPermissionsUtils.gotoPermissionAct(FeedBackActivity.this);
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //点了取消，也起不了啥作用。。
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FeedBackActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * 获取photo路径
     *
     * @return
     */
    private String getPhotopath() {
        // 照片全路径
        String fileName = "";
        // 文件夹路径
        String pathUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
        // The fixed name means every capture overwrites the same file. onActivityResult copies
        // each shot to its own path before the next capture can overwrite it.
        String imageName = "imageTest.jpg";
        File file = new File(pathUrl);
        // Makes sure the public Pictures folder exists, so the camera app can write its file
        // there.
        file.mkdirs();// 创建文件夹
        fileName = pathUrl + imageName;
        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            case CAMERA_CODE:// 调用相机拍照
                // Accepts a new photo only while fewer than four images are attached. The raw
                // capture is rotated and scaled, saved under a new FileUtil path, and that path is
                // added to list.
                if (list.size() < 4 && resultCode == Activity.RESULT_OK) {
                    Bitmap mBitmap = getBitmapFromUrl(getPhotopath(), 600, 800);
                    String picpath = FileUtil.initPath("feedback", "fb");
                    saveBitmap(mBitmap, picpath);
                    list.add(picpath);
                    Log.d("TAG", "onActivityResult: camera");
                    handler.sendEmptyMessage(1);
                }
                break;
            case REQUEST_CODE_ALBUM:
                if (result != null && resultCode == Activity.RESULT_OK) {
                    // Stores the file-system path resolved from the returned Uri, and then
                    // refreshes the grid.
                    String photoPath = getRealFilePath(result.getData());
                    list.add(photoPath);
                    Log.d("TAG", "onActivityResult: pick");
                    handler.sendEmptyMessage(1);
                }
                break;
            case VIEW_CODE:
                // Result code 31 from the preview means the image at currentPosition should be
                // removed.
                if (result != null && resultCode == 31) {
                    list.remove(currentPosition);
                    handler.sendEmptyMessage(1);
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * Turns a Uri into a file path. A null Uri returns null, a Uri with no scheme or the file
     * scheme returns its path, and a content Uri is resolved through the media DATA column of its
     * first row. Any other scheme, or a missing column, returns null.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to picpath, and then broadcasts a media-scan
     * request so that the gallery indexes the new file.
     */
    public void saveBitmap(Bitmap bitmap, String picpath) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(picpath);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (bitmap != null) {
                // The bitmap is recycled after it is written, so the caller must not use it again.
                bitmap.recycle();
                System.gc();
            }
            // 更新媒体库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(picpath));// 设置图片路径
            intent.setData(uri);
            sendBroadcast(intent);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates the photo upright and scales it so that its short side becomes 900 pixels. Example:
     * for a 3000x4000 portrait, newHeight is 4000*900/3000 = 1200 and bl is 0.3, so the result is
     * 900x1200. For a 4000x3000 landscape, newWidth is 1200, and both factors are again 0.3.
     */
    private Bitmap getBitmapFromUrl(String path, double width, double height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //确定这个文件是否是需要旋转的
        int pictureDegree = ImageUtil.readPictureDegree(getPhotopath());
        Bitmap mBitmap = BitmapFactory.decodeFile(path);
        Bitmap rotatedBitmap = ImageUtil.rotateToDegrees(mBitmap, pictureDegree);
        options.inJustDecodeBounds = false;
        int widthshow = rotatedBitmap.getWidth();
        int heightshow = rotatedBitmap.getHeight();
        // 按短边缩放到900计算比例
        System.out.println("ggg高度=" + heightshow + "宽度" + widthshow);
        float bl = 0;
        double newWidth = 0;
        double newHeight = 0;
        Matrix m = new Matrix();
        int maxbl = 900;
        if (widthshow <= heightshow) {
            // Integer arithmetic truncates the long side. For example, 1000x1333 gives newHeight
            // 1199, so the height factor becomes 1199/1333 instead of exactly 0.9.
            newHeight = heightshow * maxbl / widthshow;
            bl = (float) (maxbl / (double) widthshow);
        } else {
            newWidth = widthshow * maxbl / heightshow;
            bl = (float) (maxbl / (double) heightshow);
        }
        m.postScale(bl, (float) (widthshow <= heightshow ? newHeight / (double) heightshow : newWidth / (double) widthshow));// 长和宽放大缩小的比例
        // The final true enables bilinear filtering while the matrix is applied.
        Bitmap newBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, widthshow, heightshow, m, true);
        if (null != mBitmap) {
            // Both intermediate bitmaps are freed; only the newly created, scaled copy is
            // returned.
            mBitmap.recycle();
        }

        if (null != rotatedBitmap) {
            rotatedBitmap.recycle();
        }
        return newBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.tv_feedback_submit:
                // Feedback text is required after trimming. With images attached, the OSS upload
                // runs first; without images, the message is submitted at once with an empty URL
                // array.
                if (tv_feedback_content.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入留言反馈", Toast.LENGTH_SHORT).show();
                } else {
                    if (list.size() > 0) {
                        try {
                            uoloadImg();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        uoloaddata = new JSONArray().toString();
                        addFeedBack();
                    }
                }
                break;
            case R.id.ll_zxkf:
                // 咨询客服
                break;
            default:
                break;
        }
    }

    private void addFeedBack() {
        // Records a submit_feedback analytics event, and then posts the contact, message, image
        // URL list and token. A reply with success true sends message 2 to mhandler; otherwise,
        // the server's message field is shown as a toast.
        MobclickAgent.onEvent(mContext, "submit_feedback");
        Log.d("TAG", "addFeedBack: " + uoloaddata);
        String httpUrl = Constants.BASE_IP + "leaveMessage/addLeaveMessage";

        RequestParams params = new RequestParams();
        String strmessag = tv_feedback_content.getText().toString().trim();

        params.put("contact", tv_feedback_contact.getText().toString().trim());
        params.put("message", strmessag);
        params.put("url", uoloaddata);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        //发起请求
        CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject Userdata = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + Userdata.toString());
                    Boolean success = Userdata.getBoolean("success");
                    if (success) {
                        mhandler.sendEmptyMessage(2);
                    } else {
                        String message = Userdata.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(FeedBackActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void uoloadImg() throws JSONException {
        // Both counters are reset so that results from an earlier submit do not count toward this
        // one.
        UPPROCESS = 0;
        uploadFailed = false;
        DialogUtils.showSmallLoadingDialog(mContext, "反馈上传中...");
        // The local time, formatted as yyyyMMdd_HHmmss, keeps object keys from different
        // submissions apart.
        String datastr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";

        //构造Post表单
        String facefilename = "feedback/" + "A" + datastr + "feedback_";
        JSONArray js = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            //构造上传请求
            final String uploadFilePath = list.get(i);
            // Object keys are numbered from 1 in list order, so two images become
            // feedback/A<time>_feedback_1.jpg and _2.jpg. Each URL is the endpoint joined to its
            // key.
            final String uploadObject = facefilename + (i + 1) + ".jpg";
            String ossfaceurl = Constants.OSS_ENDPOINT + "/" + uploadObject;
            js.put(ossfaceurl);
            //开启线程上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalFile(Constants.OSS_BUCKET_NAME, uploadObject, uploadFilePath);
                }
            }).start();
        }
        // The URL array is built from the keys before any upload finishes. addFeedBack reads it
        // only after mhandler receives message 10.
        uoloaddata = js.toString();
    }

    /**
     * Uploads one local file to the given bucket and key, and then blocks the calling thread until
     * the SDK task ends. The SDK reports the outcome through the callbacks.
     */
    public void asyncPutObjectFromLocalFile(String bucketName, String objectKey, String uploadFilePath) {
        // 构造上传请求

        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        ObjectMetadata metadata = new ObjectMetadata();
        // Attaches an empty content type and a fixed custom metadata pair to the object.
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(metadata);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Completion is detected by count rather than by order. With three images,
                // whichever success arrives third sends message 10.
                UPPROCESS++;
                if(UPPROCESS==list.size()){
                    mhandler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Any failure closes the loading dialog and notifies the user once.
                mhandler.sendEmptyMessage(11);
            }
        });
        // This call is why uoloadImg never calls the method on the main thread.
        task.waitUntilFinished(); // 等待任务完成
    }

    /**
     * Message 1 redraws the grid after list has changed in onActivityResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d("TAG", "handleMessage: 1");
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
}
