package com.calverel.xiangpai.mainb;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Test helpers for the phone's files: its shared storage, a file written in a folder. */
final class Phone {

    private Phone() {
    }

    /**
     * The shared storage as on a phone, with the Pictures folder inside it (Robolectric keeps the
     * two apart), and the app's FileProvider reading its roots afresh: it keeps them in a static
     * cache that would outlive the previous test's folders.
     */
    static void storage() throws ReflectiveOperationException {
        // External storage becomes the parent of Pictures, so FileProvider paths under external
        // storage reach the photos.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // sCache is a private field of the support library's FileProvider. If it is renamed, this
        // throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes the bytes to the file, making its folder. */
    static File write(File file, byte[] bytes) throws IOException {
        // mkdirs' result is ignored. If the folder can't be made, the FileOutputStream constructor
        // throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
