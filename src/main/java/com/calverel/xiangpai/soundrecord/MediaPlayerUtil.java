/*
 * Single shared player. initCountDownPlayer drops whatever played before, prepares the file
 * synchronously and starts it. It then runs a one-second CountDownTimer over the file's duration
 * that writes the time left into timeView. A failed prepare and a normal completion both release
 * the player and send message 1, so the screen gets one signal for either outcome.
 */
package com.calverel.xiangpai.soundrecord;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calverel.xiangpai.utils.TimeUtils;

import java.io.IOException;

/**
 * The one player of recordings: plays a file while counting the time left down in a text view,
 * then sends message 1 to the screen's handler. The tag tells which question's recording plays.
 */
public class MediaPlayerUtil {

    private static MediaPlayerUtil instance;

    public boolean isPlaying;
    private MediaPlayer player;
    private CountDownTimer timer;
    private int tag;

    public static synchronized MediaPlayerUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    /**
     * progressView is not used (every caller passes null).
     */
    public void initCountDownPlayer(String path, final Handler handler, View progressView, final TextView timeView) {
        // Releasing first stops the previous file and its timer, so only one recording plays and
        // only one countdown writes to a view.
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // On a bad path or a prepare error, the partly built player is released and the
            // handler still gets 1, as if playback had ended.
            releasePlayer();
            handler.sendEmptyMessage(1);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releasePlayer();
                handler.sendEmptyMessage(1);
            }
        });
        player.start();
        isPlaying = true;
        timeView.setVisibility(View.VISIBLE);
        // Example: a 65 000 ms file ticks about every 1000 ms with roughly 65 000, 64 000 … ms
        // left, each formatted by long2String.
        timer = new CountDownTimer(player.getDuration(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(TimeUtils.long2String(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timeView.setText(TimeUtils.long2String(0));
            }
        }.start();
    }

    /**
     * Can be called repeatedly: each part checks for null and clears its field, and isPlaying ends
     * false.
     */
    public void releasePlayer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        isPlaying = false;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
