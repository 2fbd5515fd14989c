/*
 * Binds six views of a course introduction layout into CourseIntroductionFragment fields and
 * clears those fields again on unbind.
 */
package com.calverel.xiangpai.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverel.xiangpai.R;

public class CourseIntroductionFragment_ViewBinding implements Unbinder {
    private CourseIntroductionFragment target;

    @UiThread
    public CourseIntroductionFragment_ViewBinding(CourseIntroductionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given type, naming the field in the message.
        target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_courseName, "field 'mTvCourseName'", TextView.class);
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
        target.mRbStar = Utils.findRequiredViewAsType(source, R.id.rb_Star, "field 'mRbStar'", RatingBar.class);
        target.mTvStar = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'mTvStar'", TextView.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        target.mTvCourseDet = Utils.findRequiredViewAsType(source, R.id.tv_courseDet, "field 'mTvCourseDet'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseIntroductionFragment target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding on to the views after unbinding.
        target.mTvCourseName = null;
        target.mTvScore = null;
        target.mRbStar = null;
        target.mTvStar = null;
        target.mTvCount = null;
        target.mTvCourseDet = null;
    }
}
