/*
 * Binds CardInvalidAct's back view, list and empty-state text from its layout, and sends debounced
 * back-view clicks to goToRuleAct. The back view is kept in a field so unbind can remove its
 * listener. unbind clears the activity's view fields once and throws if it is called again.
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

public class CardInvalidAct_ViewBinding implements Unbinder {
  private CardInvalidAct target;

  private View view2131231962;

  @UiThread
  public CardInvalidAct_ViewBinding(CardInvalidAct target) {
    // Looks up views under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardInvalidAct_ViewBinding(final CardInvalidAct target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail with this description, so the layout must contain
    // rl_cardBack.
    view = Utils.findRequiredView(source, R.id.rl_cardBack, "field 'mRlCardBack' and method 'goToRuleAct'");
    target.mRlCardBack = Utils.castView(view, R.id.rl_cardBack, "field 'mRlCardBack'", RelativeLayout.class);
    view2131231962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRuleAct(p0);
      }
    });
    target.mPtrCard = Utils.findRequiredViewAsType(source, R.id.ptr_card, "field 'mPtrCard'", PullToRefreshListView.class);
    target.mTvNoCard = Utils.findRequiredViewAsType(source, R.id.tv_noCard, "field 'mTvNoCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardInvalidAct target = this.target;
    // target is nulled next, so a repeated unbind stops here instead of clearing fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlCardBack = null;
    target.mPtrCard = null;
    target.mTvNoCard = null;

    view2131231962.setOnClickListener(null);
    view2131231962 = null;
  }
}
