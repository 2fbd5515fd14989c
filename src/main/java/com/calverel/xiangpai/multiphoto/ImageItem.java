package com.calverel.xiangpai.multiphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calverel.xiangpai.R;

import java.io.IOException;

/**
 * One picked picture: its file path and, once made, its preview. Two items are the same picture
 * when their paths are, so a picture picked on an earlier visit to an album shows as picked again.
 */
public class ImageItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The preview: the one set, else decoded from the file; the "deleted" picture when the file can't be read. */
    public Bitmap getBitmap(Context context) {
        // A decoded preview is kept, so the file is read once per item. A failed decode leaves the
        // field null and is tried again on the next call.
        if (bitmap == null) {
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                // no such file: the "deleted" picture below
            }
        }
        // The fallback picture is decoded anew on each call and is never stored in the field.
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.imgdeleted);
    }

    @Override
    public boolean equals(Object o) {
        // An item with a null path equals nothing, not even itself. hashCode gives it 0, which
        // stays consistent with this.
        return o instanceof ImageItem && imagePath != null && imagePath.equals(((ImageItem) o).imagePath);
    }

    @Override
    public int hashCode() {
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
