/*
 * Tests the task screen TemplateTaskActivity2 and its module screen TemplateModuleActivity2, with
 * the shared template and AudioMp3RecoderService3 set up before each test. The first test opens
 * the task screen from Template.task and waits for its six module rows. It then follows the sixth
 * row's click, builds the captured intent into a real module screen, and fills and submits that
 * screen. The second test stores drafts in TaskCachesTable, keyed by the order and module id, and
 * opens a module whose unit JSON declares a three-photo item and a many-photo must-fill item. It
 * expects submit to refuse each incomplete draft.
 */
package com.calverel.xiangpai.template;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.TemplateModuleActivity2;
import com.calverel.xiangpai.activity.TemplateTaskActivity2;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.pickers.Device;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task screen of tasks with incrementflag 1 (TemplateTaskActivity2) and its store module
 * screen (TemplateModuleActivity2), which reads the module with Gson.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTask2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Template.start(app);
        Template.recorder(app, AudioMp3RecoderService3.class);
    }

    @Test
    public void theStoreModuleWantsTheStoreNameStampsEveryPhotoAndReleasesTheRecorder() {
        // Template.task supplies the template task's extras; setClass points the intent at the
        // incrementflag 1 screen.
        Intent open = Template.task(app).setClass(app, TemplateTaskActivity2.class);
        TemplateTaskActivity2 task = Robolectric.buildActivity(TemplateTaskActivity2.class, open).setup().get();
        LinearLayout modules = task.findViewById(R.id.ll_temps);
        // The module rows are added after the template loads, so the test waits for all six before
        // it reads the title or the last row.
        Backend.waitFor(() -> modules.getChildCount() == 6);
        assertEquals("门店深度调研", ((TextView) task.findViewById(R.id.module_title)).getText().toString());
        assertEquals("6.竞品门店", ((TextView) modules.getChildAt(5).findViewById(R.id.tv_modulename)).getText().toString());

        modules.getChildAt(5).findViewById(R.id.rl_temp).performClick();
        // Robolectric records the start instead of launching the activity, so the captured intent
        // is built into a module screen below; val 6 matches the row's number.
        Intent store = shadowOf(task).getNextStartedActivity();
        assertEquals(TemplateModuleActivity2.class.getName(), store.getComponent().getClassName());
        assertEquals("6", store.getStringExtra("val"));

        // The watermark extra is set to empty before building, and the saveBitmap check later
        // depends on that value.
        ActivityController<TemplateModuleActivity2> screen = Robolectric.buildActivity(TemplateModuleActivity2.class,
                store.putExtra("watermark", "")).setup();
        TemplateModuleActivity2 module = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout questions = module.findViewById(R.id.ll_module);
        // The first question view holds the text blanks: child 0 carries the store-name label and
        // child 1 the field that is filled.
        assertEquals(2, questions.getChildCount());
        LinearLayout blanks = questions.getChildAt(0).findViewById(R.id.ll_tks);
        assertEquals("门店名称", ((TextView) blanks.getChildAt(0).findViewById(R.id.tv_tk)).getText().toString());
        ((EditText) blanks.getChildAt(1).findViewById(R.id.et_tk)).setText("南京路1号");
        // The store-name blank stays empty, so submit shows the must-fill toast and the screen
        // stays open.
        module.findViewById(R.id.psmtz_tasksubmit).performClick();
        assertEquals("您有未填写或者输入错误的项目，请填写或更正后再提交。", ShadowToast.getTextOfLatestToast());
        assertFalse(module.isFinishing());

        // a photo under an unknown watermark setting is stamped; leaving releases the recorder
        File stamped = new File(app.getExternalFilesDir(null), "stamped.jpg");
        module.saveBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), stamped.getPath());
        assertTrue(stamped.length() > 0);
        // One bound connection must go away when the screen is destroyed.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        screen.pause().stop().destroy();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aMustFillThreePhotoItemNeedsAllThreeAndAManyPhotoItemItsMinimum() throws IOException {
        // Four picture files with distinct names are made, and their paths are used as the saved
        // answers. Each draft leaves exactly one item short: draft 7 fills only custom3 of the
        // three-photo item, and draft 8 gives one photo where the minimum is 2.
        String[] photos = new String[4];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = Device.picture("shelf" + i + ".jpg", System.currentTimeMillis()).getPath();
        }
        // a draft with only the third of three photos, and two of at least two
        refused(7, "{\"custom3\":\"" + photos[2] + "\"}", "{\"custom\":[\"" + photos[0] + "\",\"" + photos[1] + "\"]}");
        // a draft with all three photos, and one of at least two
        refused(8, "{\"custom1\":\"" + photos[0] + "\",\"custom2\":\"" + photos[1] + "\",\"custom3\":\"" + photos[2] + "\"}",
                "{\"custom\":[\"" + photos[3] + "\"]}");
    }

    /** Opens a module of a three-photo and a many-photo must-fill item from its saved draft, then submits it. */
    private void refused(int id, String threePhotos, String manyPhotos) {
        // The draft key joins the order id and the module id with a comma; the value is a JSON
        // array holding one JSON string per item, in the unit's item order.
        new TaskCachesTable(app).insertSingleRecord(new TaskCacheItem("", Template.OID + "," + id,
                new JSONArray().put(threePhotos).put(manyPhotos).toString()));
        // The unit declares img2 with the three slots custom1 to custom3, and img3 with min 2 and
        // max 4 photos, both with must true; the id extra matches the draft key.
        Intent intent = new Intent(app, TemplateModuleActivity2.class)
                .putExtra("id", id).putExtra("nam", id + ".货架").putExtra("oid", Template.OID).putExtra("mid", Template.MID)
                .putExtra("x", "31.23").putExtra("y", "121.47").putExtra("val", String.valueOf(id)).putExtra("watermark", "1")
                .putExtra("unit", "[{\"bt\":\"货架\",\"dom\":["
                        + "{\"name\":\"img2\",\"option\":\"1\",\"modId\":0,\"must\":true,"
                        + "\"values\":{\"custom1\":\"远景\",\"custom2\":\"近景\",\"custom3\":\"价签\"}},"
                        + "{\"name\":\"img3\",\"option\":\"2\",\"modId\":1,\"must\":true,"
                        + "\"values\":{\"custom\":\"陈列\",\"min\":\"2\",\"max\":\"4\"}}]}]");
        TemplateModuleActivity2 module = Robolectric.buildActivity(TemplateModuleActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast record is cleared after setup, so the assertion sees only the toast from
        // submit.
        ShadowToast.reset();
        module.findViewById(R.id.psmtz_tasksubmit).performClick();
        assertEquals("您有未填写或者输入错误的项目，请填写或更正后再提交。", ShadowToast.getTextOfLatestToast());
        assertFalse(module.isFinishing());
    }
}
