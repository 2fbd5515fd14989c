/*
 * Shows a grid of captioned images built from two parallel lists. listText sets the count and
 * captions, and listpath gives the image path for the same index. A blank path shows a placeholder
 * drawable; otherwise the file is decoded through Bimp. Tapping an image sends a Message to the
 * caller's Handler: what 2 for a blank path and 3 for one with an image, with the position as obj.
 * selectedPosition and shape are only stored and returned, never read by getView.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.multiphoto.Bimp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TemplateGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> listText = new ArrayList<>();
    /**
     * Must be at least as long as listText, since getView indexes both with the same position.
     */
    private List<String> listpath = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    /**
     * -1 means nothing is selected; only the setter and getter touch this value.
     */
    private int selectedPosition = -1;
    private boolean shape;

    public TemplateGridAdapter(Context context, List<String> listText, List<String> listpath, Handler mHandler) {
        this.mContext = context;
        this.listText = listText;
        this.listpath = listpath;
        this.mHandler = mHandler;
        inflater = LayoutInflater.from(mContext);
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    @Override
    public int getCount() {
        // The item count comes from listText alone.
        return listText.size();
    }

    @Override
    public Object getItem(int arg0) {
        return listText.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_temp_grid, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_temp_grid_image);
            holder.text = (TextView) convertView.findViewById(R.id.item_temp_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(listText.get(position));
        // Decodes the bitmap on every bind, on the calling thread, without caching, so scrolling
        // repeats the file decode.
        holder.image.setImageBitmap(getBitmap(listpath.get(position)));
        System.out.println("qqq=path=" + listpath);
        System.out.println("qqq=text=" + listText);
        // The listener captures the path at bind time, so it reports the image that was shown even
        // if listpath changes later.
        holder.image.setOnClickListener(new ImageClickListener(holder.image, position, listpath.get(position)));

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView text;
    }

    /**
     * Null, empty or whitespace-only paths load the placeholder drawable. An IOException from Bimp
     * returns null, which leaves the ImageView without a picture.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            if (StringUtils.isBlank(path)) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.addphotogrey);
            } else {
                bitmap = Bimp.revitionImageSize(path);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private class ImageClickListener implements View.OnClickListener {
        ImageView imgview;
        int position;
        String path;

        public ImageClickListener(ImageView imgview, int position, String path) {
            this.imgview = imgview;
            this.position = position;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // Handles clicks only from an ImageView; other views are ignored.
            if (v instanceof ImageView) {
                if (StringUtils.isBlank(path)) {
                    Toast.makeText(mContext, "点我拍照" + position, Toast.LENGTH_SHORT).show();
                    Message message = new Message();
                    // Code 2 tells the handler that the slot is empty; obj carries the position as
                    // an Integer.
                    message.what = 2;
                    message.obj = position;
                    mHandler.sendMessage(message);
                } else {
                    Toast.makeText(mContext, "点我预览" + position, Toast.LENGTH_SHORT).show();
                    Message message = new Message();
                    // Code 3 tells the handler that the slot already has an image.
                    message.what = 3;
                    message.obj = position;
                    mHandler.sendMessage(message);
                }
            }
        }
    }
}
