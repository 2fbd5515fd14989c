package com.calverel.xiangpai.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The watermark on task photos: one or two lines of white text in the photo's lower left corner.
 */
public class WaterUtils {

    /**
     * A copy of src (which stays as it is) with an optional watermark picture in its lower right
     * corner and the text: title on the bottom line, or title above subtitle when there is a
     * subtitle (null leaves it out). The text height is a 30th of the photo's width. Null when src
     * is null.
     */
    public static Bitmap createBitmap(Bitmap src, Bitmap watermark, String title, String subtitle) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // Drawing goes onto a new bitmap, so src is untouched even when it is immutable.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (watermark != null) {
            // The watermark is drawn at its own size, flush with the bottom and right edges. One
            // larger than src gets negative coordinates and is cut off.
            canvas.drawBitmap(watermark, width - watermark.getWidth(), height - watermark.getHeight(), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The 8 px floor keeps narrow photos legible. A 3000 px wide photo gets 100 px text, and
        // one 150 px wide gets 8.
        paint.setTextSize(Math.max(width / 30f, 8f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float line = paint.getTextSize() * 1.3f;
        // Half a text height serves as the left indent and as the gap from the bottom edge to the
        // last baseline.
        float margin = paint.getTextSize() / 2;
        float bottom = height - margin;
        if (title != null) {
            // The title moves up one line step only when a subtitle takes the bottom line.
            canvas.drawText(title, margin, subtitle != null ? bottom - line : bottom, paint);
        }
        if (subtitle != null) {
            canvas.drawText(subtitle, margin, bottom, paint);
        }
        return result;
    }
}
