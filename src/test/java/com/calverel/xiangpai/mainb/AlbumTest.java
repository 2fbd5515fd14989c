/*
 * Checks TaskPhotosActivity, opened with no extras, against files written to subfolders of the
 * public Pictures directory: listing by kind, opening a photo through the file provider, and
 * deleting a selected photo. setUp writes two photos of different ages, a notes.txt file, an audio
 * file and a video file, then waits until the photo list holds 2 items, so notes.txt is not
 * counted among the photos. tap() measures and lays out the list first, so a row's holder exists
 * before it is clicked.
 */
package com.calverel.xiangpai.mainb;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.TaskPhotosActivity;
import com.calverel.xiangpai.pickers.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.calverel.xiangpai.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's album of the app's photos, recordings and videos. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Kept so the delete test can check which of the two photos is still on disk.
     */
    private File older;
    private File newer;
    private TaskPhotosActivity album;
    private RecyclerView list;

    /**
     * Every file, including the .mp3, .mp4 and .txt ones, gets the same 40 by 30 JPEG bytes, so
     * the screen can tell them apart only by folder or name.
     */
    private static File media(String folder, String name, long time) throws Exception {
        File file = Phone.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/" + name), Device.jpeg(40, 30));
        file.setLastModified(time);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        Phone.storage();
        long now = System.currentTimeMillis();
        // The photos are backdated two hours and one hour, so they differ by 3600000 ms in
        // last-modified time.
        older = media("XiangPai", "xp_1001_1.jpg", now - 7200000);
        newer = media("XiangPai", "xp_1001_2.jpg", now - 3600000);
        media("XiangPai", "notes.txt", now);
        media("XiangPaiMedia", "xp_1001_audio.mp3", now);
        media("XiangPaiVideo", "xp_1001_video.mp4", now);
        // the drawer's 相册 opens it with no extras
        album = Robolectric.buildActivity(TaskPhotosActivity.class, new Intent()).setup().get();
        list = (RecyclerView) album.findViewById(R.id.rv_photo);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Taps the list's row at this position. */
    private void tap(int position) {
        // Measuring and laying out at 480 by 800 gives the RecyclerView its children; without
        // that, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String text(int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAppsMediaByKindAndOpensAPhoto() {
        album.findViewById(R.id.ll_audio).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        tap(0);
        assertEquals("xp_1001_audio.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_audio_name)).getText().toString());
        assertEquals("audio/*", shadowOf(album).getNextStartedActivity().getType());
        album.findViewById(R.id.ll_video).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        album.findViewById(R.id.ll_photo).performClick();
        tap(0);
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("com.calverel.xiangpai.fileprovider", view.getData().getAuthority());
        // Position 0 is xp_1001_2.jpg, the photo written one hour ago, so the newer photo comes
        // first.
        assertTrue(view.getData().getPath().endsWith("/XiangPai/xp_1001_2.jpg"));
    }

    @Test
    public void deletesTheSelectedPhoto() {
        // The first tap on tv_cancel turns on selection; the text 取消 shows that it is on.
        album.findViewById(R.id.tv_cancel).performClick();
        assertEquals("取消", text(R.id.tv_cancel));
        album.findViewById(R.id.rl_del).performClick();
        // Deleting with nothing selected only shows this toast.
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        // Position 1 is the older photo, which is the one the checks after the delete expect to be
        // gone.
        tap(1);
        assertEquals("已选择1张图片", text(R.id.tv_title));
        album.findViewById(R.id.rl_del).performClick();
        // The list shrinks to one item only after the delete has run, so the count is polled.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }
}
