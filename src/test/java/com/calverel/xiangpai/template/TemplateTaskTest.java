/*
 * Robolectric tests of TemplateTaskActiviy opened with Template.task's intent: the module rows
 * built from the seeded template, the coupon line, what each row starts, the done ticks, the
 * submit check and added store rows. Every test starts from Template.start, and open() builds the
 * screen and then idles the main looper, so rows and loaded data are in place. Rows are read from
 * ll_temps by index, and clickModule taps a row's rl_temp and returns the intent it started. Ticks
 * and added stores are checked again on a newly opened screen, because they are kept for the
 * order.
 */
package com.calverel.xiangpai.template;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.TemplateBarCodeActivity;
import com.calverel.xiangpai.activity.TemplateModuleActivity;
import com.calverel.xiangpai.activity.TemplateSoundRecordActivity;
import com.calverel.xiangpai.activity.TemplateTaskActiviy;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.panku.inventory_counter.NewWhareHouseActivity;
import com.calverel.xiangpai.service.VideoService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template task screen (TemplateTaskActiviy) as a grabbed 深度调研 task opens it: its modules
 * from the template, the coupons, each module's screen, the done ticks, the submit rule and adding
 * stores. Submitting a finished task reads the modules' files from ObjectBox (ModuleBean), so it is
 * not run here (no native library on Arm).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTaskTest {

    /**
     * The Robolectric application, the context for the intents and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Template.start(app);
    }

    @Test
    public void theTemplateShowsItsModulesAndTheTaskCoupons() {
        TemplateTaskActiviy task = open();
        assertEquals("门店深度调研", text(task, R.id.module_title));
        assertTrue(text(task, R.id.tv_tips).startsWith("请按顺序完成各模块"));
        // Row titles number from 1 while indices start at 0, so index 5 reads 6.
        assertEquals("1.门店信息", row(task, 0));
        assertEquals("2.店长访谈录音", row(task, 1));
        assertEquals("6.竞品门店", row(task, 5));
        // The seeded template has six modules.
        assertEquals(6, modules(task).getChildCount());
        assertEquals(View.VISIBLE, task.findViewById(R.id.tv_addTemplate).getVisibility());

        // The coupons arrive from the backend after opening, hence the poll: 2 cards worth +3元.
        Backend.waitFor(() -> text(task, R.id.tv_cardCount).equals("2张")
                && text(task, R.id.tv_useful_card).equals("+3元"));
        assertEquals(View.VISIBLE, task.findViewById(R.id.rl_useful_card).getVisibility());
    }

    @Test
    public void eachModuleOpensItsScreenAndADoneModuleIsTicked() {
        // Camera, microphone and overlay are granted before the rows that use them are tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        TemplateTaskActiviy task = open();

        Intent photos = clickModule(task, 0);
        assertEquals(TemplateModuleActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("val"));
        // Unlike the row title, the nam extra numbers the module from 0.
        assertEquals("0.门店信息", photos.getStringExtra("nam"));
        assertEquals(Template.unit(0), photos.getStringExtra("unit"));
        assertEquals(Template.OID, photos.getStringExtra("oid"));

        assertEquals(TemplateSoundRecordActivity.class.getName(), clickModule(task, 1).getComponent().getClassName());
        // The video row starts VideoService rather than an activity, so the started service is
        // checked.
        clickModule(task, 2);
        assertEquals(VideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TemplateBarCodeActivity.class.getName(), clickModule(task, 3).getComponent().getClassName());

        // Row 5 is the store module that can be repeated: val 6 and isAdd true.
        Intent store = clickModule(task, 5);
        assertEquals("6", store.getStringExtra("val"));
        assertTrue(store.getBooleanExtra("isAdd", false));

        // Row 4 is tapped last so that its intent is the one the receiveResult calls below answer.
        Intent stock = clickModule(task, 4);
        assertEquals(NewWhareHouseActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(4, stock.getIntExtra("id", -1));
        assertEquals("货品清点", stock.getStringExtra("nam"));

        // the module screens answer isok=yes when their module is done, no when only saved
        shadowOf(task).receiveResult(stock, Activity.RESULT_OK, new Intent().putExtra("isok", "yes"));
        assertEquals(View.VISIBLE, tick(task, 4).getVisibility());
        // A later no clears the tick again; the final yes is what a reopened screen must show.
        shadowOf(task).receiveResult(stock, Activity.RESULT_OK, new Intent().putExtra("isok", "no"));
        assertEquals(View.GONE, tick(task, 4).getVisibility());
        shadowOf(task).receiveResult(stock, Activity.RESULT_OK, new Intent().putExtra("isok", "yes"));

        // the ticks are kept for the order: they are back when the task is opened again
        assertEquals(View.VISIBLE, tick(open(), 4).getVisibility());
    }

    @Test
    public void aTaskWithAModuleNotDoneIsNotSubmitted() {
        TemplateTaskActiviy task = open();
        clickModule(task, 0);
        // Only row 0 was opened and none was completed, so submit is refused with a toast and
        // starts nothing.
        task.findViewById(R.id.template_submit).performClick();
        assertEquals("您的任务还有未完成的模块，不能提交", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(task).getNextStartedActivity());
    }

    @Test
    public void storesAreAddedUpToThirtyAndKeptForTheOrder() {
        TemplateTaskActiviy task = open();
        // Adding a store appends a seventh row, titled as store 2.
        task.findViewById(R.id.tv_addTemplate).performClick();
        assertEquals(7, modules(task).getChildCount());
        assertEquals("7.竞品门店2", row(task, 6));

        // The added row opens with the store module's val 6, id 6 and the unit of template module
        // 5.
        Intent added = clickModule(task, 6);
        assertEquals("6", added.getStringExtra("val"));
        assertEquals(6, added.getIntExtra("id", -1));
        assertEquals(Template.unit(5), added.getStringExtra("unit"));

        TemplateTaskActiviy again = open();
        assertEquals("7.竞品门店2", row(again, 6));
        // The stored extra row survives reopening; 28 more taps (3 to 30) make 30 stores and 35
        // rows: five other modules plus 30 stores.
        for (int i = 3; i <= 30; i++) {
            again.findViewById(R.id.tv_addTemplate).performClick();
        }
        assertEquals(35, modules(again).getChildCount());
        assertEquals("35.竞品门店30", row(again, 34));
        // A 31st store is refused with a toast, and the row count stays at 35.
        again.findViewById(R.id.tv_addTemplate).performClick();
        assertEquals("最多只能添加30家门店", ShadowToast.getTextOfLatestToast());
        assertEquals(35, modules(again).getChildCount());
        assertFalse(again.isFinishing());
    }

    /** The phone's media scanner, which reports each file it was asked to scan as scanned. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThatFinishes {
        /**
         * Calls the callback for each path at once, so code that waits for a finished scan goes on
         * inside the test.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    @Test
    @Config(shadows = ScannerThatFinishes.class)
    public void aVideoFinishedAfterOpeningAnotherModuleTicksTheVideoModule() throws IOException {
        // The video row is opened, then another module, before the recording arrives; the posted
        // VideoEvent must still tick row 2.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        TemplateTaskActiviy task = open();
        clickModule(task, 2);
        assertEquals(VideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        clickModule(task, 0);

        // the floating recorder's save button posts the file it recorded
        File video = new File(app.getFilesDir(), "20260101_" + Template.OID + "_vid.mp4");
        // Four bytes are enough because ShadowMediaPlayer is given the file's info: 3000 ms long.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Posting to the default EventBus reaches every screen subscribed to VideoEvent.
        EventBus.getDefault().post(new VideoEvent(video.getPath(), false));
        // each screen still open saves its video module after the tick: ObjectBox loads on x86-64 only
        for (boolean idle = false; !idle; ) {
            // After a LinkageError the looper is idled again until a pass ends without one, so the
            // rest of the queued work still runs.
            try {
                shadowOf(Looper.getMainLooper()).idle();
                idle = true;
            } catch (LinkageError noObjectBoxLibraryOnThisMachine) {
            }
        }
        // These static video lists are cleared so their entries do not carry into other tests.
        Bimp.isVideoCache.clear();
        Bimp.newVideoList.clear();
        assertEquals(View.VISIBLE, tick(task, 2).getVisibility());

        // A new screen shows row 2 ticked and row 0 not, so only the video module was marked.
        TemplateTaskActiviy again = open();
        assertEquals(View.VISIBLE, tick(again, 2).getVisibility());
        assertEquals(View.GONE, tick(again, 0).getVisibility());
    }

    private TemplateTaskActiviy open() {
        // Each call builds a new screen from the same order's intent, which is how the tests see
        // kept ticks and stores.
        TemplateTaskActiviy task = Robolectric.buildActivity(TemplateTaskActiviy.class, Template.task(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    private static LinearLayout modules(Activity task) {
        return task.findViewById(R.id.ll_temps);
    }

    private static String row(Activity task, int index) {
        return ((TextView) modules(task).getChildAt(index).findViewById(R.id.tv_modulename)).getText().toString();
    }

    private static View tick(Activity task, int index) {
        return modules(task).getChildAt(index).findViewById(R.id.img_dui);
    }

    private static Intent clickModule(TemplateTaskActiviy task, int index) {
        modules(task).getChildAt(index).findViewById(R.id.rl_temp).performClick();
        // getNextStartedActivity consumes the intent, so each call returns what this click
        // started, or null.
        return shadowOf(task).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
