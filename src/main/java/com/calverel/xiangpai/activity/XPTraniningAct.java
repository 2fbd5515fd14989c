/*
 * Shows the training screen: a list of training courses fetched from train/addTrainList, and a
 * banner of courses from course/getAllCourse whose current image, blurred, fills the background.
 * onCreate binds the views, registers for EventBus events, attaches the list adapter and then
 * starts both requests. The banner reply passes its file paths to a worker thread, which sends
 * message 0 so that mHandler sets up the banner on the main thread. Tapping a course opens its
 * detail screen only when the course is active and unlocked, and EventBus events can close the
 * screen or reload the list.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CourseBean;
import com.calverel.xiangpai.bean.TraningBean;
import com.calverel.xiangpai.beans.CourseFinishAct;
import com.calverel.xiangpai.beans.RefreshTraningEvent;
import com.calverel.xiangpai.imagetools.CourseGlideImageloader;
import com.calverel.xiangpai.utils.StatusBarUtils;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class XPTraniningAct extends AppCompatActivity {

    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.rv_courseList)
    RecyclerView mRvCourseList;
    @BindView(R.id.traning_banner)
    Banner mBanner;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    /**
     * Backing list handed to the adapter at creation; initData later replaces the adapter's data
     * through setNewData when the server returns courses.
     */
    private List<TraningBean.DataBean> mDataList = new ArrayList<>();
    private TraningAdapter mTraningAdapter;
    /**
     * Courses from the banner request, in the same order as pahtList, so one banner position
     * indexes both lists.
     */
    private List<CourseBean.DataBean> mBannerList;
    private RenderScript mRenderScript;
    private List<Bitmap> bitmapList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xptranining);
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        // Giving the title bar a top margin equal to the status-bar height keeps it out from under
        // the status bar; ButterKnife.bind must run first so mRlTitle is already set.
        int height = StatusBarUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlTitle.getLayoutParams();
        layoutParams.topMargin = height;
        mRlTitle.setLayoutParams(layoutParams);
        EventBus.getDefault().register(this);
        mRvCourseList.setLayoutManager(new LinearLayoutManager(this));
        mTraningAdapter = new TraningAdapter(R.layout.item_course, mDataList);
        mRvCourseList.setAdapter(mTraningAdapter);
        mIvBg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The adapter is attached before initData so the asynchronous reply has an adapter to
        // fill.
        initData();
        getBanner();

        mTraningAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TraningBean.DataBean item = (TraningBean.DataBean) adapter.getData().get(position);
                // State 0 marks an open course. Within it, isunlock 1 opens the detail screen with
                // the course's fields as extras, a locked course shows a hint only for the three
                // named course tiers, and any other locked name does nothing.
                if (item.getState() == 0){
                    if (item.getIsunlock() == 1){
                        Intent intent = new Intent(XPTraniningAct.this,CourseDetailsAct.class);
                        intent.putExtra("courseName",item.getName());
                        intent.putExtra("courseStar",item.getStarlevel());
                        intent.putExtra("coursedif",item.getDifficulty());
                        intent.putExtra("courseComplete",item.getComplete());
                        intent.putExtra("courseScore",item.getScore());
                        intent.putExtra("courseDet",item.getIntroduce());
                        intent.putExtra("courseId",item.getTrid());
                        startActivity(intent);
                    }else if(item.getName().equals("初中课程")) {
                        Toast.makeText(XPTraniningAct.this, "需要先完成小学课程哦～", Toast.LENGTH_SHORT).show();
                    }else if(item.getName().equals("高中课程")){
                        Toast.makeText(XPTraniningAct.this, "需要先完成初中课程哦～", Toast.LENGTH_SHORT).show();
                    }else if(item.getName().equals("大学课程")) {
                        Toast.makeText(XPTraniningAct.this, "需要先完成高中课程哦～", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(XPTraniningAct.this, "敬请期待，暂未开通", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests the first 10 courses (start 0, length 10) with the user's token. A successful,
     * non-empty reply is kept and passed on to build the banner; an empty or unsuccessful reply
     * leaves the banner unset.
     */
    private void getBanner() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("start","0");
        requestParams.put("length","10");
        requestParams.put("token",MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "course/getAllCourse",requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                CourseBean courseBean = JSON.parseObject(responseObj.toString(),CourseBean.class);
                if (courseBean.isSuccess()){
                    if (courseBean.getData() != null && courseBean.getData().size() > 0){
                        mBannerList = courseBean.getData();
                        blurBitmap(courseBean.getData());
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(XPTraniningAct.this,"网络请求失败!",Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Copies each course's file path into pahtList on a worker thread, in course order, then sends
     * message 0 so mHandler does the banner setup on the main thread; the actual blurring happens
     * later in Glide.
     */
    private void blurBitmap(final List<CourseBean.DataBean> data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0;i < data.size();i++){
                    try {
                        pahtList.add(data.get(i).getFilepath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Image paths shared between the worker thread in blurBitmap, which appends to it, and
     * mHandler, which reads it.
     */
    List<String> pahtList = new ArrayList<>();
    /**
     * Runs on the main thread, so it may touch views; it configures the banner only for message 0.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                try{
                    // The first banner image, blurred with radius 20 and sampling 3 through
                    // BlurTransformation, becomes the background before any page change fires.
                    Glide.with(XPTraniningAct.this).load(pahtList.get(0)).bitmapTransform(new BlurTransformation(XPTraniningAct.this, 20, 3)).into(mIvBg);
                    mBanner.isAutoPlay(true);
                    //设置轮播时间
                    mBanner.setDelayTime(3000);
                    //设置加载图片
                    mBanner.setImageLoader(new CourseGlideImageloader());
                    mBanner.setImages(pahtList);
                    mBanner.setOnBannerListener(new OnBannerListener() {
                        /**
                         * Banner点击事件
                         * @param position
                         */
                        @Override
                        public void OnBannerClick(int position) {
                            // Only courses with a non-empty url open the web detail page; position
                            // can index mBannerList because pahtList was filled in the same order.
                            if (!TextUtils.isEmpty(mBannerList.get(position).getUrl())){
                                Intent intent = new Intent(XPTraniningAct.this,CourseDetailActivity.class);
                                intent.putExtra("title",mBannerList.get(position).getCname());
                                intent.putExtra("h5link",mBannerList.get(position).getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                    mBanner.start();

                    mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Each newly selected page swaps the background for a blurred copy of
                            // that page's image, so the backdrop follows the banner.
                            Glide.with(XPTraniningAct.this).load(pahtList.get(position)).bitmapTransform(new BlurTransformation(XPTraniningAct.this, 20, 3)).into(mIvBg);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    @OnClick({R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Fills one item_course row per TraningBean.DataBean.
     */
    private class TraningAdapter extends BaseQuickAdapter<TraningBean.DataBean,BaseViewHolder> {

        public TraningAdapter(@LayoutRes int layoutResId, @Nullable List<TraningBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TraningBean.DataBean item) {
            helper.setText(R.id.tv_courseName,item.getName());
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Difficulty always shows one decimal place, so a difficulty of 3 is shown as 3.0.
            helper.setText(R.id.tv_difficulty,decimalFormat.format(item.getDifficulty()));
            helper.setText(R.id.tv_complete,item.getComplete()+"人学习完成");
            // Each comma-separated tag is followed by " | ", so tdesc "a,b" with score 4 is shown
            // as "a | b | 4学分".
            String[] str = item.getTdesc().split(",");
            String tdesc = "";
            for (int i = 0; i < str.length;i++){
                tdesc +=str[i] + " | ";
            }
            helper.setText(R.id.tv_tdesc,tdesc+item.getScore()+"学分");
            RatingBar ratingBar = helper.getView(R.id.rb_Star);
            ratingBar.setRating(item.getStarlevel());
            // The lock icon is hidden only for isunlock 1; otherwise its visibility stays as the
            // row already has it.
            if (item.getIsunlock() == 1){
                helper.setVisible(R.id.iv_lock,false);
            }
            ImageView imageView = helper.getView(R.id.iv_course);
            Glide.with(XPTraniningAct.this).load(item.getUrl()).into(imageView);
        }
    }
    /**
     * Shrinks source by scale, blurs it with RenderScript's intrinsic blur and writes the result
     * back into the shrunk bitmap, so a 400x300 source with scale 0.25 comes back as a blurred
     * 100x75 bitmap. It needs mRenderScript to hold a RenderScript context, and radius must lie in
     * the intrinsic's accepted range, above 0 and at most 25.
     */
    private Bitmap rsBlur(Context context, Bitmap source, int radius,float scale) {
        LogUtils.e("origin size:"+source.getWidth()+"*"+source.getHeight());
        Bitmap inputBmp = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), false);
        LogUtils.e("scale size:"+inputBmp.getWidth()+"*"+inputBmp.getHeight());
        //Allocation 高性能 存储分配 存储空间
        Allocation input = Allocation.createFromBitmap(mRenderScript, inputBmp);
        // Output takes the same type as input, so its size and element match and copyTo can write
        // back into inputBmp.
        Allocation output = Allocation.createTyped(mRenderScript, input.getType());


        // Load up an instance of the specific script that we want to use.
        //ScriptIntrinsicBlur 是模糊处理工具
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        scriptIntrinsicBlur.setInput(input);

        // Set the blur radius
        scriptIntrinsicBlur.setRadius(radius);

        // Start the ScriptIntrinisicBlur
        scriptIntrinsicBlur.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(inputBmp);
        return inputBmp;
    }

    /**
     * Posts the user's token for the training list. A successful, non-empty reply replaces the
     * adapter's rows, and a successful empty one keeps the current rows. An unsuccessful reply
     * shows the server's message field, and a network failure is only logged. It runs at creation
     * and again on each RefreshTraningEvent.
     */
    private void initData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());

        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "train/addTrainList", requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                TraningBean traningBean = JSON.parseObject(responseObj.toString(), TraningBean.class);
                if (traningBean.isSuccess()) {
                    if (traningBean.getData() != null && traningBean.getData().size() > 0) {
                        mTraningAdapter.setNewData(traningBean.getData());
                    }
                } else {
                    Toast.makeText(XPTraniningAct.this, JSON.parseObject(responseObj.toString()).getString("message"), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtils.e(reasonObj.toString());
            }
        }));

    }
    /**
     * Any CourseFinishAct event posted on the default bus closes this screen.
     */
    @Subscribe
    public void finishAct(CourseFinishAct bean) {
        finish();
    }
    @Subscribe
    public void onEventBus(RefreshTraningEvent event) {
        // Re-running initData makes the list show the server's current course states again.
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the banner when the screen comes back, after onStop halted autoplay.
        mBanner.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Autoplay stops while the screen is not visible.
        mBanner.stopAutoPlay();
    }
}
