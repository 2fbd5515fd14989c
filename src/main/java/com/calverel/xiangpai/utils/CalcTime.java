package com.calverel.xiangpai.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on a "get code" button: while it runs the button shows the seconds left and can't
 * be tapped; at the end it shows its first text again.
 */
public class CalcTime {

    private final TextView button;
    private CountDownTimer timer;
    private CharSequence label;

    public CalcTime(String name, TextView button) {
        this.button = button;
    }

    public void startCalc(int seconds) {
        // A running count is stopped first; its reset puts the first text back, so the label kept
        // next is that text and not "12s".
        stopCalc();
        label = button.getText();
        button.setEnabled(false);
        // seconds * 1000L keeps the product in long; onTick comes once a second.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void stopCalc() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            reset();
        }
    }

    /**
     * Puts back the text kept when the count began.
     */
    private void reset() {
        button.setEnabled(true);
        button.setText(label);
    }
}
