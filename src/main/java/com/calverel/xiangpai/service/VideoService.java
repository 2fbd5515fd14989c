/*
 * Runs a floating camera recorder as a service: it adds a full-screen overlay window holding a
 * CameraGLView and control buttons, then wires their touches and clicks. Starting a recording
 * builds a MediaMuxerWrapper with a video and an audio encoder, and a single-thread executor runs
 * a loop that posts a tick to the main-thread Handler every timeStep while not paused; each tick
 * advances the on-screen timer and re-checks free storage. The window can shrink to a third of the
 * screen width and a fifth of its height, be dragged, be covered by a black image or be hidden,
 * either from its own buttons or through the FloatWindowCallBack methods, and
 * FloatWindowControllor is kept told of the running, window and record state. Saving, discarding
 * or closing stops the muxer and calls stopSelf, and onDestroy removes the overlay.
 */
package com.calverel.xiangpai.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.opengl.Constants;
import com.calverel.xiangpai.opengl.FinishVideoSelectAct;
import com.calverel.xiangpai.opengl.camera.CameraGLView;
import com.calverel.xiangpai.opengl.record.MediaAudioEncoder;
import com.calverel.xiangpai.opengl.record.MediaEncoder;
import com.calverel.xiangpai.opengl.record.MediaMuxerWrapper;
import com.calverel.xiangpai.opengl.record.MediaVideoEncoder;
import com.calverel.xiangpai.utils.TimeUtils;
import com.calverel.xiangpai.utils.DensityUtils;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.RomUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with FloatWindowControllor in onCreate, so code holding the controller can resize,
 * hide, show or pause this recorder through the callback methods near the end of the class.
 */
public class VideoService extends Service implements FloatWindowCallBack {
    private Button btnShow;
    private WindowManager mWindowManager;
    private View mRecorderView;
    private CameraGLView mSurfaceView;
    private LinearLayout ll_record;
    private CamcorderProfile mProfile;
    private ImageView btnStart;
    private ImageView btnHide;
    private ImageView btn_close;
    private TextView tv_time;
    private TextView btnsave;
    private ImageView btnSmallwindow;
    private TextView btnfull;
    private RelativeLayout rl_top;
    private WindowManager.LayoutParams mLayoutParams;
    private int screenWidth;
    private int screenHeight;
    /**
     * Raw screen coordinates of the last touch-down and of the latest move or up event;
     * needIntercept compares them to tell a drag from a tap.
     */
    private int mStartX;
    private int mStartY;
    private int mEndY;
    private int mEndX;
    private ImageView img_black;
    /**
     * Encoders and muxer are set together by startRecording1 and are null when no recording is
     * open; the start button reads mMuxer == null as idle.
     */
    private MediaVideoEncoder mMediaVideoEncoder;
    private MediaMuxerWrapper mMuxer;
    private MediaAudioEncoder mMediaAudioEncoder;
    private LinearLayout mLlClose;
    private ImageView ivSaveVideo;
    private TextView tvStart;
    /**
     * Single thread that runs recordRunnable, so only one timer loop runs per submitted recording.
     */
    ExecutorService executorService;
    /**
     * Created while the service is constructed on the main thread, so ticks sent from the executor
     * thread are handled on the UI thread, where touching views is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    updateTimestamp();
                    break;
                case 258:
                    DialogUtils.closeSaveLoadingDialog();
                    break;
            }
        }
    };


    /**
     * These flags are written on the main thread and read by the loop on the executor thread,
     * hence volatile; pausing is set by user or callback pauses, autoPausing is only ever cleared
     * here, and either one freezes the timer.
     */
    public volatile boolean serviceIsRunning = true;
    private volatile boolean autoPausing = false;
    private volatile boolean recordFlag = false;
    private volatile boolean pausing = false;
    /**
     * Milliseconds of unpaused recording, advanced by timeStep on each tick and reset to zero when
     * recordRunnable starts.
     */
    long timeCount = 0l;
    private long timeStep = 1000;
    private boolean isCanceldEditor = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The theme is set before any layout is inflated so the views pick it up.
        setTheme(R.style.notitle);
        FloatWindowControllor.getInstance().registerCallBack(this);
        executorService = Executors.newSingleThreadExecutor();
        serviceIsRunning = true;
        // Order matters: the layout params must exist before addWindowView2Window, and the views
        // must be inflated before they are added and before initClick attaches listeners to them.
        initWindowParams();
        initView();
        addWindowView2Window();
        initClick();
        FloatWindowControllor.getInstance().setRunning(true);
        // THRESHOLD_VLAUE is declared further down, but field initializers run during
        // construction, so it already holds 1 GiB here; at or below it a warning with the
        // formatted free size is shown.
        long storage = Constants.getDataSize();
        if (storage <= THRESHOLD_VLAUE) {
            showSDSizeDialog(Constants.getFormatSize(this, storage), true);
        }

