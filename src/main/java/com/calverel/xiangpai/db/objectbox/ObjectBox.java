/*
 * Builds the BoxStore on the first call to get and returns that same store afterwards; the lock
 * keeps two concurrent first calls from building two stores.
 */
package com.calverel.xiangpai.db.objectbox;

import com.calverel.xiangpai.base.MyApplication;

import io.objectbox.BoxStore;

/**
 * The app's ObjectBox store, opened on first use.
 */
public class ObjectBox {

    private static BoxStore boxStore;

    public static synchronized BoxStore get() {
        if (boxStore == null) {
            // Relies on MyApplication.onCreate having already set the instance.
            boxStore = MyObjectBox.builder().androidContext(MyApplication.getInstance()).build();
        }
        return boxStore;
    }
}
