/*
 * Shows a four-page swipeable introduction built in code rather than from a layout: a ViewPager
 * becomes the content view, the first three pages are ImageViews with drawable backgrounds, and
 * the last is an inflated layout whose button opens MenuActivity and finishes this activity. All
 * page views are created once in onCreate and kept in the views array, which the anonymous
 * PagerAdapter reads for its count and adds to or removes from the pager as pages come and go.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;

public class GuideViewActivity extends AliBaseActivity {
	View[] views ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);

		ViewPager pager = new ViewPager(this);
		setContentView(pager);

		views = new View[4];
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.height = ViewPager.LayoutParams.MATCH_PARENT;
		params.width =  ViewPager.LayoutParams.MATCH_PARENT;
		// The images array must hold at least views.length entries, because page i takes
		// images[i]; the fourth drawable backs the inflated last page.
		int[] images = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
		// all pages but the last are plain images
		for(int i = 0; i < views.length - 1; i++) {
			views[i] = new ImageView(this);
			views[i].setLayoutParams(params);
			views[i].setBackgroundResource(images[i]);
		}

		// last page carries the button that leaves the guide
		views[views.length-1] = LayoutInflater.from(this).inflate(R.layout.activity_guideview, pager, false);
		views[views.length-1].setBackgroundResource(images[views.length - 1]);
		views[views.length-1].findViewById(R.id.imageview_immediate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideViewActivity.this, MenuActivity.class));
				finish();
			}
		});
		
		
		pager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Identity comparison is enough because instantiateItem returns the page view
				// itself as the page key.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return views.length;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views[position]);
				return views[position];
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The same cached view is removed here and added again if its page returns, so it
				// must leave the container before it can be re-added.
				container.removeView(views[position]);
			};
			
		});
		
		
	}
}
