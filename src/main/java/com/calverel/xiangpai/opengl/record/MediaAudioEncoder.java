/*
 * Supplies the microphone as the audio source and AAC as its encoder when the muxer builds its
 * recorder.
 */
package com.calverel.xiangpai.opengl.record;

import android.media.MediaRecorder;

/**
 * The sound track: AAC from the microphone.
 */
public class MediaAudioEncoder extends MediaEncoder {

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void setSource(MediaRecorder recorder) {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    }

    /**
     * Runs after the output format is set, the order MediaRecorder demands for encoders.
     */
    @Override
    void setEncoder(MediaRecorder recorder) {
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }
}
