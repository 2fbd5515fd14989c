/*
 * Lists course entries from string maps in item_course2 rows, reusing each row's holder from the
 * view tag. Each row shows a date formatted by year, a title, and an album image that
 * FxcTools.setImageViewSrc loads from the videoUrl field. A nested AsyncTask can also produce
 * video thumbnails. It reads a cached JPEG under the public Pictures folder, or creates one from
 * the video and saves it, and it applies the result only if the ImageView's tag still equals its
 * url.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.BitmapUtil;
import com.calverel.xiangpai.utils.VideoUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * @Description: 学习园地
 */
public class CoursesAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;
    /**
     * Resolved once per adapter instance; a url is appended with ".jpg" to name the cache file, so
     * slashes in the url become nested folders.
     */
    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/XiangPaiVideo/Cache/";


    public CoursesAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the reference only, with no change notification.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyClassListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_course2, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);

        // date needs a yyyy-MM-dd prefix: 2016-07-01 shows as 2016年07月01日 and 2020-07-01 as
        // 07月01日.
        String date = map.get("date");
        String mouth = date.substring(5, 7);
        String day = date.substring(8, 10);

        if (Integer.parseInt(date.substring(0, 4)) < 2018) {
            holder.course_date.setText(String.format("%s年%s月%s日", date.substring(0, 4), mouth, day));
        } else {
            holder.course_date.setText(String.format("%s月%s日", mouth, day));
        }


        holder.course_title.setText(map.get("title"));
        FxcTools.setImageViewSrc(context, holder.course_album, map.get("videoUrl"));

        return convertView;
    }

    /**
     * Runs the lookup off the main thread; width and height are used only when no cached file
     * exists and a thumbnail must be created.
     */
    private class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView iv;

        private int width, height;

        public ThumbnailLoadTask(String url, ImageView iv, int width, int height) {
            this.url = url;
            this.iv = iv;
            this.width = width;
            this.height = height;
        }


        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            // A null or empty url skips all file work and yields a null bitmap.
            if (!TextUtils.isEmpty(url)) {
                String path2 = path + url + ".jpg";
                File file = new File(path2);
                Log.d("VideoThumbnailLoader_p0", path2);
                // On a hit the saved JPEG is decoded; on a miss a thumbnail is built from the
                // video and written to the same path, so the next call for that url hits.
                if (file.exists()) {
                    Log.d("VideoThumbnailLoader_p1", path2);
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } else {
                    System.out.println("VideoThumbnailLoader_p2");
                    bitmap = VideoUtil.createVideoThumbnail(url, width, height);
                    BitmapUtil.saveBitmap(bitmap, path2);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The tag check drops a result when a recycled row has since rebound the ImageView to
            // another url; the tag must be non-null.
            if (iv.getTag().equals(url))
                iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Removes the last extension, so "a/b.mp4" gives "a/b"; a path without a dot throws
     * StringIndexOutOfBoundsException, because lastIndexOf returns -1.
     */
    private String getvideoname(String path) {
        return path.substring(0, path.lastIndexOf("."));
    }


    /**
     * Caches the title, date and album views of one inflated row.
     */
    class MyClassListHolder {
        private TextView course_title;
        private TextView course_person;
        private TextView course_date;
        private TextView course_intro;
        private ImageView course_album;

        public MyClassListHolder(View view) {
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_date = (TextView) view.findViewById(R.id.course_date);

            course_album = (ImageView) view.findViewById(R.id.course_album);
        }
    }
}
