/*
 * Shows a full-screen pager over a shared, static picture list. The adapter reads pictures() on
 * every call, so a removal made by the delete button shows up after notifyDataSetChanged. The
 * counter button shows "position/total" and also closes the screen. Subclasses swap the list and
 * the result code by overriding pictures() and closeResult(), as PerfectGalleryActivity does. The
 * calling screen reads the same static list after the result comes back.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.multiphoto.PhotoView;
import com.calverel.xiangpai.multiphoto.ViewPagerFixed;

import java.util.ArrayList;

/**
 * The photo task's picked pictures (Bimp.tempSelectBitmap) one a page, opened on the tapped one
 * ("ID"), with 删除 for the page's picture. Closing returns result 111, on which the task screen
 * redraws its grid; deleting the last picture closes it.
 */
public class GalleryActivity extends AliBaseActivity {

    private ViewPagerFixed pager;
    private PagerAdapter adapter;
    private Button counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_camera_gallery);
        MyApplication.getInstance().addActivity(this);
        counter = (Button) findViewById(R.id.gallery_send_button);
        pager = (ViewPagerFixed) findViewById(R.id.gallery01);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Read live from pictures(), so the page count follows each deletion.
                return pictures().size();
            }

            @Override
            public int getItemPosition(Object object) {
                // after a deletion every page is made again, so the pages after it move up
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView img = new PhotoView(container.getContext());
                // Glide loads each page from the item's stored path and shows imgdeleted if the
                // file can't be loaded.
                Glide.with(GalleryActivity.this).load(pictures().get(position).getImagePath())
                        .error(R.drawable.imgdeleted).into(img);
                container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        pager.setAdapter(adapter);
        // Leaves a gap of ui_10_dip between neighbouring pages.
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount();
            }
        });
        // "ID" is the index of the tapped picture, and a missing extra opens the first one.
        pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
        // When "ID" is 0 the pager is already on that page and no page-selected call comes, so the
        // counter is set here.
        showCount();
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(close);
        // The counter button closes through onBackPressed as well, so both ways out set the
        // result.
        counter.setOnClickListener(close);
        findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the shown picture from the shared list. With POSITION_NONE the pager
                // rebuilds its pages and keeps its index, clamped to the new last page. For
                // example, deleting the third of 3 leaves index 1, and the counter reads "2/2".
                pictures().remove(pager.getCurrentItem());
                adapter.notifyDataSetChanged();
                if (pictures().isEmpty()) {
                    // Once the list is empty there is nothing to show, so the screen closes and
                    // still returns its result.
                    onBackPressed();
                } else {
                    showCount();
                }
            }
        });
    }

    /** The pictures shown. */
    protected ArrayList<ImageItem> pictures() {
        // Bimp.tempSelectBitmap is static, so removals here change the list the calling screen
        // reads afterwards.
        return Bimp.tempSelectBitmap;
    }

    /** The result the screen returns when it closes. */
    protected int closeResult() {
        // Subclasses override this so their caller can tell which list was shown.
        return 111;
    }

    private void showCount() {
        // The pager index is 0-based, so the second of five pictures reads "2/5".
        counter.setText((pager.getCurrentItem() + 1) + "/" + pictures().size());
    }

    @Override
    public void onBackPressed() {
        // Returns the starting intent as data, so the caller gets its own extras back. The result
        // must be set before super.onBackPressed finishes the activity.
        setResult(closeResult(), getIntent());
        super.onBackPressed();
    }
}
