/*
 * Links RuleExplainAct's annotated fields and back handler to real views. The constructor looks up
 * rl_ruleBack and wv_rule under the source view, stores them in the target's fields and attaches a
 * debounced click listener that calls back(). unbind reverses all of this and may run only once.
 */
package com.calverel.xiangpai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;

public class RuleExplainAct_ViewBinding implements Unbinder {
  private RuleExplainAct target;

  private View viewRlRuleBack;

  @UiThread
  public RuleExplainAct_ViewBinding(RuleExplainAct target) {
    // Uses the activity window's decor view as the root, so any view in the set content layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleExplainAct_ViewBinding(final RuleExplainAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the quoted description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rl_ruleBack, "field 'mRlRuleBack' and method 'back'");
    target.mRlRuleBack = Utils.castView(view, R.id.rl_ruleBack, "field 'mRlRuleBack'", RelativeLayout.class);
    viewRlRuleBack = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap
    // does not call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mWvRule = Utils.findRequiredViewAsType(source, R.id.wv_rule, "field 'mWvRule'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuleExplainAct target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlRuleBack = null;
    target.mWvRule = null;

    // Removing the listener stops the view from calling back() on an activity whose bindings are
    // gone.
    viewRlRuleBack.setOnClickListener(null);
    viewRlRuleBack = null;
  }
}
