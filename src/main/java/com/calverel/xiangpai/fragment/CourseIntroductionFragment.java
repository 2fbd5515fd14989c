/*
 * Shows a training's summary taken from its arguments Bundle. newInstance stores the bundle, and
 * onCreateView binds the views with ButterKnife and copies each value into its view. onDestroyView
 * releases the binding, so the bound views are usable only between those two calls.
 */
package com.calverel.xiangpai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calverel.xiangpai.R;

import java.text.DecimalFormat;

/**
 * 课程简介: the training's name, credits, stars, difficulty, learners and introduction, from the
 * arguments CourseDetailsAct passes.
 */
public class CourseIntroductionFragment extends Fragment {

    @BindView(R.id.tv_courseName)
    TextView mTvCourseName;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.rb_Star)
    RatingBar mRbStar;
    @BindView(R.id.tv_star)
    TextView mTvStar;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_courseDet)
    TextView mTvCourseDet;
    Unbinder unbinder;

    /**
     * Reads the keys courseName, courseScore, courseStar, coursedif, courseComplete and courseDet;
     * an int key that is missing reads as 0.
     */
    public static CourseIntroductionFragment newInstance(Bundle arg) {
        CourseIntroductionFragment fragment = new CourseIntroductionFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_introduction, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // With no arguments, every view keeps its layout default.
        if (bundle != null) {
            mTvCourseName.setText(bundle.getString("courseName"));
            // A score of 5 shows as "5学分".
            mTvScore.setText(bundle.getInt("courseScore") + "学分");
            // The int goes straight to the rating bar; for example 4 sets a rating of 4.0.
            mRbStar.setRating(bundle.getInt("courseStar"));
            // Difficulty with one decimal, as the training list shows it.
            mTvStar.setText(new DecimalFormat("0.0").format(bundle.getInt("coursedif")));
            mTvCount.setText(bundle.getInt("courseComplete") + "人学习完成");
            mTvCourseDet.setText(bundle.getString("courseDet"));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, since the fragment can outlive its view.
        unbinder.unbind();
    }
}
