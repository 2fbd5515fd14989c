/*
 * Shows a swipeable gallery of the image paths in one group of the shared Bimp.ntMapList, picked
 * by the "index" extra and opened at the page given by "ID". The paths are copied into listViews,
 * which MyPageAdapter pages over. The delete button removes the current image from both the shared
 * group and that copy, then lowers Bimp.max. The send button shows a "current/total" counter.
 * Send, back and (when "position" is 1) the hardware back key all finish with result code 200 and
 * the launching intent.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.PhotoView;
import com.calverel.xiangpai.multiphoto.ViewPagerFixed;

import java.util.ArrayList;

public class NtGalleryActivity extends AliBaseActivity
{
	private Button back_bt ;
	private Button send_bt ;
	private Button del_bt ;
	private Intent intent ;
	private Context mContext ;
	private  int position ;//进入图片命令
	/**
	 * Selects which list inside Bimp.ntMapList is shown and edited; every counter and delete goes
	 * through this group.
	 */
	private int index ;
	RelativeLayout photo_relativeLayout;
	private TextView positionTextView ;
	private ViewPagerFixed pager ;
	private MyPageAdapter adapter ;
	/**
	 * Zero-based page last reported by pageChangeListener; delete uses it as the index to remove
	 * from both lists.
	 */
	private int location = 0;
    private static final int VIEW_IMAGE_RESULT_CODE = 200;
	/**
	 * Stays null until the first path is added, so an empty group leaves it null and the adapter
	 * gets a size of 0.
	 */
	private ArrayList<String> listViews = null ;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin_camera_gallery);
		MyApplication.getInstance().addActivity(this);
		mContext = this ;

		back_bt = (Button)findViewById(R.id.btn_back);
		back_bt.setOnClickListener(new BackListener());
		send_bt = (Button)findViewById(R.id.gallery_send_button);
        del_bt = (Button)findViewById(R.id.gallery_del);
        send_bt.setOnClickListener(new GallerySendListener());
        del_bt.setOnClickListener(new DelListener());

		intent = getIntent();
		intent.getExtras();
		// The "position" extra arrives as a string; a missing or non-numeric value makes parseInt
		// throw here.
		position = Integer.parseInt(intent.getStringExtra("position"));

		index = intent.getIntExtra("index", 0);

		// Runs while location is still 0, so a non-empty group starts labelled "1/n".
		isShowOkBt();
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		// The list must be filled before the adapter is built, because the adapter fixes its page
		// count when constructed.
		for (int i = 0; i < Bimp.ntMapList.get(index).size(); i++) {
			initListViews(Bimp.ntMapList.get(index).get(i).getImagePath());
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.ui_10_dip));

		int id = intent.getIntExtra("ID", 0);

		pager.setCurrentItem(id);


	}

	@Override
	protected void onDestroy()
	{
		Log.d ("NtGalleryActivity", "onDestroy: GCGC");
		System.gc();
		super.onDestroy();
	}

	private void initListViews(String bm) {
		if (listViews == null)
			listViews = new ArrayList<>();
		listViews.add(bm);
	}

	/**
	 * Keeps location and the counter in step with the visible page; selecting the third of five
	 * pages sets location to 2 and the label to "3/5".
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int arg0) {
			location = arg0;
            send_bt.setText(location + 1 + "/" + Bimp.ntMapList.get(index).size());
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		public void onPageScrollStateChanged(int index1) {}
	};

	/**
	 * Enables the send button with the counter when the group has images, otherwise greys it out
	 * and makes it unclickable.
	 */
	public void isShowOkBt()
	{
		if (Bimp.ntMapList.get(index).size() > 0) {
            send_bt.setText(location + 1 + "/" + Bimp.ntMapList.get(index).size());
			send_bt.setPressed(true);
			send_bt.setClickable(true);
			send_bt.setTextColor(Color.WHITE);
		}
		else
		{
			send_bt.setPressed(false);
			send_bt.setClickable(false);
			send_bt.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * getCount returns a size cached when the list is set, so setListViews must be called after
	 * the list changes, before notifyDataSetChanged.
	 */
	class MyPageAdapter extends PagerAdapter {

		private int size;
		private ArrayList<String> listViews;

		public MyPageAdapter(ArrayList<String> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<String> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		/**
		 * Marks every page as gone, so after a delete all pages are rebuilt instead of the removed
		 * image's page being reused.
		 */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position)
		{
			PhotoView img = new PhotoView(container.getContext());
			// Since position is always below getCount, the modulo leaves it unchanged; a path that
			// fails to load shows the imgdeleted drawable.
			Glide.with(NtGalleryActivity.this).load(listViews.get(position % size)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.imgdeleted).into(img);
			container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private  class GallerySendListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Hands the original launch intent back, so the caller receives its own extras with
			// result code 200.
			setResult(VIEW_IMAGE_RESULT_CODE,intent);
			finish();
		}
	}

	/*删除图片*/
	private class DelListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Deleting the only remaining image empties the whole shared group, resets Bimp.max to
			// 0 and closes the gallery.
			if (listViews == null || listViews.size() == 1)
			{
				Bimp.ntMapList.get(index).clear();
				Bimp.max = 0;
                send_bt.setText(location + 1 + "/" + Bimp.ntMapList.get(index).size());
				setResult(VIEW_IMAGE_RESULT_CODE,intent);
				finish();
			}
			else
			{
				// Removes the same index from the shared group and the local copy so they stay
				// aligned; deleting page 2 of 4 (location 1) leaves 3 images, shows "2/3", and the
				// former third image now sits at location 1.
				Bimp.ntMapList.get(index).remove(location);
				Bimp.max --;
				pager.removeAllViews();
				listViews.remove(location);
				adapter.setListViews(listViews);
                send_bt.setText(location + 1 + "/" + Bimp.ntMapList.get(index).size());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/*返回*/
	private class BackListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			setResult(VIEW_IMAGE_RESULT_CODE,intent);
			finish();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed. Position 1 returns a result, position 2 restarts this activity
		// with the same extras, and any other value does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (position == 1)
			{
				setResult(VIEW_IMAGE_RESULT_CODE,intent);
				finish();
			}
			else if (position == 2)
			{
				finish();
				// The relaunch copies the current extras, so the new gallery reads the
				// already-edited shared group with the same index and ID.
				startActivity(new Intent(mContext,NtGalleryActivity.class).putExtras(intent));
			}
		}
		return true;
	}

}
