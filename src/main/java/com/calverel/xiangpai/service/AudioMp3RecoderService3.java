package com.calverel.xiangpai.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.calverel.xiangpai.utils.TimeUtils;

import java.io.IOException;

/**
 * The background recorder of the template task screens and the sound screen: AudioMp3RecoderService2
 * with a start that names the file itself (the time of day, in the recordings folder).
 */
public class AudioMp3RecoderService3 extends AudioMp3RecoderService2 {

    public boolean startRecord() throws IOException {
        // The XiangPaiMedia folder under public Pictures is not created here. The result is
        // whatever startRecord(String) returns.
        return startRecord(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/XiangPaiMedia/" + TimeUtils.getCurrentTime() + ".mp3");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {
        public AudioMp3RecoderService3 getService() {
            return AudioMp3RecoderService3.this;
        }
    }
}
