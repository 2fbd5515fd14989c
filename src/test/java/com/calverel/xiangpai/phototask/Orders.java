package com.calverel.xiangpai.phototask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.pickers.Device;
import com.calverel.xiangpai.utils.TaskUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the task screens: the user's orders as the stand-in holds them, the intents
 * the task-detail screens (DoTaskDetailActivity) send to do or change a task, and the stored
 * photos.
 */
final class Orders {

    private Orders() {
    }

    /**
     * User 1 logged in, at the store, with the stand-in in its seed state; the phone's storage is in
     * and its GPS on; no photos picked yet.
     */
    static void signedIn() {
        // Mounted, so the task screens can save photos to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        AMapLocation here = new AMapLocation("stand-in");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // A fixed location for the location client, so location checks see the same point every
        // run.
        AMapLocationClient.setStandInLocation(here);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on, so screens that check the provider go ahead.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Bimp's pick lists are static and outlive a test. They are cleared so picks from an
        // earlier test are not counted.
        for (List<ImageItem> picks : Arrays.asList(Bimp.tempSelectBitmap, Bimp.tempSelectBitmap1, Bimp.tempSelectBitmap2,
                Bimp.tempSelectBitmap3, Bimp.tempSelectBitmap4, Bimp.tempSelectBitmap5, Bimp.tempSelectBitmap6,
                Bimp.tempSelectBitmapa, Bimp.tempSelectBitmapb, Bimp.tempSelectBitmapc, Bimp.tempSelectBitmapd,
                Bimp.tempSelectBitmape, Bimp.tempSelectBitmapf)) {
            picks.clear();
        }
    }

    /** User 1 grabs the task; its order's oid. */
    static String grab(int tid) {
        // Grabbing creates the order; its oid is in data.oid of the answer.
        return post("taskorder/addTaskOrder", "tid", String.valueOf(tid)).getJSONObject("data").getString("oid");
    }

    /** The order as the task-detail screen reads it (task/getUserTaskInfoByOid). */
    static JSONObject info(String oid) {
        return post("task/getUserTaskInfoByOid", "oid", oid).getJSONObject("data");
    }

    /** The order's row in the stand-in. */
    static JSONObject order(String oid) {
        return row("orders", oid);
    }

    /** The order's feedback in the stand-in. */
    static JSONObject feedback(String oid) {
        return row("feedback", oid);
    }

    /**
     * The first row whose oid matches, or null when none does.
     */
    private static JSONObject row(String table, String oid) {
        for (Object row : Backend.state().getJSONArray(table)) {
            if (oid.equals(((JSONObject) row).getString("oid"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** The stored objects' keys, in the order they were stored. */
    static List<String> objectKeys() {
        List<String> keys = new ArrayList<>();
        for (Object row : Backend.state().getJSONArray("objects")) {
            keys.add(((JSONObject) row).getString("key"));
        }
        return keys;
    }

    /**
     * What DoTaskDetailActivity sends to the task's screen: "做任务" (submit, cards may be chosen)
     * or "修改" (update, cards fixed), by the screen's class.
     */
    static Intent detail(Class<? extends Activity> screen, String oid, boolean update) {
        JSONObject o = info(oid);
        // Pay is commission plus subsidy as doubles, so "10" and "2.5" give "12.5", and "10" and
        // "2" give "12.0".
        String pay = String.valueOf(Double.parseDouble(o.getString("commission")) + Double.parseDouble(o.getString("subsidy")));
        Intent intent = new Intent(MyApplication.getInstance(), screen)
                .putExtra("oid", oid)
                .putExtra("storename", o.getString("sname"))
                .putExtra("watermark", o.getString("watermark"))
                .putExtra("btime", o.getString("btime"))
                .putExtra("endtime", o.getString("endtime"))
                .putExtra("ispoint", "1")
                .putExtra("x", String.valueOf(o.getDoubleValue("x")))
                .putExtra("y", String.valueOf(o.getDoubleValue("y")))
                .putExtra("taskMoney", pay)
                .putExtra("isPreview", false)
                .putExtra("cuoid", String.valueOf(o.get("cuoid")))
                .putExtra("money", String.valueOf(o.get("money")))
                .putExtra("isSelectCard", !update);
        // Extras are chosen by simple class name. A renamed screen class silently loses its extras
        // here.
        String name = screen.getSimpleName();
        if (name.equals("TestTaskSubmitActivity") || name.equals("TaskUpdateActivity")) {
            intent.putExtra("type", TaskUtil.getTaksType(o.getString("tasktype")));
        }
        if (name.equals("TaskUpdateActivity") || name.equals("PhotosAndQuestionsTaskActivity")) {
            intent.putExtra("mid", o.getString("mid"));
        }
        if (name.equals("TaskUpdateActivity") || name.equals("QuestionnaireScoreActivity")) {
            intent.putExtra("ccids", String.valueOf(o.get("ccids")));
        }
        if (name.equals("PhotosAndQuestionsTaskActivity") || name.equals("QuestionnaireScoreActivity")) {
            // jiekou tells the screen which server call to make: "update" when changing, "submit"
            // when doing.
            intent.putExtra("qtemplate", o.getString("qvalue")).putExtra("jiekou", update ? "update" : "submit");
        }
        if (name.equals("QuestionnaireScoreActivity")) {
            intent.putExtra("money2", String.valueOf(o.get("money2")))
                    .putExtra("isUseCashCard", String.valueOf(o.get("isUseCashCard")))
                    .putExtra("isUseInviteCard", String.valueOf(o.get("isUseInviteCard")));
        }
        return intent;
    }

    /** The popup the screen shows last (the photo source or the coupon picker). */
    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The phone's camera app, opened for a photo: it writes its picture where the screen asked. */
    static void cameraTakes(Activity screen) throws IOException {
        // Takes the intent the screen started for a result. It is consumed, so a second call sees
        // the next one.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri's path is used as a file path, which holds only for a file: uri.
        Files.write(new File(output.getPath()).toPath(), Device.jpeg(640, 480));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits until the screen says so in a toast (the server's answer arrives on the main looper). */
    static void toasts(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a button of the dialog the screen shows last. */
    static void tapInDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The bytes stored at a URL the app submitted. */
    static byte[] bytes(String url) {
        try {
            // A plain GET without the token.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                return read(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form POST to the stand-in as user 1. */
    static JSONObject post(String path, String... fields) {
        try {
            // The token goes first, then the fields as name, value pairs. Only values are
            // URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException.
            StringBuilder form = new StringBuilder("token=" + Backend.USER1_TOKEN);
            for (int i = 0; i < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The xiangpai.server property must end in "/", since "api/" is appended directly.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xiangpai.server") + "api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws on an error status here, which surfaces as
            // IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
