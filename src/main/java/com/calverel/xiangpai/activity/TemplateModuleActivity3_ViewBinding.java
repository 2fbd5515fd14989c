/*
 * Looks up the views of a TemplateModuleActivity3 layout by resource id and stores them in the
 * activity's fields, then sets those fields back to null when unbind is called. Construction binds
 * all eleven fields at once, and unbind works only once per binding because a second call throws.
 */
package com.calverel.xiangpai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;

public class TemplateModuleActivity3_ViewBinding implements Unbinder {
  private TemplateModuleActivity3 target;

  @UiThread
  public TemplateModuleActivity3_ViewBinding(TemplateModuleActivity3 target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateModuleActivity3_ViewBinding(TemplateModuleActivity3 target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the library throw, and
    // the quoted field name appears in that error message.
    target.psmtz_back = Utils.findRequiredViewAsType(source, R.id.psmtz_back, "field 'psmtz_back'", RelativeLayout.class);
    target.tv_nam = Utils.findRequiredViewAsType(source, R.id.tv_nam, "field 'tv_nam'", TextView.class);
    target.psmtz_save = Utils.findRequiredViewAsType(source, R.id.psmtz_save, "field 'psmtz_save'", TextView.class);
    target.view111 = Utils.findRequiredViewAsType(source, R.id.view111, "field 'view111'", RelativeLayout.class);
    // view222 uses the plain lookup with no type, so it is stored as a View without a cast.
    target.view222 = Utils.findRequiredView(source, R.id.view222, "field 'view222'");
    target.module_bt = Utils.findRequiredViewAsType(source, R.id.module_bt, "field 'module_bt'", TextView.class);
    target.rv_module = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rv_module'", RecyclerView.class);
    target.ll_module = Utils.findRequiredViewAsType(source, R.id.ll_module, "field 'll_module'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.psmtz_tasksubmit = Utils.findRequiredViewAsType(source, R.id.psmtz_tasksubmit, "field 'psmtz_tasksubmit'", TextView.class);
    // The id ll_view1 differs from the field name llView1; the message names the field, not the
    // id.
    target.llView1 = Utils.findRequiredViewAsType(source, R.id.ll_view1, "field 'llView1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateModuleActivity3 target = this.target;
    // A second call finds target already null and throws here, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, so it no longer holds the activity even if
    // clearing the fields below were interrupted.
    this.target = null;

    // Nulling every bound field lets the activity stop referring to its views after unbinding.
    target.psmtz_back = null;
    target.tv_nam = null;
    target.psmtz_save = null;
    target.view111 = null;
    target.view222 = null;
    target.module_bt = null;
    target.rv_module = null;
    target.ll_module = null;
    target.scrollview = null;
    target.psmtz_tasksubmit = null;
    target.llView1 = null;
  }
}
