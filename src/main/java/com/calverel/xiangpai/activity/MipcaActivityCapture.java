/*
 * Starts zxing's scanner once, on first creation, and finishes as soon as its result arrives; the
 * activity shows no layout of its own. A result is set only when the code text and the saved
 * barcode image path are both present and the image file can be read. In any other case the caller
 * gets the default canceled result.
 */
package com.calverel.xiangpai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The barcode scanner of the barcode module: runs zxing's scanner and answers with what the module
 * reads, the code as "result" and the scanned picture (JPEG bytes) as "bitmap".
 */
public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated activity, for example after a configuration
        // change, does not start a second scan.
        if (savedInstanceState == null) {
            // With the barcode image enabled, zxing saves the scanned frame to a file and returns
            // that file's path; the beep is turned off.
            new IntentIntegrator(this).setBarcodeImageEnabled(true).setBeepEnabled(false).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for a request this integrator didn't start, and the
        // contents are null when the user leaves the scanner.
        if (scan != null && scan.getContents() != null && scan.getBarcodeImagePath() != null) {
            try {
                Intent result = new Intent();
                result.putExtra("result", scan.getContents());
                result.putExtra("bitmap", read(scan.getBarcodeImagePath()));
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and returns all of its bytes.
     */
    private static byte[] read(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // in.read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
