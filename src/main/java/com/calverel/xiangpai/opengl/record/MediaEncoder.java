package com.calverel.xiangpai.opengl.record;

import android.media.MediaRecorder;

/**
 * One track (video or audio) of a recording made by MediaMuxerWrapper: it sets its source and
 * encoder on the muxer's MediaRecorder, and pauses or resumes the whole recording.
 */
public abstract class MediaEncoder {

    protected final MediaMuxerWrapper muxer;
    private final MediaEncoderListener listener;

    protected MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        // Registering here means every track made on a muxer joins that muxer's next prepare().
        // Make all tracks before prepare() is called.
        muxer.addEncoder(this);
    }

    /**
     * Called before the recorder's output format is set.
     */
    abstract void setSource(MediaRecorder recorder);

    /**
     * Called after the recorder's output format is set.
     */
    abstract void setEncoder(MediaRecorder recorder);

    /**
     * This acts on the whole recording, not on this track alone, so pausing through either track
     * pauses both.
     */
    public void pause() {
        muxer.pause();
    }

    public void resume() {
        muxer.resume();
    }

    /**
     * True while the recording is paused.
     */
    public boolean getState() {
        return muxer.isPaused();
    }

    /**
     * The muxer calls this before any recorder setup. A listener can therefore still hand over a
     * camera before setSource reads it.
     */
    void prepared() {
        listener.onPrepared(this);
    }

    void stopped() {
        listener.onStopped(this);
    }

    /**
     * Told when the muxer is being prepared (before its recorder is set up) and when it stopped.
     */
    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }
}
