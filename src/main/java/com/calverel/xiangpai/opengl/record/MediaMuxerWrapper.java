/*
 * Drives one MediaRecorder through the fixed order it requires. Each track's listener is told
 * first, then every source is set, the MP4 format chosen, every encoder set, the output file given
 * and the recorder prepared. Tracks add themselves here when constructed, so all of them must
 * exist before prepare is called.
 */
package com.calverel.xiangpai.opengl.record;

import android.media.MediaRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records one MP4 file with the framework's MediaRecorder from the tracks (encoders) made on it;
 * the recording can be paused and resumed.
 */
public class MediaMuxerWrapper {

    private final String outputPath;
    private final MediaRecorder recorder = new MediaRecorder();
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private boolean paused;

    public MediaMuxerWrapper(String outputPath) {
        this.outputPath = outputPath;
    }

    void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    /**
     * Sources must come before setOutputFormat and encoders after it; MediaRecorder throws
     * IllegalStateException when this order is broken.
     */
    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders) {
            encoder.prepared();
        }
        for (MediaEncoder encoder : encoders) {
            encoder.setSource(recorder);
        }
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        for (MediaEncoder encoder : encoders) {
            encoder.setEncoder(recorder);
        }
        recorder.setOutputFile(outputPath);
        recorder.prepare();
    }

    public void startRecording() {
        recorder.start();
    }

    public void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet; the file is then left empty
        } finally {
            // The recorder is released even when stop fails, so this wrapper cannot record again
            // and a new one is needed.
            recorder.release();
        }
        for (MediaEncoder encoder : encoders) {
            encoder.stopped();
        }
    }

    void pause() {
        // The flag turns a repeated pause or resume into a no-op, keeping isPaused in step with
        // the recorder.
        if (!paused) {
            recorder.pause();
            paused = true;
        }
    }

    void resume() {
        if (paused) {
            recorder.resume();
            paused = false;
        }
    }

    boolean isPaused() {
        return paused;
    }

    public String getOutputPath() {
        return outputPath;
    }
}
