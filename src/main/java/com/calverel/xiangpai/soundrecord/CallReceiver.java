package com.calverel.xiangpai.soundrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells the module screen when a call comes in (phone state "ringing"), so that it pauses the
 * recording.
 */
public class CallReceiver extends BroadcastReceiver {

    private CallReceiverListener mCallReceiverListener;

    public void setmCallReceiverListener(CallReceiverListener listener) {
        mCallReceiverListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the ringing state acts; off-hook and idle are ignored, so nothing here resumes the
        // recording. With no listener set, the call is dropped.
        if (mCallReceiverListener != null
                && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            mCallReceiverListener.onIncomingCallReceived(context);
        }
    }

    public interface CallReceiverListener {
        void onIncomingCallReceived(Context context);
    }
}
