/*
 * Queries MediaStore's external audio table for title, duration and file path, newest modification
 * first. Each row becomes an AudioInfo, with its duration formatted by TimeUtils.long2String.
 */
package com.calverel.xiangpai.soundrecord;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calverel.xiangpai.beans.AudioInfo;
import com.calverel.xiangpai.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio files of the device's media library (the recordings are scanned into it), newest
 * first, for the audio file picker.
 */
public class MediaFilesLoader {

    private final Context context;

    private MediaFilesLoader(Context context) {
        this.context = context;
    }

    public static MediaFilesLoader instance(Context context) {
        // Keeps only the application context, so a loader can outlive the screen that asked for
        // it.
        return new MediaFilesLoader(context.getApplicationContext());
    }

    public List<AudioInfo> getMusicList() {
        List<AudioInfo> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // The cursor indexes 0, 1 and 2 read below follow the order of the columns array.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String length = TimeUtils.long2String(cursor.getLong(1));
                list.add(new AudioInfo(cursor.getString(0), length, cursor.getString(2)));
            }
            cursor.close();
        }
        return list;
    }
}
