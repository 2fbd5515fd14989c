/*
 * Shows the photos listed in the shared Bimp.list as a swipeable full-screen pager and lets the
 * user delete them. Blank entries are skipped, and listPaths, listkeys and listViews are kept as
 * parallel lists that map each page to its index in Bimp.list. A deletion overwrites that slot
 * with a single space instead of removing it, so the other indexes stay valid and blank slots are
 * skipped on the next load. Each way out returns result code 200 with the intent this screen was
 * started with.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.PhotoView;
import com.calverel.xiangpai.multiphoto.ViewPagerFixed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TemplateGalleryActivity extends AliBaseActivity {
	private Context mContext;
	RelativeLayout photo_relativeLayout;
	private TextView positionTextView;
	private Intent intent;
	private int position;
	public List<String> listPaths = new ArrayList<>();
	/**
	 * Original Bimp.list index of each shown photo, aligned with listPaths and listViews.
	 */
	public List<Integer> listkeys = new ArrayList<>();
	private static final int VIEW_IMAGE_RESULT_CODE = 200;
	private Button send_bt;
	private Button back_bt;
	private Button del_bt;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private int location = 0;
	private ArrayList<View> listViews = null;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int arg0) {
			location = arg0;
			// Updates the counter; the third page of five shows "3/5".
			send_bt.setText((location + 1) + "/" + listPaths.size());
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin_camera_gallery);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		send_bt = (Button) findViewById(R.id.gallery_send_button);
		del_bt = (Button) findViewById(R.id.gallery_del);
		back_bt = (Button) findViewById(R.id.btn_back);
		send_bt.setOnClickListener(new GallerySendListener());
		del_bt.setOnClickListener(new DelListener());
		back_bt.setOnClickListener(new BackListener());
		intent = getIntent();
		intent.getExtras();
		// "position" is a string index into Bimp.list; parseInt throws if it is missing or not a
		// number.
		position = Integer.parseInt(intent.getStringExtra("position"));
		for (int i = 0; i < Bimp.list.size(); i++) {
			String receivedItem = Bimp.list.get(i);
			if(!StringUtils.isBlank(receivedItem)){
				listPaths.add(receivedItem);
				listkeys.add(i);
			}
		}
		int current = 0;
		// Finds the page whose key equals position. For Bimp.list ["a"," ","c"] and position 2,
		// listkeys is [0,2] and current becomes 1; a blank position leaves it at 0.
		for (int i = 0; i < listkeys.size(); i++){
			if(listkeys.get(i) == position){
				current = i;
			}
		}

		// A photo that fails to decode gets an empty page, so pages stay aligned with listPaths.
		for (int i = 0; i < listPaths.size(); i++) {
			Bitmap bm = null;
			try{
				bm = Bimp.revitionImageSize(listPaths.get(i));
			}catch (IOException e){
				e.printStackTrace();
			}
			initListViews(bm);
		}
		isShowOkBt();
		adapter = new MyPageAdapter(listViews);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		intent.getIntExtra("ID", 0);
		pager.setCurrentItem(current);
	}

	/**
	 * 初始化viewpager(图片预览)页面数据
	 * 
	 * @param bm
	 */
	private void initListViews(Bitmap bm) {
		// Created on the first call, so with no non-blank photos it stays null and the adapter
		// reports zero pages.
		if (listViews == null)
			listViews = new ArrayList<View>();
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);
	}
	/**
	 * 设置顶部文字内容
	 */
	public void isShowOkBt() {
		if (listPaths.size() > 0) {
			// location is still 0 here; setCurrentItem later fires onPageSelected, which corrects
			// the counter when the start page is not the first.
			send_bt.setText((location+1) + "/" + listPaths.size());
			send_bt.setPressed(true);
			send_bt.setClickable(true);
			send_bt.setTextColor(Color.WHITE);
		} else {
			send_bt.setPressed(false);
			send_bt.setClickable(false);
			send_bt.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Returns true for every key, so all key presses are consumed, not only Back.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(VIEW_IMAGE_RESULT_CODE,intent);
			finish();
		}
	   return true;
	}
	/**
	 * 发送按钮监听
	 */
	private class GallerySendListener implements View.OnClickListener {
		public void onClick(View v) {
			setResult(VIEW_IMAGE_RESULT_CODE,intent);
			finish();
		}
	}
	/**
	 * 返回按钮监听
	 */
	private class BackListener implements View.OnClickListener {
		public void onClick(View v) {
			setResult(VIEW_IMAGE_RESULT_CODE,intent);
			finish();
		}
	}
	/**
	 * 图片分页适配器
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		private int size;
		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page after
			// notifyDataSetChanged, which deletion needs because later pages shift down one index.
			return POSITION_NONE;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		public Object instantiateItem(View arg0, int arg1) {
			// An exception from addView is ignored, and the view is still returned as the page's
			// key object.
			try {
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, so matching is by identity.
			return arg0 == arg1;
		}
	}
	/**
	 * 删除按钮监听
	 * 
	 */
	private class DelListener implements View.OnClickListener {
		public void onClick(View v) {
			// Deleting the last remaining photo marks its slot and closes the screen instead of
			// leaving an empty pager.
			if (listViews.size() == 1){
				int key = listkeys.get(location);
				System.out.println("zzz当前删除"+key);
				Bimp.list.set(key, " ");
				setResult(VIEW_IMAGE_RESULT_CODE,intent);
				finish();
			} else {
				int key = listkeys.get(location);
				System.out.println("zzz当前删除"+key);
				// The slot is overwritten with " " rather than removed, so the indexes held
				// elsewhere stay valid and StringUtils.isBlank skips it next time.
				Bimp.list.set(key, " ");
				// Existing pages are cleared, then the same index is removed from all three lists
				// so they stay aligned before the adapter rebuilds.
				pager.removeAllViews();
				listViews.remove(location);
				listPaths.remove(location);
				listkeys.remove(location);

				adapter.setListViews(listViews);
				send_bt.setText((location + 1) + "/" + listPaths.size());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
