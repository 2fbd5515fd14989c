/*
 * Binds the views of TemplateTaskActivity3's layout into the activity's fields and attaches click
 * handlers to three of them, then undoes all of it in unbind. The constructor looks up each view
 * by resource id under the given root and fails at once if a view is missing or has the wrong
 * type. The three clickable views are also kept in this object's fields so that unbind can detach
 * their listeners. unbind may run only once, and afterwards the activity's bound fields are null.
 */
package com.calverel.xiangpai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;

public class TemplateTaskActivity3_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, and that null is what marks the binding
   * as cleared.
   */
  private TemplateTaskActivity3 target;

  /**
   * This field and the next two hold the three views that get click listeners, kept only so unbind
   * can remove those listeners.
   */
  private View view2131232389;

  private View view2131231963;

  private View view2131232299;

  @UiThread
  public TemplateTaskActivity3_ViewBinding(TemplateTaskActivity3 target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateTaskActivity3_ViewBinding(final TemplateTaskActivity3 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not the given class; the
    // quoted text names the field in that error message.
    target.template_back = Utils.findRequiredViewAsType(source, R.id.template_back, "field 'template_back'", RelativeLayout.class);
    target.module_title = Utils.findRequiredViewAsType(source, R.id.module_title, "field 'module_title'", TextView.class);
    // Looked up once as a plain View and then cast, because the same view backs both the field and
    // the click handler below.
    view = Utils.findRequiredView(source, R.id.tv_addTemplate, "field 'mTvAddTemplate' and method 'addTemplate'");
    target.mTvAddTemplate = Utils.castView(view, R.id.tv_addTemplate, "field 'mTvAddTemplate'", TextView.class);
    view2131232389 = view;
    // Butter Knife's DebouncingOnClickListener suppresses repeat clicks that arrive in quick
    // succession, so a double tap reaches addTemplate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addTemplate();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    // line1 is bound as a plain View, so no type check is made for it.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.tv_nowrecording = Utils.findRequiredViewAsType(source, R.id.tv_nowrecording, "field 'tv_nowrecording'", TextView.class);
    target.rv_temps = Utils.findRequiredViewAsType(source, R.id.rv_temps, "field 'rv_temps'", RecyclerView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.imagefore = Utils.findRequiredViewAsType(source, R.id.imagefore, "field 'imagefore'", TextView.class);
    target.mTvUsefulCard = Utils.findRequiredViewAsType(source, R.id.tv_useful_card, "field 'mTvUsefulCard'", TextView.class);
    target.mCbUseCard = Utils.findRequiredViewAsType(source, R.id.cb_use_card, "field 'mCbUseCard'", CheckBox.class);
    target.mRlUsefulCard = Utils.findRequiredViewAsType(source, R.id.rl_useful_card, "field 'mRlUsefulCard'", RelativeLayout.class);
    target.mTvCardCount = Utils.findRequiredViewAsType(source, R.id.tv_cardCount, "field 'mTvCardCount'", TextView.class);
    // Same field-plus-handler pattern: tapping this layout calls showCardSelectPopwindow.
    view = Utils.findRequiredView(source, R.id.rl_cardCash, "field 'mCashCard' and method 'showCardSelectPopwindow'");
    target.mCashCard = Utils.castView(view, R.id.rl_cardCash, "field 'mCashCard'", RelativeLayout.class);
    view2131231963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showCardSelectPopwindow();
      }
    });
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    // The submit view is both stored and wired to the activity's submit method.
    view = Utils.findRequiredView(source, R.id.template_submit, "field 'template_submit' and method 'submit'");
    target.template_submit = Utils.castView(view, R.id.template_submit, "field 'template_submit'", TextView.class);
    view2131232299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateTaskActivity3 target = this.target;
    // A second unbind call fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call trips the check above.
    this.target = null;

    target.template_back = null;
    target.module_title = null;
    target.mTvAddTemplate = null;
    target.title = null;
    target.line1 = null;
    target.tv_nowrecording = null;
    target.rv_temps = null;
    target.tv_tips = null;
    target.imagefore = null;
    target.mTvUsefulCard = null;
    target.mCbUseCard = null;
    target.mRlUsefulCard = null;
    target.mTvCardCount = null;
    target.mCashCard = null;
    target.scrollview = null;
    target.template_submit = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    view2131232389.setOnClickListener(null);
    view2131232389 = null;
    view2131231963.setOnClickListener(null);
    view2131231963 = null;
    view2131232299.setOnClickListener(null);
    view2131232299 = null;
  }
}
