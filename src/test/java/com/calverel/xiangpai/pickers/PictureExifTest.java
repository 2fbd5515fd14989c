/*
 * Checks how ImageInfoUtil reads picture metadata. A Device picture given GPS and date EXIF tags
 * yields latitude, longitude, time and a distance in metres to the given store point as
 * comma-separated fields. A picture without those tags and a file that is not an image each give
 * fixed fallback strings.
 */
package com.calverel.xiangpai.pickers;

import android.media.ExifInterface;

import com.calverel.xiangpai.utils.ImageInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What a task picture tells the server about where and when it was taken (ImageInfoUtil). */
@RunWith(RobolectricTestRunner.class)
public class PictureExifTest {

    @Test
    public void aCameraPictureGivesPlaceTimeAndDistanceToTheStore() throws Exception {
        File picture = Device.picture("ty_1001_1.jpg", System.currentTimeMillis());
        ExifInterface exif = new ExifInterface(picture.getPath());
        // Values are rational degrees, minutes and seconds: 31 + 14/60 = 31.233333 for latitude,
        // and 121 + 28/60 + 48/3600 = 121.48 for longitude, the strings the first two fields must
        // hold.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,14/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,28/1,48/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 10:00:00");
        exif.saveAttributes();

        // After the path come the store's longitude, then its latitude; the fourth field is the
        // distance, checked only for its metre suffix.
        String[] info = ImageInfoUtil.getGPSinfo(picture.getPath(), "121.48", "31.238").split(",");

        assertEquals("31.233333", info[0]);
        assertEquals("121.48", info[1]);
        assertEquals("2024:05:01 10:00:00", info[2]);
        assertTrue(info[3], info[3].endsWith("m"));
    }

    @Test
    public void aPictureWithoutCameraDataHasNoPlaceNorTime() throws Exception {
        File plain = Device.picture("plain.jpg", System.currentTimeMillis());
        // Without GPS tags the three fields print as null and the distance as 未知距离, while
        // getTimeinfo gives three dashes.
        assertEquals("null,null,null,未知距离", ImageInfoUtil.getGPSinfo(plain.getPath(), "121.48", "31.238"));
        assertEquals("-,-,-", ImageInfoUtil.getTimeinfo(plain.getPath()));

        File text = new File(Device.folder(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        // A file holding text bytes gives an empty string rather than the null fields.
        assertEquals("", ImageInfoUtil.getGPSinfo(text.getPath(), "121.48", "31.238"));
    }
}
