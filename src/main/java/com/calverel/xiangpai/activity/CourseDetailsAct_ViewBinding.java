/*
 * Connects CourseDetailsAct's annotated fields to views looked up by id and routes clicks on the
 * back area to the activity's onClick. Each lookup fails at once if a view is missing or of the
 * wrong type, naming the field in the message. unbind reverses this, clearing every bound field
 * and the click listener, and it may be called only once.
 */
package com.calverel.xiangpai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;
import com.youth.banner.Banner;

public class CourseDetailsAct_ViewBinding implements Unbinder {
  private CourseDetailsAct target;

  private View rlBackView;

  @UiThread
  public CourseDetailsAct_ViewBinding(CourseDetailsAct target) {
    // Uses the window's decor view as the root, so every id is searched for in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailsAct_ViewBinding(final CourseDetailsAct target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.courseDet_banner, "field 'mBanner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'mRlBack' and method 'onClick'");
    target.mRlBack = Utils.castView(view, R.id.rl_back, "field 'mRlBack'", RelativeLayout.class);
    // Kept so unbind can detach the click listener later.
    rlBackView = view;
    // DebouncingOnClickListener ignores further clicks arriving straight after one another, so a
    // rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlCourseDet = Utils.findRequiredViewAsType(source, R.id.rl_courseDetails, "field 'mRlCourseDet'", RelativeLayout.class);
    target.mTvCourseType = Utils.findRequiredViewAsType(source, R.id.tv_courseType, "field 'mTvCourseType'", TextView.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mTabContent = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'mTabContent'", ViewPager.class);
    target.mCourseDetBg = Utils.findRequiredViewAsType(source, R.id.courseDet_bg, "field 'mCourseDetBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailsAct target = this.target;
    // A second unbind finds target already null and throws, which enforces single use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mRlBack = null;
    target.mRlCourseDet = null;
    target.mTvCourseType = null;
    target.mTab = null;
    target.mTabContent = null;
    target.mCourseDetBg = null;

    rlBackView.setOnClickListener(null);
    rlBackView = null;
  }
}
