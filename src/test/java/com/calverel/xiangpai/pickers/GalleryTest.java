/*
 * Opens the three galleries on lists filled by fill, passing the tapped picture's index in the ID
 * extra. It checks that deleting removes the picture shown from the right Bimp list. The send
 * button's text shows the page as current/total. Leaving sets a result code that differs per
 * gallery: 111 for back in the photo-task gallery, 121 for the shelf gallery, and 200 for the
 * template gallery's send.
 */
package com.calverel.xiangpai.pickers;

import android.content.Intent;
import android.widget.Button;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.GalleryActivity;
import com.calverel.xiangpai.activity.NtGalleryActivity;
import com.calverel.xiangpai.activity.PerfectGalleryActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paging through and deleting the pictures picked for a task. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static void fill(List<ImageItem> list, String... paths) {
        // The lists are static and shared, so fill clears them first.
        list.clear();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.setImagePath(path);
            list.add(item);
        }
    }

    private static String counter(android.app.Activity activity) {
        return ((Button) activity.findViewById(R.id.gallery_send_button)).getText().toString();
    }

    /** The intent the task screens send for a tapped picture. */
    private static Intent tapped(Class<?> screen, int position) {
        // position goes in as the string "1", while the picture index goes in ID as an int.
        return new Intent(MyApplication.getInstance(), screen).putExtra("position", "1").putExtra("ID", position);
    }

    @Test
    public void deletesThePictureShown() {
        fill(Bimp.tempSelectBitmap, "/p/a.jpg", "/p/b.jpg", "/p/c.jpg");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, tapped(GalleryActivity.class, 1)).setup().get();
        // Index 1 of three reads 2/3, a page count starting at one.
        assertEquals("2/3", counter(activity));

        activity.findViewById(R.id.gallery_del).performClick();
        assertEquals(2, Bimp.tempSelectBitmap.size());
        // Once b is deleted, c moves into index 1 and the counter reads 2/2.
        assertEquals("/p/c.jpg", Bimp.tempSelectBitmap.get(1).getImagePath());
        assertEquals("2/2", counter(activity));

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(111, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachGalleryKeepsToItsListAndResult() {
        fill(Bimp.tempSelectBitmap1, "/p/a.jpg");
        fill(Bimp.tempSelectBitmapa, "/p/x.jpg");
        PerfectGalleryActivity perfect = Robolectric.buildActivity(PerfectGalleryActivity.class,
                tapped(PerfectGalleryActivity.class, 0).putExtra("flag", "21")).setup().get();
        perfect.findViewById(R.id.gallery_del).performClick();
        assertEquals(0, Bimp.tempSelectBitmap1.size());
        assertEquals(1, Bimp.tempSelectBitmapa.size());
        // Deleting the only picture ends the shelf gallery with result 121.
        assertEquals(121, shadowOf(perfect).getResultCode());
        assertTrue(perfect.isFinishing());

        Bimp.ntMapList.put(4, new ArrayList<ImageItem>());
        fill(Bimp.ntMapList.get(4), "/p/a.jpg", "/p/b.jpg");
        NtGalleryActivity nt = Robolectric.buildActivity(NtGalleryActivity.class,
                tapped(NtGalleryActivity.class, 0).putExtra("index", 4)).setup().get();
        nt.findViewById(R.id.gallery_del).performClick();
        // Deleting picture 0 leaves b as the only one.
        assertEquals(Arrays.asList("/p/b.jpg"), Arrays.asList(Bimp.ntMapList.get(4).get(0).getImagePath()));
        nt.findViewById(R.id.gallery_send_button).performClick();
        // The send button ends the template gallery with code 200.
        assertEquals(200, shadowOf(nt).getResultCode());
    }
}
