/*
 * Copies one file on the IntentService's worker thread: the bytes of the extra "srcPath" stream
 * through an 8 KB buffer into "destPath", and the outcome is posted to the main looper. There, the
 * listener held by CopyFileListenerImpl at the moment the post runs gets OnSuccess with the
 * destination path, or OnFail.
 */
package com.calverel.xiangpai.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the file "srcPath" to "destPath" off the main thread, then tells the listener set in
 * CopyFileListenerImpl on the main thread.
 */
public class CopyFileIntentService extends IntentService {

    public CopyFileIntentService() {
        super("CopyFileIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String dest = intent.getStringExtra("destPath");
        boolean copied;
        try (InputStream in = new FileInputStream(intent.getStringExtra("srcPath"));
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            copied = true;
        } catch (IOException e) {
            // Try-with-resources closes both streams before this catch runs, so the half-written
            // destination can be deleted here.
            new File(dest).delete();
            copied = false;
        }
        // The Runnable below can only capture an effectively final local, and copied is assigned
        // in two places.
        final boolean success = copied;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CopyFileListener listener = CopyFileListenerImpl.getCallBack();
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.OnSuccess(dest);
                } else {
                    listener.OnFail();
                }
            }
        });
    }
}