        // On Vivo devices the recorder starts directly in the small window.
        if (RomUtil.isVivo()) {
            goSmallWindow();
        }
    }

    /**
     * With b true the dialog only warns and shows the free size s; with b false storage is treated
     * as full, and an open recording is paused first and the start icon swapped so a later tap
     * resumes it.
     */
    private void showSDSizeDialog(String s, boolean b) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = DensityUtils.dp2px(this, 130);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_video_hide, null);
        // The window type follows the same API-level choice as the main overlay, so a service with
        // no activity can still show this dialog above other apps.
        if (Build.VERSION.SDK_INT >= 26) {//Build.VERSION_CODES.O=26
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }else if(Build.VERSION.SDK_INT >= 24){
            alertDialog.getWindow().setType( WindowManager.LayoutParams.TYPE_PHONE);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        }
        TextView tv_hide = (TextView) v.findViewById(R.id.tv_hide);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        if (b) {
            tv_content.setText("您的存储空间仅剩" + s + ",建议清理存储空间");
        } else {
            if (recordFlag) {
                pausing = true;
                mMediaVideoEncoder.pause();
                mMediaAudioEncoder.pause();
                btnStart.setBackgroundResource(R.drawable.start_video);
            }
            tv_content.setText("储存空间已满，继续录制视频将存为无效文件，建议清理储存空间后再进行录制");
        }
        tv_hide.setText("确定");
        tv_hide.setOnClickListener((view) -> {
            alertDialog.dismiss();

        });
        // Posted to the main Handler so it may be called from any thread; the content view is set
        // after show because AlertDialog installs its own content when first shown.
        mHandler.post(() -> {
            alertDialog.show();
            alertDialog.setContentView(v);
        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command resumes the camera preview and, during a recording, clears
        // autoPausing so the timer loop can tick again.
        mSurfaceView.onResume();
        if (recordFlag && autoPausing) {
            autoPausing = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initWindowParams() {
        DisplayMetrics disMetrics = getResources().getDisplayMetrics();
        screenWidth = disMetrics.widthPixels;
        screenHeight = disMetrics.heightPixels;

        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {//Build.VERSION_CODES.O=26
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if(Build.VERSION.SDK_INT >= 24){
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        }

        // Not focusable so key input keeps going to the app underneath, while the overlay may
        // still cover the whole screen including the status bar area.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.width = screenWidth;
        mLayoutParams.height = screenHeight;
        // With RIGHT gravity the x offset is measured from the right edge, which is why the drag
        // code computes x as screenWidth minus the finger position.
        mLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
    }


    private void initView() {
        mRecorderView = LayoutInflater.from(this).inflate(R.layout.recorder_layout, null);
        mSurfaceView = (CameraGLView) mRecorderView.findViewById(R.id.sv_recorder);
        ll_record = (LinearLayout) mRecorderView.findViewById(R.id.ll_record);
        rl_top = (RelativeLayout) mRecorderView.findViewById(R.id.rl_top);
        btnStart = (ImageView) mRecorderView.findViewById(R.id.btnStart);
        btnHide = (ImageView) mRecorderView.findViewById(R.id.btnhide);
        btn_close = (ImageView) mRecorderView.findViewById(R.id.btn_close);
        btnsave = (TextView) mRecorderView.findViewById(R.id.btnsave);
        btnSmallwindow = (ImageView) mRecorderView.findViewById(R.id.btnSmallwindow);
        btnfull = (TextView) mRecorderView.findViewById(R.id.btnfull);
        tv_time = (TextView) mRecorderView.findViewById(R.id.tv_time);
        tvStart = (TextView) mRecorderView.findViewById(R.id.tvStart);
        img_black = (ImageView) mRecorderView.findViewById(R.id.img_black);
        ivSaveVideo = (ImageView) mRecorderView.findViewById(R.id.iv_saveVideo);
        mLlClose = mRecorderView.findViewById(R.id.ll_close);
        btnShow = mRecorderView.findViewById(R.id.btn_show);
        // Saving stays disabled until at least one full second has been counted by
        // updateTimestamp.
        ivSaveVideo.setEnabled(false);
    }


    private void addWindowView2Window() {
        mWindowManager.addView(mRecorderView, mLayoutParams);
    }


    /**
     * 神隐小窗口
     */

    private void goSmallWindow() {
        tv_time.setVisibility(View.GONE);
        rl_top.setVisibility(View.GONE);
        btnfull.setVisibility(View.GONE);
        ll_record.setVisibility(View.GONE);
        btnHide.setVisibility(View.GONE);
        btnSmallwindow.setVisibility(View.GONE);
        hideRecorder(true);
        FloatWindowControllor.getInstance().setWindowStatus(true);
        EventBus.getDefault().post(new FinishVideoSelectAct());
    }

    /**
     * Restores the controls and full size; btnfull stays hidden in both modes, so a tap on the
     * preview or the goFullWindow callback is the route back.
     */
    private void goFullllWindow() {
        tv_time.setVisibility(View.VISIBLE);
        rl_top.setVisibility(View.VISIBLE);
        btnfull.setVisibility(View.GONE);
        ll_record.setVisibility(View.VISIBLE);
        btnHide.setVisibility(View.VISIBLE);
        btnSmallwindow.setVisibility(View.VISIBLE);
        hideRecorder(false);

        FloatWindowControllor.getInstance().setWindowStatus(false);
    }


    /**
     * 拖动手势
     */
    private boolean needIntercept() {
        // A move beyond 50 px on either axis counts as a drag; for example, down at (100, 200) and
        // now at (130, 260) gives dy 60, so it is a drag.
        return Math.abs(mStartX - mEndX) > 50 || Math.abs(mStartY - mEndY) > 50;
    }

    /**
     * For a 1080 x 1920 screen the small window is 360 x 384 and the full window 1080 x 1920; the
     * change takes effect through updateViewLayout.
     */
    public void hideRecorder(boolean small) {
        if (small) {
            mLayoutParams.width = screenWidth / 3;
            mLayoutParams.height = screenHeight / 5;
        } else {
            mLayoutParams.width = screenWidth;
            mLayoutParams.height = screenHeight;
        }
        mWindowManager.updateViewLayout(mRecorderView, mLayoutParams);
    }

    /**
     * Runs once per tick on the main thread; each call re-reads free storage and, at or below
     * MIN_SIZE, shows the full-storage dialog, which also pauses the recording.
     */
    private void updateTimestamp() {
        timeCount += timeStep;
        if (timeCount >= 1000) {
            ivSaveVideo.setEnabled(true);
        }
        tv_time.setText(TimeUtils.long2String(timeCount));
        if(Constants.getDataSize()<=MIN_SIZE){
            showSDSizeDialog("",false);

        }
    }

    private void initClick() {
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = (int) event.getRawX();
                        mStartY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mEndX = (int) event.getRawX();
                        mEndY = (int) event.getRawY();
                        if (needIntercept()) {
                            // Centres the window on the finger; with screenWidth 1080, rawX 900
                            // and a measured width of 360, x = 1080 - 900 - 180 = 0, so the window
                            // touches the right edge.
                            mLayoutParams.x = screenWidth - (int) event.getRawX() - mRecorderView.getMeasuredWidth() / 2;
                            mLayoutParams.y = (int) event.getRawY() - mRecorderView.getMeasuredHeight() / 2;
                            mWindowManager.updateViewLayout(mRecorderView, mLayoutParams);
                            // Returning true consumes the drag; short movements fall through to
                            // false so the click listener still fires.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mEndX = (int) event.getRawX();
                        mEndY = (int) event.getRawY();
                        // A lift after a drag is consumed so it is not also taken as a click that
                        // would enlarge the window.
                        if (needIntercept()) {
                            return true;
                        }

                        break;
                }
                return false;
            }
        });

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the black cover is visible, and a tap only acts when
                // the window is small.
                if (img_black.getVisibility() == View.GONE) {
                    if (FloatWindowControllor.getInstance().isSmallWindow()) {
                        goFullllWindow();
                    }
                }
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_black.getVisibility() == View.GONE) {
                    // startRecording1 can fail and leave mMuxer null, so the null check is
                    // repeated before the UI switches to recording mode.
                    if (mMuxer == null) {
                        startRecording1();
                        if (mMuxer == null) {
                            return;
                        }
                        btnStart.setBackgroundResource(R.drawable.pause_video);
                        ivSaveVideo.setBackgroundResource(R.drawable.img_finish);
                        // Starts the timer loop; recordFlag is set here as well as inside the
                        // runnable, so the flag is already true when this handler returns.
                        executorService.execute(recordRunnable);
                        recordFlag = true;
                        FloatWindowControllor.getInstance().setRecordStatus(true);
                    } else {
                        // A getState() of false leads to pausing and true to resuming both
                        // encoders, with pausing mirrored so the timer loop stops or continues in
                        // step.
                        if (mMediaVideoEncoder != null && mMediaVideoEncoder.getState() == false) {
                            pausing = true;
                            mMediaVideoEncoder.pause();
                            mMediaAudioEncoder.pause();
                            btnStart.setBackgroundResource(R.drawable.start_video);
                        } else if (mMediaVideoEncoder != null && mMediaVideoEncoder.getState() == true) {
                            pausing = false;
                            mMediaVideoEncoder.resume();
                            mMediaAudioEncoder.resume();
                            btnStart.setBackgroundResource(R.drawable.pause_video);
                        }
                    }
                }
            }
        });
        // Stops the muxer and the service without posting a VideoEvent, unlike the finish icon
        // below.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_black.getVisibility() == View.GONE) {
                    if (mMuxer != null) {
                        recordFlag = false;
                        mMuxer.stopRecording();
                        mMuxer = null;
                        VideoService.this.stopSelf();
                    }
                }
            }
        });
        // While recording, closing asks for confirmation through showDialog; otherwise the service
        // stops at once.
        mLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_black.getVisibility() == View.GONE) {
                    if (recordFlag) {
                        showDialog();
                    } else {
                        VideoService.this.stopSelf();
                    }
                }
            }
        });
        btnSmallwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_black.getVisibility() == View.GONE) {
                    goSmallWindow();
                }
            }
        });
        btnfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFullllWindow();
            }
        });

        btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder dialog's confirm button toggles the black cover.
                showRemiderDialog();
            }
        });
        // Toggles the black cover over the preview; uncovering also re-enables btnHide, which
        // showRemiderDialog disables while covered.
        btnShow.setOnClickListener((view) -> {
            if (img_black.getVisibility() == View.GONE) {
                img_black.setVisibility(View.VISIBLE);
                btnShow.setVisibility(View.VISIBLE);
            } else {
                img_black.setVisibility(View.GONE);
                btnShow.setVisibility(View.GONE);
                btnHide.setEnabled(true);
            }
        });
        // Finishing posts FinishVideoSelectAct and a VideoEvent carrying the output path and the
        // controller's module flag; the path is read before mMuxer is cleared.
        ivSaveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMuxer != null) {
                    mMuxer.stopRecording();
                    EventBus.getDefault().post(new FinishVideoSelectAct());
                    FloatWindowControllor.getInstance().setRecordStatus(false);
                    EventBus.getDefault().post(new VideoEvent(mMuxer.getOutputPath(), FloatWindowControllor.getInstance().getIsModule()));
                    mMuxer = null;
                    recordFlag = false;
                    stopSelf();

                }
            }
        });
    }


    /**
     * The file name joins the current time, the controller's oid and the suffix _vid.mp4. Both
     * encoders are built against the muxer before prepare and startRecording; on IOException all
     * three fields return to null so the caller sees the failure through mMuxer.
     */
    private void startRecording1() {
        try {
            String file = Constants.getPath("", TimeUtils.getCurrentTime() + "_" + FloatWindowControllor.getInstance().getOid() + "_vid.mp4");
            mMuxer = new MediaMuxerWrapper(file);

            mMediaVideoEncoder = new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mSurfaceView.getVideoWidth(), mSurfaceView.getVideoHeight());
            mMediaAudioEncoder = new MediaAudioEncoder(mMuxer, mMediaEncoderListener);

            mMuxer.prepare();
            mMuxer.startRecording();
            FloatWindowControllor.getInstance().setRecordStatus(true);
        } catch (final IOException e) {
            mMuxer = null;
            mMediaVideoEncoder = null;
            mMediaAudioEncoder = null;
            FloatWindowControllor.getInstance().setRecordStatus(false);
            e.printStackTrace();
        }
    }

    /**
     * Resets the flags and counter on the executor thread, then loops until recordFlag is cleared
     * by save, discard or onDestroy, or serviceIsRunning goes false. While paused the loop keeps
     * re-checking the flags without sleeping or posting, so timeCount holds still.
     */
    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            recordFlag = true;
            pausing = false;
            autoPausing = false;
            timeCount = 0l;
            try {
                while (recordFlag && serviceIsRunning) {
                    if (!pausing && !autoPausing) {
                        Thread.sleep(timeStep);
                        mHandler.sendEmptyMessage(16);
                    }

                }
                recordFlag = false;

            } catch (Exception e) {
                FloatWindowControllor.getInstance().setRecordStatus(false);
                VideoService.this.stopSelf();
                e.printStackTrace();
            }
        }
    };

    /**
     * Confirming toggles the black cover; while the cover is shown btnHide is disabled, and
     * uncovering re-enables it.
     */
    private void showRemiderDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = DensityUtils.dp2px(this, 130);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_video_hide, null);
        if (Build.VERSION.SDK_INT >= 26) {//Build.VERSION_CODES.O=26
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT >= 24) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        }
        TextView tv_hide = (TextView) v.findViewById(R.id.tv_hide);
        tv_hide.setOnClickListener((view) -> {
            alertDialog.dismiss();
            if (img_black.getVisibility() == View.GONE) {
                img_black.setVisibility(View.VISIBLE);
                btnShow.setVisibility(View.VISIBLE);
                btnHide.setEnabled(false);
            } else {
                img_black.setVisibility(View.GONE);
                btnShow.setVisibility(View.GONE);
                btnHide.setEnabled(true);
            }
        });
        mHandler.post(() -> {
            alertDialog.show();
            alertDialog.setContentView(v);
        });

    }

    /**
     * Confirmation for closing during a recording: cancel only dismisses and recording continues,
     * while confirm stops the muxer, deletes the file it wrote and stops the service.
     */
    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = DensityUtils.dp2px(this, 120);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_editor_video, null);
        if (Build.VERSION.SDK_INT >= 26) {//Build.VERSION_CODES.O=26
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT >= 24) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        }
        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView positive = (TextView) v.findViewById(R.id.tv_postitve);
        cancel.setOnClickListener((view) -> {
            alertDialog.dismiss();
        });
        positive.setOnClickListener((view) -> {
            recordFlag = false;
            EventBus.getDefault().post(new FinishVideoSelectAct());
            FloatWindowControllor.getInstance().setRecordStatus(false);
            if (mMuxer != null) {
                mMuxer.stopRecording();
                // The output path is read before mMuxer is set to null.
                File file = new File(mMuxer.getOutputPath());
                file.delete();
                mMuxer = null;
            }
            alertDialog.dismiss();
            stopSelf();
        });


        mHandler.post(() -> {
            alertDialog.show();
            alertDialog.setContentView(v);
        });

    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Clearing both flags first lets the timer loop leave its while condition; an open
        // recording is stopped, the camera view released and the overlay removed before the
        // controller is told the service is gone.
        recordFlag = false;
        serviceIsRunning = false;
        if (mMuxer != null) {
            mMuxer.stopRecording();
            mMuxer = null;
        }
        mSurfaceView.reslease();
        if (mRecorderView != null) {
            mWindowManager.removeView(mRecorderView);
        }
        FloatWindowControllor.getInstance().setRunning(false);
        FloatWindowControllor.getInstance().setRecordStatus(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 1 GiB (1073741824 bytes) triggers the startup warning; 50 MiB (52428800 bytes) triggers the
     * full-storage dialog on each tick.
     */
    private long THRESHOLD_VLAUE = 1024l * 1024l * 1024l;
    private long MIN_SIZE = 50l * 1024l * 1024l;
    /**
     * Hands the prepared video encoder to the camera view and detaches it when that encoder stops;
     * audio encoder events are ignored.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener
            = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                mSurfaceView.setVideoEncoder((MediaVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                mSurfaceView.setVideoEncoder(null);
            }
        }
    };


    /**
     * Acts only when the controller reports the small window, so a full-size window is left as is.
     */
    @Override
    public void goFullWindow() {
        if (FloatWindowControllor.getInstance().isSmallWindow()) {
            goFullllWindow();
        }

    }

    @Override
    public void goSmallWindowCallBack() {

        goSmallWindow();
    }

    /**
     * Same pause as the start button while recording; setting pausing also freezes the timer loop.
     */
    @Override
    public void pauseRecordCallBack() {
        if (recordFlag) {
            pausing = true;
            mMediaVideoEncoder.pause();
            mMediaAudioEncoder.pause();
            btnStart.setBackgroundResource(R.drawable.start_video);
        }
    }

    /**
     * The visibility checks avoid repeat updates and keep the controller's hidden flag in step
     * with the overlay.
     */
    @Override
    public void goneWindowCallBack() {
        if (mRecorderView.getVisibility() != View.GONE) {
            mRecorderView.setVisibility(View.GONE);
            FloatWindowControllor.getInstance().setWindowHidden(true);
        }
    }

    @Override
    public void visityWindowCallBack() {
        if (mRecorderView.getVisibility() == View.GONE) {
            mRecorderView.setVisibility(View.VISIBLE);
            FloatWindowControllor.getInstance().setWindowHidden(false);

        }
    }

    @Override
    public Resources getResources() {
        //禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // Forces fontScale to 1.0; on API 17 and later the resources come from a context built
        // with that configuration and scaledDensity is recomputed, so a density of 3.0 with a
        // system fontScale of 1.3 gives a scaledDensity of 3.0.
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (resources != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                resources = createConfigurationContext(configuration).getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }
}
