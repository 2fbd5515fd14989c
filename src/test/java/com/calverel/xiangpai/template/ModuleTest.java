/*
 * Opens the template's first module in TemplateModuleActivity with the extras the task screen
 * sends, fills its generated question views and presses submit, to check that the must-fill check
 * refuses and keeps the screen open. Before each test, Template.start prepares the template, and
 * Template.recorder names AudioMp3RecoderService2; the second test counts bound service
 * connections before and after destroying the screen. The private open and click helpers idle the
 * main looper after acting, so toasts, popups and started activities can be seen by the
 * assertions.
 */
package com.calverel.xiangpai.template;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.activity.SelectPicActivity;
import com.calverel.xiangpai.activity.TemplateModuleActivity;
import com.calverel.xiangpai.service.AudioMp3RecoderService2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A module screen (TemplateModuleActivity) as the task screen opens it for the template's first
 * module: its questions, filling text and choices, adding a photo, and the must-fill rule. A module
 * that passes the rule is stored in ObjectBox (ModuleBean), which is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Template.start(app);
        // This recorder service's connection is the one the second test expects the screen to
        // release on destroy.
        Template.recorder(app, AudioMp3RecoderService2.class);
    }

    @Test
    public void aModuleIsFilledButNotDoneWhileAMustFillQuestionIsEmpty() throws IOException {
        TemplateModuleActivity module = open();
        assertEquals("门店信息", ((TextView) module.findViewById(R.id.tv_nam)).getText().toString());
        LinearLayout questions = module.findViewById(R.id.ll_module);
        // ll_module holds eleven children, and child 0 is the section title, so the questions
        // start at index 1.
        assertEquals(11, questions.getChildCount());
        assertEquals("门店信息", text(questions.getChildAt(0), R.id.temp_title));

        // text: the store's name; single choice: open; multiple choice: dairy
        EditText name = (EditText) questions.getChildAt(1).findViewById(R.id.et_tk);
        name.setText("蒙牛旗舰店");
        MutilRadioGroup open = questions.getChildAt(2).findViewById(R.id.radiogroup_dx);
        RadioButton closed = open.getChildButtonAt(1);
        // Clicking button 1 and then button 0 checks that the group keeps a single choice: the
        // second click must uncheck the first.
        closed.performClick();
        open.getChildButtonAt(0).performClick();
        assertTrue(open.getChildButtonAt(0).isChecked());
        assertFalse(closed.isChecked());
        GridLayout kinds = questions.getChildAt(3).findViewById(R.id.ux_cbs);
        ((CheckBox) kinds.getChildAt(0)).performClick();
        assertEquals("乳制品", ((CheckBox) kinds.getChildAt(0)).getText().toString());

        // the must-fill photo is still missing
        click(module, R.id.psmtz_tasksubmit);
        // The photo is still empty, so submit shows the refusal toast and the screen must not
        // finish.
        assertEquals("您有未填写或者输入错误的项目，请填写或更正后再提交。", ShadowToast.getTextOfLatestToast());
        assertFalse(module.isFinishing());

        // a photo from the album
        questions.getChildAt(4).findViewById(R.id.yitu_img).performClick();
        // Tapping the photo item shows a popup window; its pick-photo button starts
        // SelectPicActivity, whose result the test then delivers by hand.
        ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(module).getNextStartedActivity();
        assertEquals(SelectPicActivity.class.getName(), album.getComponent().getClassName());
        // The result carries the path of a small file written under the app's external files
        // directory, in a path extra.
        File photo = new File(app.getExternalFilesDir(null), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(module).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));

        // now the store's name is the missing must-fill item
        name.setText("");
        click(module, R.id.psmtz_tasksubmit);
        // Clearing the name shows that the check also covers text items: the same toast appears
        // and the screen stays open.
        assertEquals("您有未填写或者输入错误的项目，请填写或更正后再提交。", ShadowToast.getTextOfLatestToast());
        assertFalse(module.isFinishing());
    }

    @Test
    public void aPhotoUnderAnUnknownWatermarkIsStampedAndLeavingReleasesTheRecorder() {
        // The empty watermark extra replaces the 1 that open sets; saveBitmap must still write a
        // non-empty file with this value.
        Intent intent = open().getIntent().putExtra("watermark", "");
        // setup runs create, start and resume, so the screen has bound its service before the
        // count is taken.
        ActivityController<TemplateModuleActivity> screen = Robolectric.buildActivity(TemplateModuleActivity.class, intent).setup();
        File stamped = new File(app.getExternalFilesDir(null), "stamped.jpg");
        screen.get().saveBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), stamped.getPath());
        assertTrue(stamped.length() > 0);

        // Expecting exactly one fewer connection after destroy shows the screen unbinds what it
        // bound.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        screen.pause().stop().destroy();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    private TemplateModuleActivity open() {
        Intent intent = new Intent(app, TemplateModuleActivity.class);
        intent.putExtra("id", 0);
        // The unit comes from Template.unit(0) and the name carries the 0. index prefix, matching
        // the module with id 0.
        intent.putExtra("unit", Template.unit(0));
        intent.putExtra("nam", "0.门店信息");
        intent.putExtra("oid", Template.OID);
        intent.putExtra("mid", Template.MID);
        intent.putExtra("btime", "2020-01-01 00:00:00");
        // btime and endtime give a window that contains the test run.
        intent.putExtra("endtime", "2099-01-01 00:00:00");
        intent.putExtra("x", "31.23");
        intent.putExtra("y", "121.47");
        intent.putExtra("val", "1");
        intent.putExtra("isAdd", true);
        intent.putExtra("storename", "蒙牛旗舰店");
        intent.putExtra("watermark", "1");
        intent.putExtra("isPreview", false);
        TemplateModuleActivity module = Robolectric.buildActivity(TemplateModuleActivity.class, intent).setup().get();
        // Idling lets work the activity posted during setup run before the test reads the question
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return module;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click makes its toast, popup or started activity visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
