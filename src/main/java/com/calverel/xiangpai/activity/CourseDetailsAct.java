/*
 * Shows one course's detail screen: a title, an auto-playing image banner over a blurred copy of
 * the current image, and two tabs (study progress and course introduction) fed from the launching
 * Intent's extras. onCreate reads the extras into a shared Bundle before building the tabs, so
 * both fragments receive the same course data. Banner images arrive later as a CourseBannerBean
 * event; the URLs are copied on a worker thread and handed to mHandler, which fills the banner and
 * blurs the background. The EventBus registration made in onCreate is removed in onDestroy, and
 * two other event types close the screen.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.CourseBannerBean;
import com.calverel.xiangpai.beans.CourseFinishAct;
import com.calverel.xiangpai.beans.FinishCourseDetEvent;
import com.calverel.xiangpai.fragment.CourseIntroductionFragment;
import com.calverel.xiangpai.fragment.StudyProgressFragment;
import com.calverel.xiangpai.imagetools.CourseGlideImageloader;
import com.calverel.xiangpai.utils.StatusBarUtils;
import com.lidroid.xutils.util.LogUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课程详情
 */

public class CourseDetailsAct extends AppCompatActivity {

    @BindView(R.id.courseDet_banner)
    Banner mBanner;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.rl_courseDetails)
    RelativeLayout mRlCourseDet;
    @BindView(R.id.tv_courseType)
    TextView mTvCourseType;
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.tab_content)
    ViewPager mTabContent;
    @BindView(R.id.courseDet_bg)
    ImageView mCourseDetBg;

    /**
     * Course data copied from the Intent by initIntent and passed to both tab fragments; it is
     * only assigned when getIntent() is non-null.
     */
    private Bundle mBundle;

    /**
     * 图片地址集合
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * 图片的bitmap 集合
     */
    private List<Bitmap> mBitmapList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        int height = StatusBarUtils.getStatusBarHeight(this);
        // On API 20 and above the header is pushed down by the status bar height so it sits below
        // a translucent status bar; older versions keep the layout margin.
        if (Build.VERSION.SDK_INT > 19){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlCourseDet.getLayoutParams();
            params.topMargin = height;
            mRlCourseDet.setLayoutParams(params);
        }
        mCourseDetBg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The @Subscribe methods below receive events only from this point until onDestroy
        // unregisters the activity.
        EventBus.getDefault().register(this);
        // initIntent must run before initTab so mBundle exists when the pager adapter creates its
        // fragments.
        initIntent();
        initTab();
        initBanner();
    }


    private void initBanner() {
        // Only autoplay, a 3000 ms delay and the loader are set here; images are supplied and the
        // banner started once a CourseBannerBean event arrives.
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(3000);
        mBanner.setImageLoader(new CourseGlideImageloader());
    }

    private void initIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            String courseName = intent.getStringExtra("courseName");
            mTvCourseType.setText(courseName);
            // Every missing int extra falls back to -1, so a fragment reading -1 from the bundle
            // means the caller did not supply that value.
            int starLevel = intent.getIntExtra("courseStar", -1);
            int coursedif = intent.getIntExtra("coursedif", -1);
            int courseComplete = intent.getIntExtra("courseComplete", -1);
            int courseScore = intent.getIntExtra("courseScore", -1);
            int courseId = intent.getIntExtra("courseId", -1);
            String courseIntroduction = intent.getStringExtra("courseDet");
            mBundle = new Bundle();

            mBundle.putString("courseName", courseName);
            mBundle.putString("courseDet", courseIntroduction);
            mBundle.putInt("courseStar", starLevel);
            mBundle.putInt("coursedif", coursedif);
            mBundle.putInt("courseComplete", courseComplete);
            mBundle.putInt("courseScore", courseScore);
            mBundle.putInt("courseId", courseId);
        }

    }

    private void initTab() {
        // Uses the support fragment manager, so the two tab fragments are owned and restored by
        // this activity.
        mTabContent.setAdapter(new CourseViewPagerAdapter(getSupportFragmentManager()));
        // Links the tabs to the pager; tab labels come from the adapter's getPageTitle.
        mTab.setupWithViewPager(mTabContent);
    }

    @OnClick(R.id.rl_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


    /**
     * 课程详情页 viewpager 的适配器：学习进度、课程简介
     */
    private class CourseViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the length of titles and the number of cases in getItem; getItem returns null
         * for any position past 1.
         */
        private final int FRAGMENT_COUNT = 2;
        private String[] titles = new String[]{"学习进度", "课程简介"};

        public CourseViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Both fragments get the same mBundle instance built in initIntent.
                    fragment = StudyProgressFragment.newInstance(mBundle);
                    break;
                case 1:
                    fragment = CourseIntroductionFragment.newInstance(mBundle);
                    break;
            }
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Throws for a position outside 0..1, but the pager never asks beyond getCount().
            return titles[position];
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }

    }

    @Subscribe
    public void onEventBus(CourseBannerBean courseBannerBean) {
        // With the default thread mode this subscriber runs on the posting thread, so the copy is
        // moved onto a new thread and results are returned through mHandler.
        List<String> train_url = courseBannerBean.getTrain_url();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a repeated event replaces the banner images instead of
                // appending to them.
                pathList.clear();
                for (int i = 0; i < train_url.size(); i++) {
                    try {
                        pathList.add(train_url.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Message 1000 is the only code handleMessage acts on; it tells the handler
                // pathList is ready.
                mHandler.sendEmptyMessage(1000);
            }
        }).start();

    }





    /**
     * Created as a field while the activity is constructed, so messages are handled on the main
     * thread where views can be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                try {
                    // The first image is blurred (radius 20, downsampled by 3) into the
                    // background; with an empty pathList get(0) throws and the catch below skips
                    // all banner setup.
                    Glide.with(CourseDetailsAct.this).load(pathList.get(0)).bitmapTransform(new BlurTransformation(CourseDetailsAct.this, 20, 3)).into(mCourseDetBg);
                    // The loader is set again before setImages so the banner has it whatever
                    // happened since initBanner.
                    mBanner.setImageLoader(new CourseGlideImageloader());
                    mBanner.setImages(pathList);
                    mBanner.start();
                    mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Keeps the blurred background in step with the banner: page i shows
                            // pathList.get(i) blurred with the same radius and sampling as the
                            // first image.
                            Glide.with(CourseDetailsAct.this).load(pathList.get(i)).bitmapTransform(new BlurTransformation(CourseDetailsAct.this, 20, 3)).into(mCourseDetBg);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    };



    /**
     * Blurs a bitmap on the GPU or CPU through RenderScript: the source is first scaled by scale,
     * e.g. 1000x600 with scale 0.25 gives 250x150, which cuts blur cost and widens the effective
     * blur. The result is written back into the scaled copy and returned at that reduced size; the
     * original bitmap is left untouched.
     */
    private Bitmap rsBlur(Context context, Bitmap resource, int radius,float scale) {

        LogUtils.e("origin size:" + resource.getWidth() + "*"+resource.getHeight());

        int width = Math.round(resource.getWidth() * scale);
        int height = Math.round(resource.getHeight() * scale);

        // filter=false uses nearest-neighbour scaling, which is cheaper and acceptable because the
        // image is blurred right after.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(resource, width, height, false);
        RenderScript rs = RenderScript.create(context);
        LogUtils.e("scale size:" + inputBitmap.getWidth() + "*" + inputBitmap.getHeight());

        final Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
        // The output allocation copies the input's type, so it has the same size and pixel format
        // as the scaled bitmap.
        final Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 matches ARGB_8888 pixels; ScriptIntrinsicBlur only accepts a radius greater than 0
        // and at most 25.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(inputBitmap);
        // Destroying the context releases its native resources; the allocations are no longer used
        // after copyTo.
        rs.destroy();
        return inputBitmap;

    }

    /**
     * Either of the two finish events closes this screen, whatever their payload.
     */
    @Subscribe
    public void finishAct(CourseFinishAct courseFinishAct) {
        finish();
    }

    @Subscribe
    public void finishAct(FinishCourseDetEvent finishCourseDetEvent) {
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Autoplay is paused while hidden and resumed by mBanner.start() in onRestart when the
        // user returns.
        mBanner.stopAutoPlay();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mBanner.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
