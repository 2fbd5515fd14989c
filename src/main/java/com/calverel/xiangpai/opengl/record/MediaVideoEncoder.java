package com.calverel.xiangpai.opengl.record;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

/**
 * The video track: H.264 from the camera at the given size, shown on the preview surface that the
 * camera view hands over with its camera.
 */
public class MediaVideoEncoder extends MediaEncoder {

    private final int width;
    private final int height;
    /**
     * This stays null unless setCamera ran before prepare(); in that case the recorder is given no
     * camera.
     */
    private Camera camera;
    private Surface preview;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
    }

    /**
     * The camera (unlocked for the recorder) and the surface its preview runs on.
     */
    public void setCamera(Camera camera, Surface preview) {
        this.camera = camera;
        this.preview = preview;
    }

    @Override
    void setSource(MediaRecorder recorder) {
        if (camera != null) {
            // setCamera must come before setVideoSource, and the camera must already be unlocked
            // by its owner.
            recorder.setCamera(camera);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    }

    @Override
    void setEncoder(MediaRecorder recorder) {
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // This runs after the output format is set. Size and preview display must both be set
        // before the recorder's prepare().
        recorder.setVideoSize(width, height);
        if (preview != null) {
            recorder.setPreviewDisplay(preview);
        }
    }
}
