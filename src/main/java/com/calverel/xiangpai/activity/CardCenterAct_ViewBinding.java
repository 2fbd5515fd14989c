/*
 * Wires CardCenterAct's annotated fields and click handler to views in its layout. The constructor
 * looks up each required view, casts it into the activity's field and attaches a debouncing click
 * listener that forwards to goToRuleAct. The three clickable views are kept in fields so unbind
 * can detach their listeners later. unbind clears the activity's view fields and listeners and may
 * run only once.
 */
package com.calverel.xiangpai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CardCenterAct_ViewBinding implements Unbinder {
  private CardCenterAct target;

  private View view2131231962;

  private View view2131232417;

  private View view2131232545;

  @UiThread
  public CardCenterAct_ViewBinding(CardCenterAct target) {
    // The one-argument form searches the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardCenterAct_ViewBinding(final CardCenterAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, so every view looked
    // up here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.rl_cardBack, "field 'mRlCardBack' and method 'goToRuleAct'");
    target.mRlCardBack = Utils.castView(view, R.id.rl_cardBack, "field 'mRlCardBack'", RelativeLayout.class);
    view2131231962 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run
    // goToRuleAct twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRuleAct(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ruleExplain, "field 'mTvRuleExplain' and method 'goToRuleAct'");
    target.mTvRuleExplain = Utils.castView(view, R.id.tv_ruleExplain, "field 'mTvRuleExplain'", TextView.class);
    view2131232545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRuleAct(p0);
      }
    });
    target.mPtrCard = Utils.findRequiredViewAsType(source, R.id.ptr_card, "field 'mPtrCard'", PullToRefreshListView.class);
    target.mTvNoCard = Utils.findRequiredViewAsType(source, R.id.tv_noCard, "field 'mTvNoCard'", TextView.class);
    // tv_check_invalid_card has no field, only the click handler, so it is stored solely so that
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_check_invalid_card, "method 'goToRuleAct'");
    view2131232417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRuleAct(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardCenterAct target = this.target;
    // target is cleared right after this check, so a second unbind fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlCardBack = null;
    target.mTvRuleExplain = null;
    target.mPtrCard = null;
    target.mTvNoCard = null;

    view2131231962.setOnClickListener(null);
    view2131231962 = null;
    view2131232545.setOnClickListener(null);
    view2131232545 = null;
    view2131232417.setOnClickListener(null);
    view2131232417 = null;
  }
}
