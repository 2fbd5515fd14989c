/*
 * Connects the fragment's mRvStudyProgress field to the view with id rv_studyProgress when the
 * layout is bound, and sets it back to null on unbind.
 */
package com.calverel.xiangpai.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;

public class StudyProgressFragment_ViewBinding implements Unbinder {
  private StudyProgressFragment target;

  @UiThread
  public StudyProgressFragment_ViewBinding(StudyProgressFragment target, View source) {
    this.target = target;

    target.mRvStudyProgress = Utils.findRequiredViewAsType(source, R.id.rv_studyProgress, "field 'mRvStudyProgress'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyProgressFragment target = this.target;
    // The target is cleared on the first unbind, so a second call finds null and throws, and each
    // binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvStudyProgress = null;
  }
}
