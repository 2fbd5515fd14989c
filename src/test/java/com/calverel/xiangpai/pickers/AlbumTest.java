/*
 * Checks the three album pickers against a freshly emptied picture folder holding one picture from
 * two days back and two from the last few hours. Each picker gets an intent with oid and with
 * btime and endtime a day either side of now, formatted yyyy-MM-dd HH:mm:ss. Only the two recent
 * pictures are expected in the grid, newest first. Picks go into Bimp's static lists:
 * tempSelectBitmap for the photo task, and ntMapList keyed by the question's index. The
 * one-picture picker instead returns a path in its result intent.
 */
package com.calverel.xiangpai.pickers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AlbumActivity;
import com.calverel.xiangpai.activity.NtAlbumActivity;
import com.calverel.xiangpai.activity.SelectPicActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking the task's pictures from the phone's album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Milliseconds in an hour; every time below is an offset from now.
     */
    private static final long HOUR = 3600 * 1000L;
    private final long now = System.currentTimeMillis();
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        // The folder is emptied first so that pictures left by other tests cannot change the
        // grid's count.
        for (File file : Device.folder().listFiles()) {
            file.delete();
        }
        // 48 hours back is earlier than btime, which is 24 hours back, so this picture is expected
        // to stay out of the grid.
        Device.picture("before_the_task.jpg", now - 48 * HOUR);
        older = Device.picture("xpOffline_xp_1.jpg", now - 2 * HOUR);
        newer = Device.picture("xpOffline_xp_2.jpg", now - HOUR);
        // tempSelectBitmap is static and outlives each test, so it is cleared here.
        Bimp.tempSelectBitmap.clear();
    }

    /** The intent the task screens send: the task's oid and time. */
    private Intent album(Class<?> screen) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new Intent(MyApplication.getInstance(), screen)
                .putExtra("oid", "1001")
                .putExtra("btime", format.format(new Date(now - 24 * HOUR)))
                .putExtra("endtime", format.format(new Date(now + 24 * HOUR)));
    }

    private static void tap(Activity activity, int grid, int position) {
        GridView gridView = (GridView) activity.findViewById(grid);
        // position is the grid child index. With the newest first, 0 is newer and 1 is older.
        gridView.getChildAt(position).findViewById(R.id.toggle_button).performClick();
    }

    private static String path(ImageItem item) {
        return item.getImagePath();
    }

    @Test
    public void picksTheTasksPicturesForThePhotoTask() {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, album(AlbumActivity.class)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.album_myGrid);
        // The grid holds two pictures, not three, because the 48-hour-old one is left out.
        assertEquals(2, grid.getAdapter().getCount());

        tap(activity, R.id.album_myGrid, 0);
        tap(activity, R.id.album_myGrid, 1);
        Button ok = (Button) activity.findViewById(R.id.album_ok_button);
        // This picker counts picks out of 12.
        assertEquals("完成(2/12)", ok.getText().toString());
        ok.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Picks are kept in tap order, so newer comes before older.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()),
                Arrays.asList(path(Bimp.tempSelectBitmap.get(0)), path(Bimp.tempSelectBitmap.get(1))));
    }

    @Test
    public void keepsToTheQuestionsLimitAndCancelDropsThisVisitsPicks() {
        ImageItem earlier = new ImageItem();
        earlier.setImagePath(older.getPath());
        // Question 3 already holds one picture, so with max 2 there is room for one more.
        Bimp.ntMapList.put(3, new ArrayList<>(Arrays.asList(earlier)));
        Intent intent = album(NtAlbumActivity.class).putExtra("index", 3).putExtra("max", 2);
        NtAlbumActivity activity = Robolectric.buildActivity(NtAlbumActivity.class, intent).setup().get();

        tap(activity, R.id.album_myGrid, 0);
        // The pick goes into ntMapList straight away, before any confirm.
        assertEquals(2, Bimp.ntMapList.get(3).size());
        activity.findViewById(R.id.album_cancel).performClick();
        // Cancel removes this visit's pick and keeps the earlier one.
        assertEquals(Arrays.asList(older.getPath()), Arrays.asList(path(Bimp.ntMapList.get(3).get(0))));
        assertTrue(activity.isFinishing());

        NtAlbumActivity full = Robolectric.buildActivity(NtAlbumActivity.class,
                album(NtAlbumActivity.class).putExtra("index", 3).putExtra("max", 1)).setup().get();
        tap(full, R.id.album_myGrid, 0);
        assertEquals("已达到可选图片的最大张数", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the list at one.
        assertEquals(1, Bimp.ntMapList.get(3).size());
    }

    @Test
    public void aOnePictureQuestionGetsThePathTapped() {
        SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class, album(SelectPicActivity.class)).setup().get();
        // A single tap returns at once, with no confirm button; cell 1 is the older picture.
        tap(activity, R.id.selectpic_myGrid, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(older.getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
