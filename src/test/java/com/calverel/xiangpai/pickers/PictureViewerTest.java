/*
 * Opens the two picture screens directly, with the intents they are started with.
 * ShowPictureActivity gets three server image URLs and a start position. The test checks the pager
 * count, the start page, the n/total label as the page changes, and that Glide has loaded bitmaps
 * into the first two page views. PictureResultActivity gets a local Device picture and a code,
 * shows the bitmap, and its delete button sets PIC_ZTCODE as the result code.
 */
package com.calverel.xiangpai.pickers;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.PictureResultActivity;
import com.calverel.xiangpai.activity.ShowPictureActivity;
import com.calverel.xiangpai.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {

    @Test
    public void showsTheTasksPicturesFromTheTappedOne() {
        Backend.reset();
        // Every image URL is built on the server address held in the xiangpai.server system
        // property.
        String server = System.getProperty("xiangpai.server");
        String[] urls = {server + "web/img/a.png", server + "web/img/b.png", server + "web/img/c.png"};
        Intent intent = new Intent(MyApplication.getInstance(), ShowPictureActivity.class)
                .putExtra("urls", urls).putExtra("pos", 1);
        ShowPictureActivity activity = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_show_picture);
        TextView index = (TextView) activity.findViewById(R.id.tv_show_picture_index);
        assertEquals(3, pager.getAdapter().getCount());
        // Position 1 shows as 2/3 because the label counts from one; moving to position 2 gives
        // 3/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // the pictures come from the server: each page shows it once loaded (not the "deleted" picture)
        Backend.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable
                && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void showsTheTakenPictureAndReportsItsDeletion() throws Exception {
        File picture = Device.picture("xp_1001_1.jpg", System.currentTimeMillis());
        Intent intent = new Intent(MyApplication.getInstance(), PictureResultActivity.class)
                .putExtra("picPath", picture.getPath()).putExtra("picCode", "12");
        PictureResultActivity activity = Robolectric.buildActivity(PictureResultActivity.class, intent).setup().get();

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.pic)).getDrawable();
        // The shown bitmap must be 40 pixels wide, the width of the picture Device wrote.
        assertEquals(40, shown.getBitmap().getWidth());
        activity.findViewById(R.id.tv_picdel).performClick();
        // Deleting sets PIC_ZTCODE as the activity's result code for whatever started it.
        assertEquals(PictureResultActivity.PIC_ZTCODE, shadowOf(activity).getResultCode());
    }
}
