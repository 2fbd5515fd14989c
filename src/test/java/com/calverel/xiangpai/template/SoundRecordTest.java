/*
 * Robolectric test of the audio module. Taps on img_record start and stop a recording, saving is
 * refused while one runs, and stopping leaves an mp3 path on screen whose file exists. setUp logs
 * in through Template.start and registers AudioMp3RecoderService3, so the module's bindService
 * returns that service's binder. The main looper is idled after setup and after stopping, so work
 * posted to it runs before the asserts.
 */
package com.calverel.xiangpai.template;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.TemplateSoundRecordActivity;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio module (TemplateSoundRecordActivity) records through the background recorder
 * (AudioMp3RecoderService3) on Robolectric's MediaRecorder. Saving stores the module in ObjectBox
 * (ModuleBean), which is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundRecordTest {

    /**
     * The Robolectric application, used by the setup helpers and as the intent's context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Template.start(app);
        // Binds the recorder class the module uses, so its binding reaches a real service
        // instance.
        Template.recorder(app, AudioMp3RecoderService3.class);
    }

    @Test
    public void aRecordingIsMadeAndCannotBeSavedWhileItRuns() {
        // as the task screen opens the audio module (template module 2)
        Intent intent = new Intent(app, TemplateSoundRecordActivity.class);
        // Module index 1 of the seeded template, with its unit JSON.
        intent.putExtra("id", 1);
        intent.putExtra("oid", Template.OID);
        intent.putExtra("mid", Template.MID);
        intent.putExtra("unit", Template.unit(1));
        intent.putExtra("nam", "店长访谈录音");
        intent.putExtra("isPreview", false);
        TemplateSoundRecordActivity sound = Robolectric.buildActivity(TemplateSoundRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("店长访谈录音", text(sound, R.id.tv_title));
        assertEquals("录音", text(sound, R.id.tv_record));

        sound.findViewById(R.id.img_record).performClick();
        assertEquals("开始录音!", ShadowToast.getTextOfLatestToast());
        // Saving during a recording only shows a toast, and the screen stays open.
        sound.findViewById(R.id.sound_save).performClick();
        assertEquals("请停止录音再保存~", ShadowToast.getTextOfLatestToast());
        assertFalse(sound.isFinishing());

        sound.findViewById(R.id.img_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After stopping, the record label changes and the path line names the saved file.
        assertEquals("重录", text(sound, R.id.tv_record));
        String saved = text(sound, R.id.tv_savepath);
        assertTrue(saved, saved.startsWith("文件路径：") && saved.endsWith(".mp3"));
        // The path after the prefix is checked on disk, so a label without a file fails.
        assertTrue(new File(saved.substring("文件路径：".length())).exists());
    }

    /**
     * Reads a TextView's text by id on this activity.
     */
    private static String text(TemplateSoundRecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
