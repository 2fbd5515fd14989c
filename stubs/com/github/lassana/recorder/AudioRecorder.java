// Stand-in for continuous-audiorecorder: records to one file across start/pause cycles. Each
// start records a segment with MediaRecorder in AAC ADTS form; each pause ends the segment and
// appends it to the file (ADTS frames can simply be joined). Listeners are called before the
// method returns.
package com.github.lassana.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    public interface OnStartListener {
        void onStarted();

        void onException(Exception e);
    }

    public interface OnPauseListener {
        void onPaused(String activeRecordFileName);

        void onException(Exception e);
    }

    public static final class MediaRecorderConfig {
        public static final MediaRecorderConfig DEFAULT = new MediaRecorderConfig(
                MediaRecorder.AudioSource.MIC, MediaRecorder.AudioEncoder.AAC, 64000, 1);

        final int mAudioSource;
        final int mAudioEncoder;
        final int mBitRate;
        final int mChannels;

        private MediaRecorderConfig(int audioSource, int audioEncoder, int bitRate, int channels) {
            mAudioSource = audioSource;
            mAudioEncoder = audioEncoder;
            mBitRate = bitRate;
            mChannels = channels;
        }
    }

    private final Context mContext;
    private final String mRecordFileName;
    private final MediaRecorderConfig mConfig;
    private final boolean mLoggable;
    private MediaRecorder mMediaRecorder;
    private File mSegmentFile;
    // False until the first segment is written, so a new recorder replaces an old file.
    private boolean mAppend;

    AudioRecorder(Context context, String recordFileName, MediaRecorderConfig config, boolean loggable) {
        mContext = context;
        mRecordFileName = recordFileName;
        mConfig = config;
        mLoggable = loggable;
    }

    public String getRecordFileName() {
        return mRecordFileName;
    }

    public void start(OnStartListener listener) {
        if (mMediaRecorder != null) {
            listener.onException(new IllegalStateException("Already recording"));
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            mSegmentFile = File.createTempFile("segment", ".aac", mContext.getCacheDir());
            recorder.setAudioSource(mConfig.mAudioSource);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(mConfig.mAudioEncoder);
            recorder.setAudioEncodingBitRate(mConfig.mBitRate);
            recorder.setAudioChannels(mConfig.mChannels);
            recorder.setOutputFile(mSegmentFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            deleteSegment();
            log("start failed: " + e);
            listener.onException(e);
            return;
        }
        mMediaRecorder = recorder;
        log("recording a segment of " + mRecordFileName);
        listener.onStarted();
    }

    public void pause(OnPauseListener listener) {
        if (mMediaRecorder == null) {
            listener.onException(new IllegalStateException("Not recording"));
            return;
        }
        try {
            mMediaRecorder.stop();
            appendSegment();
        } catch (IOException | RuntimeException e) {
            log("pause failed: " + e);
            listener.onException(e);
            return;
        } finally {
            mMediaRecorder.release();
            mMediaRecorder = null;
            deleteSegment();
        }
        log("paused, segment appended to " + mRecordFileName);
        listener.onPaused(mRecordFileName);
    }

    private void appendSegment() throws IOException {
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(mSegmentFile);
             OutputStream out = new FileOutputStream(mRecordFileName, mAppend)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        mAppend = true;
    }

    private void deleteSegment() {
        if (mSegmentFile != null) {
            mSegmentFile.delete();
            mSegmentFile = null;
        }
    }

    private void log(String message) {
        if (mLoggable) {
            Log.d(TAG, message);
        }
    }
}
