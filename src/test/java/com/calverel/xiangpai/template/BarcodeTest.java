/*
 * Robolectric test of the barcode module's round trip. The module screen starts
 * MipcaActivityCapture, which starts zxing's CaptureActivity; the test answers zxing with a code,
 * a format and a JPEG it writes itself, then hands the scanner's result back to the module. setUp
 * logs in through Template.start and grants the camera permission before any scanner starts. The
 * final checks are the result text on the module and a single non-empty barcode_xp_ file in the
 * XiangPai folder under the public pictures directory.
 */
package com.calverel.xiangpai.template;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.MipcaActivityCapture;
import com.calverel.xiangpai.activity.TemplateBarCodeActivity;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The barcode module (TemplateBarCodeActivity): its scanner runs zxing's and hands back the code
 * and the scanned picture, which the module shows and keeps. Saving stores the module in ObjectBox
 * (ModuleBean), which is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    /**
     * The Robolectric application, used by Template.start and as the context for the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Template.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aScannedCodeAndItsPictureAreShownAndKept() throws IOException {
        // as the task screen opens the barcode module (template module 4)
        Intent intent = new Intent(app, TemplateBarCodeActivity.class);
        // Module index 3 of the seeded template, with the order and template ids and that module's
        // unit JSON from Template.unit.
        intent.putExtra("id", 3);
        intent.putExtra("oid", Template.OID);
        intent.putExtra("mid", Template.MID);
        intent.putExtra("unit", Template.unit(3));
        intent.putExtra("nam", "商品条码");
        intent.putExtra("isPreview", false);
        TemplateBarCodeActivity module = Robolectric.buildActivity(TemplateBarCodeActivity.class, intent).setup().get();
        assertEquals("商品条码", ((TextView) module.findViewById(R.id.barcode_title)).getText().toString());

        // button1 starts the scanner screen; its intent is read off the shadow rather than run.
        module.findViewById(R.id.button1).performClick();
        Intent scan = shadowOf(module).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // the scanner runs zxing's scanner, which answers with the code and the picture's file
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // The scanner starts zxing as soon as it is set up, so the next started activity is
        // zxing's.
        Intent zxing = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), zxing.getComponent().getClassName());
        File picture = new File(app.getCacheDir(), "barcodeimage.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x4 bitmap compressed as JPEG at quality 90 makes a small real picture file, so
            // the length of the kept copy can be checked.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(scanner).receiveResult(zxing, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, "6901234567892")
                .putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13")
                .putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, picture.getPath()));
        // On zxing's answer the scanner finishes with RESULT_OK; it had started zxing with
        // IntentIntegrator's request code.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(scanner).getNextStartedActivityForResult().requestCode);

        // The scanner's result intent goes back to the module, which started the scanner with the
        // scan intent.
        shadowOf(module).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The module puts a heading line above the scanned code.
        assertEquals("扫描结果\n6901234567892", ((TextView) module.findViewById(R.id.result)).getText().toString());
        // the picture is kept with the app's pictures, as "barcode_xp_<time>.jpg"
        File[] kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "XiangPai")
                .listFiles((dir, name) -> name.startsWith("barcode_xp_"));
        // Exactly one file carries the prefix, and it is not empty, so the picture was copied and
        // not only named.
        assertEquals(1, kept.length);
        assertTrue(kept[0].length() > 0);
    }
}
