/*
 * Records microphone audio with MediaRecorder in a bound service and reports loudness and elapsed
 * time to one listener. Clients bind, get the instance through MsgBinder and call startRecord,
 * then stopRecord to keep the file or cancelRecord to delete it. A non-null mMediaRecorder marks
 * an active recording: startRecord refuses a second start, and updateMicStatus keeps polling every
 * SPACE milliseconds through mHandler only while it is set. Stop and cancel clear it and the
 * recording flags; stop also returns the duration and passes the file path to onStop.
 */
package com.calverel.xiangpai.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.utils.TimeUtils;

import java.io.File;
import java.io.IOException;

// 此录音方式可以支持后台录音(Service方式)
public class AudioRecoderService extends Service {

    private final String TAG = "fan";
    /**
     * 600,000 ms, handed to setMaxDuration so MediaRecorder stops capturing after ten minutes.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长10分钟(毫秒)

    private String FolderPath;
    private long startTime;
    private long endTime;
    /**
     * Set true with ModuleBean's recording state after a successful start, false on stop or
     * cancel.
     */
    private boolean flag = false;
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    /**
     * Built without a looper argument, so polls run on the thread that constructs the service.
     */
    private final Handler mHandler = new Handler();

    private MediaRecorder mMediaRecorder;// 录音

    private AudioRecord mAudioRecorder;//录音

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private String filePath;
    /**
     * Divisor for the amplitude; with 1 the ratio is the raw amplitude.
     */
    private int BASE = 1; // 音量大小基值
    /**
     * Milliseconds between amplitude polls.
     */
    private int SPACE = 100;// 间隔取样时间

    public AudioRecoderService() {
        this(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/XiangPaiMedia/");
    }

    public AudioRecoderService(String Folder) {
        // 保存文件的路径
        File folder = new File(Folder);
        if (!folder.exists()) {
            // 如果不存在,则创建
            folder.mkdirs();
        }
        FolderPath = Folder;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {
        public AudioRecoderService getService() {
            return AudioRecoderService.this;
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        if (mMediaRecorder != null) {
            // A recorder exists only while recording (stop, cancel and a failed start drop it), so
            // a second start leaves the running recording alone.
            return;
        }
        mMediaRecorder = new MediaRecorder();

        try {
            // 设置音频文件的来源：麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置录制的音频格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // 设置所录制音频文件的编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // 设置所录制音频文件的输出路径

            filePath = FolderPath + TimeUtils.getCurrentTime() + ".raw";
            // The name is the folder plus a TimeUtils timestamp and ".raw", so the folder path
            // must end with a separator, as the default one does.
            mMediaRecorder.setOutputFile(filePath);
            // 设置获取音频的最大时间,超过不录
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // The first poll runs at once and schedules the next; getMaxAmplitude reports the peak
            // since its previous call.
            updateMicStatus();
            Log.e(TAG, "startTime" + startTime);

        } catch (IllegalStateException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            // A failed prepare or start releases and drops the recorder, so another startRecord
            // can try again and the flags stay false.
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        } catch (IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        }
        // These flags are set only after prepare and start succeeded.
        setFlag(true);
        ModuleBean.setRecording(true);

    }

    /**
     * 停止录音
     */
    public long stopRecord() {
        if (mMediaRecorder == null)
            return 0L;
        endTime = System.currentTimeMillis();
        mMediaRecorder.stop();
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        setFlag(false);
        ModuleBean.setRecording(false);

        // The listener must be set before stopping; it gets the path before the path is cleared.
        audioStatusUpdateListener.onStop(filePath);
        filePath = "";
        // Duration from the successful start to this stop, e.g. started at 1000 and stopped at
        // 61000 gives 60000 ms.
        return endTime - startTime;
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        // The recorder is stopped and released before its file is deleted below.
        mMediaRecorder.stop();
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        setFlag(false);
        ModuleBean.setRecording(false);

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }

    public void setOnAudioStatusUpdateListener(
            OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 更新麦克状态
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // Amplitude 1000 gives ratio 1000 and 20 * log10(1000) = 60 dB; amplitude 0 or 1 gives
            // a ratio of at most 1, so that tick sends no update but polling continues.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
                System.out.println("volume==" + db);
                if (audioStatusUpdateListener != null) {
                    audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis()
                            - startTime);
                }

            }
            // Rescheduling only while the recorder exists means stop or cancel ends the loop at
            // the next tick.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    public interface OnAudioStatusUpdateListener {
        void onStop(String filePath);

        void onUpdate(double db, long time);
    }
}
