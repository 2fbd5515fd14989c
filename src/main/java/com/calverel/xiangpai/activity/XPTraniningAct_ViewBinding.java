/*
 * Connects the views of activity_xptranining to the activity's fields and routes taps on rl_back
 * to its onClick through a debouncing listener. Construction looks up each required view by id and
 * casts it to the field's type. unbind reverses this by nulling the fields and detaching the click
 * listener, and a second unbind throws because target is already null.
 */
package com.calverel.xiangpai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;
import com.youth.banner.Banner;

public class XPTraniningAct_ViewBinding implements Unbinder {
  private XPTraniningAct target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View rlBackView;

  @UiThread
  public XPTraniningAct_ViewBinding(XPTraniningAct target) {
    // When only the activity is given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XPTraniningAct_ViewBinding(final XPTraniningAct target, View source) {
    this.target = target;

    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'mRlBack' and method 'onClick'");
    target.mRlBack = Utils.castView(view, R.id.rl_back, "field 'mRlBack'", RelativeLayout.class);
    rlBackView = view;
    // The debouncing listener ignores further taps that arrive before it re-enables, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvCourseList = Utils.findRequiredViewAsType(source, R.id.rv_courseList, "field 'mRvCourseList'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.traning_banner, "field 'mBanner'", Banner.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XPTraniningAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mRlBack = null;
    target.mRvCourseList = null;
    target.mBanner = null;
    target.mIvBg = null;

    rlBackView.setOnClickListener(null);
    rlBackView = null;
  }
}
