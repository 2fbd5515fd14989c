/*
 * Records audio in a bound service with pause and resume, and reports elapsed recording time to
 * one listener. Clients bind, get the instance through MsgBinder, then call startRecord,
 * pauseRecording, startRecord again to resume, and stopRecordingAndConvertFile. These calls and
 * the recorder callbacks share isRecording, isPause, startTime and pauseTime. A Handler message
 * loop, started from startRecord through Volume, calls updateMicStatus every 100 ms while
 * recording. Stopping pauses the recorder, gives the file path to the listener's onStop, asks the
 * media scanner to index the file and drops the recorder.
 */
package com.calverel.xiangpai.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.utils.TimeUtils;
import com.github.lassana.recorder.AudioRecorder;
import com.github.lassana.recorder.AudioRecorderBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;

// 此录音方式可以支持后台录音(Service方式)
// 支持录音暂停
public class AudioMp3RecoderService2 extends Service {

    // 系统常量
    private static final String TAG = "AudioMp3RecoderService2";
    // 录音器
    AudioRecorder mRecorder;
    // 文件操作相关
    private String mp3Floder = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)
            + "/XiangPaiMedia/"; // 录音文件保存的文件夹路径
    /**
     * Set only when a new recorder is built, so it stays the file for the whole session across
     * pauses and is what onStop and the media scan receive.
     */
    private String mp3Path = null; // 路径

    // 录音相关数据
    private long startTime;
    /**
     * Must be set before a stop completes, since the stop callback calls onStop on it directly,
     * while updateMicStatus skips it when null.
     */
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    /**
     * Raised as soon as startRecord runs, before the recorder confirms; the start failure callback
     * and the pause callback clear it.
     */
    public boolean isRecording = false; // 是否处于录音状态
    /**
     * True from a confirmed pause until stop finishes; it tells startRecord to resume instead of
     * resetting the clock, and tells stop the recorder is already paused.
     */
    public boolean isPause = false; // 是否处于暂停状态

    private int mTagindex; // 标签索引
    private boolean mIsAddTemplate;
    /**
     * Mirrors ModuleBean's recording state: true once the recorder reports started, false when
     * stop completes.
     */
    private boolean flag = false;

    /**
     * Android creates a service through its no-argument constructor, so this default folder under
     * the public Pictures directory is the one normally used.
     */
    public AudioMp3RecoderService2() {
        this(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                + "/XiangPaiMedia/");
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * 带文件夹路径的构造函数
     *
     * @param folder
     */
    public AudioMp3RecoderService2(String folder) {
        // 如果目标文件夹不存在，创建它
        File fileFolder = new File(folder);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        mp3Floder = folder; // 音频保存路径
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("---onBind--");
        return new MsgBinder();
    }

    // 获取是否处于录音状态
    public boolean isRecord() {
        return isRecording;
    }

    // 设置标签索引值
    public void setTagIndex(int index) {
        mTagindex = index;
    }

    public int getTagIndex() {
        return mTagindex;
    }

    // 设置是否添加模版
    public void setIsAddTemplate(boolean bl) {
        mIsAddTemplate = bl;
    }

    public boolean getIsAddTempalte() {
        return mIsAddTemplate;
    }

    // 以指定的文件路径开始或继续录音
    public boolean startRecord(final String mp3Filename) throws IOException {

        // 如果当前正在录音，则不创建录音任务
        if (isRecording == true)
            return isRecording;

        // Raising the flag before the recorder reports means an overlapping second call is turned
        // away by the check above.
        isRecording = true; // 设置当前状态为正在录音状态

        // startTime is shifted so that now minus startTime counts only recorded time: started at
        // 1000, paused at 5000, resumed at 8000 gives 8000 - 5000 + 1000 = 4000, so at 9000 the
        // elapsed time is 5000 (4000 before the pause plus 1000 after).
        if (isPause == false) {
            startTime = System.currentTimeMillis();// 需要初始化!
        } else {
            // 继续录音时扣除暂停的时长
            startTime = System.currentTimeMillis() - pauseTime + startTime;
        }

        // 1. 准备好录音文件以及相应路径
        if (mRecorder == null) {
            TimeUtils.getCurrentTime();
            // The name is taken only when no recorder exists; on resume the argument is ignored
            // and the earlier file continues.
            mp3Path = mp3Filename;

            mRecorder = AudioRecorderBuilder.with(this)
                    .fileName(mp3Path).config(AudioRecorder.MediaRecorderConfig.DEFAULT)
                    .loggable().build();

            // 2. 开始录音
            Toast.makeText(this, "开始录音!", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "正在录音!", Toast.LENGTH_SHORT).show();
        }

        // Runs for both a first start and a resume; the callbacks arrive later, so the value
        // returned below is the flag raised above, not the outcome.
        mRecorder.start(new AudioRecorder.OnStartListener() {
            @Override
            public void onStarted() {
                setFlag(true);
                ModuleBean.setRecording(true);
            }

            @Override
            public void onException(Exception e) {
                isRecording = false;
                isPause = false;
            }
        });

        // Starts the update loop; the argument becomes the level value handed to onUpdate.
        this.Volume(1); // 开始音量变化监听

        return isRecording;
    }

    // 暂停开始的时间
    private long pauseTime = 0;

    // 音量改变的Handler处理
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Only what == 1 messages, posted by Volume, drive an update; all messages still reach
            // the default dispatch.
            if (msg.what == 1) {
                int vvv = (Integer) msg.obj;
                System.out.println("vvvvvvvvv==" + vvv);
                updateMicStatus(vvv);
            }
            super.dispatchMessage(msg);
        }
    };

    // 暂停录音
    // 只暂停录音操作，但不结束录音任务
    public boolean pauseRecording() {
        // Nothing to pause unless recording, so a repeated pause is a no-op.
        if (isRecording == false)
            return isRecording;

        LogUtils.e("暂停，保存文件至" + mRecorder.getRecordFileName());

        mRecorder.pause(new AudioRecorder.OnPauseListener() {
            @Override
            public void onPaused(String activeRecordFileName) {
                // Read by startRecord to subtract the paused gap from the elapsed time.
                pauseTime = System.currentTimeMillis();

                // Clearing this also ends the update loop, since updateMicStatus reschedules only
                // while it is true.
                isRecording = false; // 停止文件写入
                isPause = true;
            }

            @Override
            public void onException(Exception e) {
            }
        });

        // Returns the flag as it stands now; it becomes false only when onPaused runs.
        return isRecording;
    }

    // 停止录音
    public boolean stopRecordingAndConvertFile() throws IOException {
        // Stop proceeds while recording or paused; with no session it returns false.
        if (isRecording == false && isPause == false) {
            return isRecording;
        }
        isRecording = false; // 停止文件写入

        // Stopping is done by pausing the recorder and finishing here; the same listener serves
        // the paused and running cases.
        AudioRecorder.OnPauseListener stopListener = new AudioRecorder.OnPauseListener() {

            @Override
            public void onPaused(String activeRecordFileName) {
                setFlag(false);
                ModuleBean.setRecording(false);

                audioStatusUpdateListener.onStop(mp3Path);
                isPause = false;

                // 通知媒体库扫描录音文件
                Intent sendIntent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                sendIntent.setData(Uri.fromFile(new File(mp3Path)));
                sendBroadcast(sendIntent);

                // With the recorder gone, the next startRecord builds a fresh one for a new file
                // and updateMicStatus stops reporting.
                mRecorder = null; // 释放录音对象
            }

            @Override
            public void onException(Exception e) {
            }
        };

        // A paused recorder has already delivered its pause, so the listener is run directly with
        // the known path instead of pausing again.
        if (isPause == true) {
            stopListener.onPaused(mp3Path);
        } else {
            mRecorder.pause(stopListener);
        }

        return isRecording;
    }

    // 延时发送音量更新消息
    public void Volume(int refreshTime) {
        Message ms = new Message();
        ms.what = 1;
        ms.obj = refreshTime;
        // The delay is fixed at 100 ms whatever refreshTime is; refreshTime only travels in
        // msg.obj as the level passed to onUpdate.
        mHandler.sendMessageDelayed(ms, 100L);
    }

    // 供外部调用
    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        audioStatusUpdateListener = listener;
    }

    // 录音回调接口
    public interface OnAudioStatusUpdateListener {
        /**
         * time is milliseconds recorded since startTime, with paused gaps excluded.
         */
        public void onUpdate(int vvv, long time);

        public void onStop(String filePath);

    }

    // 更新音量信息
    private void updateMicStatus(int i) {
        // 当录音器不为空时更新音量信息，处于录音状态时继续监听
        if (mRecorder != null) {
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onUpdate(i, System.currentTimeMillis() - startTime);
            }
            // A pause therefore ends the loop, and a resume restarts it through startRecord.
            if (isRecording == true) {
                this.Volume(1);
            }
        }
    }

    public class MsgBinder extends Binder {
        public AudioMp3RecoderService2 getService() {
            return AudioMp3RecoderService2.this;
        }
    }
}
