/*
 * Hosts the app's main screen: four tab icons and a task-filter page, all shown as fragments in
 * one container, plus a left drawer with the user's profile summary and shortcut entries.
 * setSelect switches pages by creating each fragment once, on first use, and afterwards only
 * hiding and showing the cached instances. Most cross-screen control runs over the default
 * EventBus: other screens post MainPgaeEvent codes that this activity turns into page switches,
 * drawer moves, location updates, profile refreshes and badge changes, and it forwards follow-up
 * events to the fragments. The profile and unread counts come from two chained POST requests that
 * fill the drawer, update the shared user info and raise badge dots. It also sends most entries
 * through login first, runs a camera-permission flow before the offline camera, and quits only on
 * a second back press within two seconds.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.BaseFragmentActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.DiscoveryFrgEvent;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.MessageCount;
import com.calverel.xiangpai.beans.NotiFrgEvent;
import com.calverel.xiangpai.beans.TaskFilterFrgEvent;
import com.calverel.xiangpai.beans.TaskFrgEvent;
import com.calverel.xiangpai.beans.YTJFrgEvent;
import com.calverel.xiangpai.fragment.ActivityFragment;
import com.calverel.xiangpai.fragment.HomeFragment;
import com.calverel.xiangpai.fragment.NotificationsFragment;
import com.calverel.xiangpai.fragment.TaskFilterFragment;
import com.calverel.xiangpai.fragment.TaskFragment;
import com.calverel.xiangpai.mycamera.OfflineCameraActivity;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.RomUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotation makes the library build the
 * MenuActivityPermissionsDispatcher helper used below, which wraps startCamera with the camera
 * permission request and routes results to the annotated callbacks.
 */
@RuntimePermissions
public class MenuActivity extends BaseFragmentActivity implements BaseActivity {
    /**
     * The drawer holds the personal-center panel; it is opened and closed from event codes 1 and
     * 12 and is also closed on every page switch.
     */
    private DrawerLayout drawer_layout;
    private RelativeLayout pcenter_dj, pcenter_account, pcenter_settings, pcenter_feedback, pcenter_certification, pcenter_courses;
    private RelativeLayout rl_mycenter, mRlCardCenter;
    private TextView certification_state, tv_nickname, tv_star, tv_money, course_num;
    private RatingBar ratingBar;
    private ImageView img_first1, img_first2, img_tjyj, home, noti, task, activity, cer_flag, portrait_flag, head_photo, course_flag;
    private ImageView xiangce, offlinecamera;
    /**
     * Small badge dots over the notification, task and activity icons; event code 7 shows them and
     * code 8 hides them.
     */
    private ImageView noti_new, task_new, activity_new;
    private Context mContext;

    /**
     * Gets one entry each time setSelect creates a fragment, so it holds at most five fragments,
     * in the order they were first opened.
     */
    private List<Fragment> fragmentlist = new ArrayList<Fragment>();
    /**
     * Each page fragment stays null until its page is first selected; once created it is reused
     * for the life of the activity and only hidden or shown.
     */
    private Fragment frg_home, frg_noti, frg_activity, frg_task, frg_task_filter;
    /**
     * Kept in step by the drawer listener, so event code 1 can skip openDrawer when the drawer is
     * already fully open.
     */
    private boolean isopenmenu = false;
    private LinearLayout ll_sildingmenuleft;
    /**
     * Raw JSON text of the unread-count array from getUserMessage; it is passed to
     * NotificationsFragment only when that fragment is first created.
     */
    String notijarry;
    /**
     * Both stay null until a MainPgaeEvent of type 2 arrives with a location; startCamera and the
     * fragment factories read them as they are at that moment.
     */
    Double latitude, longtitude;
    /**
     * City name from the same type-2 location event; it starts empty so the fragment factories
     * never receive null before a location arrives.
     */
    private String cityname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound and the EventBus registered in initView before initData and jump
        // run, because both post or receive events that touch these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmain);
        LogUtils.e(" menu  onCreate  ");

        initView();
        setListener();
        initData();

        initPush();

        // A push notification can start this activity with a page code in the "pushJump" extra; it
        // is handled only after page 0 has already been selected by initData.
        String jump = getIntent().getStringExtra("pushJump");
        if (jump != null) {
            jump(jump);
        }
    }

    /**
     * On EMUI devices only, connects the HMS agent and asks it for a push token; both result
     * callbacks are empty, so result codes are not checked here.
     */
    private void initPush() {
        if (RomUtil.isEmui()) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                }
            });
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds every view field and registers this activity with EventBus; it runs first in onCreate,
     * so every later step can assume non-null views.
     */
    @Override
    public void initView() {
        mContext = this;
        // Registration comes before any post in onCreate, so events posted by jump on the main
        // thread are delivered here at once; onDestroy undoes it.
        EventBus.getDefault().register(this);
        home = (ImageView) findViewById(R.id.home);
        noti = (ImageView) findViewById(R.id.noti);
        activity = (ImageView) findViewById(R.id.activity);
        task = (ImageView) findViewById(R.id.task);
        noti_new = (ImageView) findViewById(R.id.noti_new);
        task_new = (ImageView) findViewById(R.id.task_new);
        activity_new = (ImageView) findViewById(R.id.activity_new);

        ll_sildingmenuleft = (LinearLayout) findViewById(R.id.ll_sildingmenuleft);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_money = (TextView) findViewById(R.id.tv_money);
        certification_state = (TextView) findViewById(R.id.certification_state);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        course_num = (TextView) findViewById(R.id.course_num);
        cer_flag = (ImageView) findViewById(R.id.cer_flag);
        course_flag = (ImageView) findViewById(R.id.course_flag);
        portrait_flag = (ImageView) findViewById(R.id.portrait_flag);
        head_photo = (ImageView) findViewById(R.id.head_photo);

        rl_mycenter = (RelativeLayout) findViewById(R.id.rl_mycenter);
        pcenter_account = (RelativeLayout) findViewById(R.id.pcenter_account);
        pcenter_dj = (RelativeLayout) findViewById(R.id.pcenter_dj);
        pcenter_feedback = (RelativeLayout) findViewById(R.id.pcenter_feedback);
        pcenter_settings = (RelativeLayout) findViewById(R.id.pcenter_settings);
        pcenter_certification = (RelativeLayout) findViewById(R.id.pcenter_certification);
        pcenter_courses = (RelativeLayout) findViewById(R.id.pcenter_courses);
        offlinecamera = (ImageView) findViewById(R.id.offlinecamera);

        img_tjyj = (ImageView) findViewById(R.id.img_tjyj);
        xiangce = (ImageView) findViewById(R.id.xiangce);
        img_first1 = (ImageView) findViewById(R.id.img_first1);
        img_first2 = (ImageView) findViewById(R.id.img_first2);
        mRlCardCenter = (RelativeLayout) findViewById(R.id.rl_cardCenter);

    }

    /**
     * Every tab icon, drawer entry and card uses this activity as its click listener, so all taps
     * end up in the single onClick switch.
     */
    @Override
    public void setListener() {
        home.setOnClickListener(this);
        noti.setOnClickListener(this);
        activity.setOnClickListener(this);
        task.setOnClickListener(this);
        // The drawer listener only logs slide progress and state changes; its one real effect is
        // keeping isopenmenu in step with the open and closed events.
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 当抽屉滑动状态改变的时候被调用
             * 状态值是STATE_IDLE（闲置--0）, STATE_DRAGGING（拖拽的--1）, STATE_SETTLING（固定--2）中之一。
             */
            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i("drawer", "drawer的状态：" + newState);
            }

            /**
             * 当抽屉被滑动的时候调用此方法
             * slideOffset表示 滑动的幅度（0-1）
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.i("drawer", slideOffset + "");
            }

            /**
             * 当一个抽屉被完全打开的时候被调用
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i("drawer", "抽屉被完全打开了！");
                // Set only once the drawer is fully open, so during the slide an open request from
                // event code 1 can still call openDrawer.
                isopenmenu = true;
            }

            /**
             * 当一个抽屉完全关闭的时候调用此方法
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i("drawer", "抽屉被完全关闭了！");
                isopenmenu = false;
            }
        });
        rl_mycenter.setOnClickListener(this);
        pcenter_account.setOnClickListener(this);
        pcenter_dj.setOnClickListener(this);
        pcenter_feedback.setOnClickListener(this);
        pcenter_settings.setOnClickListener(this);
        pcenter_certification.setOnClickListener(this);
        pcenter_courses.setOnClickListener(this);

        img_first1.setOnClickListener(this);
        img_first2.setOnClickListener(this);
        xiangce.setOnClickListener(this);
        offlinecamera.setOnClickListener(this);
        img_tjyj.setOnClickListener(this);
        mRlCardCenter.setOnClickListener(this);
    }

    /**
     * Shows the home page (index 0) as the first page and fills the drawer's profile area for the
     * current login state.
     */
    @Override
    public void initData() {
        LogUtils.e(" menu  initdata");
        // 初始化第一次进入
        setSelect(0);
        initPerson();
    }

    /**
     * Maps a push page code to a sequence of events and page switches. Code 12 of MainPgaeEvent
     * closes the drawer, and code 4 switches pages through onEventBus, so most branches reuse the
     * same path a fragment would use.
     */
    private void jump(String jumpPage) {
        LogUtils.e("主页跳转" + jumpPage);
        // The extra must be a decimal integer; codes outside 1 to 11 fall through the switch and
        // leave the screen on the home page.
        switch (Integer.parseInt(jumpPage)) {
            case 1:
                setSelect(0);
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                break;
            // For example code "2" posts MainPgaeEvent(4, "1"), which onEventBus turns into
            // setSelect(1) followed by NotiFrgEvent(4, ""), and then closes the drawer.
            case 2:
                EventBus.getDefault().post(new MainPgaeEvent(4, "1"));
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                break;
            case 3:
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                setSelect(2);
                break;
            // Code 4 switches to the task page (index 3) and then sends the task fragment a type-2
            // event carrying "yqd"; code 7 below does exactly the same.
            case 4:
                EventBus.getDefault().post(new MainPgaeEvent(4, "3"));
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "yqd", "0"));
                break;
            //我的钱包
            case 5:
                startActivity(new Intent(MenuActivity.this, MyWalletActivity.class));
                break;
            case 6:
                EventBus.getDefault().post(new MainPgaeEvent(4, "1"));
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                // The notification sub-page event is posted one second later on a new main-thread
                // Handler, after the page-switch event has already been dispatched.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new NotiFrgEvent(9, "3"));
                    }
                }, 1000);
                break;
            case 7:
                EventBus.getDefault().post(new MainPgaeEvent(4, "3"));
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "yqd", "0"));
                break;
            case 8:
                EventBus.getDefault().post(new MainPgaeEvent(4, "1"));
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new NotiFrgEvent(9, "2"));
                    }
                }, 1000);
                break;

            // Trace: "3,1" goes through the comma branch of onEventBus type 4, so position 3 is
            // selected and TaskFrgEvent(1, "1") is posted; after one second both task-related
            // events are posted again.
            case 9:
                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new TaskFrgEvent(1, "1"));
                        EventBus.getDefault().post(new YTJFrgEvent(9, "1", ""));
                    }
                }, 1000);
                break;
            //卡券中心
            case 10:
                startActivity(new Intent(MenuActivity.this, CardCenterAct.class));
                break;
            //我的余额详情
            case 11:
                startActivity(new Intent(MenuActivity.this, AmountDeatilActivity.class));
                break;
        }
    }

    /**
     * Switches the content area to page i: 0 home, 1 notifications, 2 activity, 3 task, 4 task
     * filter. All icons are reset, the drawer closed, every existing fragment hidden, then the
     * chosen one added or shown and its icon highlighted in a single transaction.
     */
    private void setSelect(int i) {
        Log.d("TAG", "setSelect: recreate");
        // Resetting all four icons first means exactly one icon is highlighted after a successful
        // switch, or none when a login redirect happens.
        resetImg();
        if (drawer_layout != null) {
            drawer_layout.closeDrawers();
        }
        // Hide and show or add go in the same transaction, so the old page and the new page change
        // together when it commits.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragment(transaction);  //通过fragment的hide方法隐藏了fragment而不是销毁
        switch (i) {
            case 0:
                // The first selection creates and adds the fragment; later selections take the
                // else branch and only show it, which keeps the fragment's state and views.
                if (frg_home == null) {
                    LogUtils.e("--home is  null---");
                    frg_home = new HomeFragment();
                    fragmentlist.add(frg_home);
                    transaction.add(R.id.id_content, frg_home);
                } else {
                    LogUtils.e("--home is not null---");
                    Log.d("TAG", "setSelect: 0");
                    transaction.show(frg_home);
                }
                home.setImageResource(R.drawable.menu_home_selected);
                break;
            case 1:
                // Pages 1 to 3 need a signed-in user; otherwise LoginActivity is started, but the
                // transaction still commits with every existing fragment hidden and no icon
                // selected.
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (frg_noti == null) {
                        Log.d("TAG", "setSelect:1 null");
                        // Location, city and the latest unread-count JSON are captured only at
                        // creation; a new location later does not reach this fragment through this
                        // path.
                        frg_noti = NotificationsFragment.newInstance(latitude, longtitude, cityname, notijarry);
                        fragmentlist.add(frg_noti);
                        transaction.add(R.id.id_content, frg_noti);
                    } else {
                        Log.d("TAG", "setSelect: 1");
                        transaction.show(frg_noti);
                    }
                    noti.setImageResource(R.drawable.menu_noti_selected);
                }
                break;
            case 2:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (frg_activity == null) {
                        frg_activity = new ActivityFragment();
                        fragmentlist.add(frg_activity);
                        transaction.add(R.id.id_content, frg_activity);
                    } else {
                        transaction.show(frg_activity);
                    }
                    activity.setImageResource(R.drawable.menu_activity_selected);
                }
                break;
            case 3:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (frg_task == null) {
                        // The task fragment is created with the current coordinates and the fixed
                        // "yqd" argument that jump also sends in its task events.
                        frg_task = TaskFragment.newInstance(latitude, longtitude, "yqd");
                        fragmentlist.add(frg_task);
                        transaction.add(R.id.id_content, frg_task);
                        // Posted on first creation only; later shows of the task page skip this
                        // event.
                        EventBus.getDefault().post(new TaskFrgEvent(4, ""));
                    } else {
                        transaction.show(frg_task);
                    }
                    task.setImageResource(R.drawable.menu_task_selected);
                }
                break;
            // The task-filter page has no icon of its own and needs no login; it is reached from
            // event codes 5, 9 and 4.
            case 4:
                if (frg_task_filter == null) {
                    Log.d("TAG", "setSelect:4 null");
                    frg_task_filter = TaskFilterFragment.newInstance(latitude, longtitude, cityname);
                    fragmentlist.add(frg_task_filter);
                    transaction.add(R.id.id_content, frg_task_filter);
                } else {
                    Log.d("TAG", "setSelect: 4");
                    transaction.show(frg_task_filter);
                }
                // Selecting the filter page highlights the home icon, so the user sees it as part
                // of the home page.
                home.setImageResource(R.drawable.menu_home_selected);
                break;
        }
        transaction.commitAllowingStateLoss();  //允许状态丢失的提交
    }


    /**
     * Hides only fragments that exist; a page that was never opened is still null and is skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (frg_home != null) {
            transaction.hide(frg_home);
        }
        if (frg_noti != null) {
            transaction.hide(frg_noti);
        }
        if (frg_activity != null) {
            transaction.hide(frg_activity);
        }
        if (frg_task != null) {
            transaction.hide(frg_task);
        }
        if (frg_task_filter != null) {
            transaction.hide(frg_task_filter);
        }
    }

    /**
     * Puts all four tab icons back to their unselected images; setSelect then highlights the
     * chosen one.
     */
    private void resetImg() {
        home.setImageResource(R.drawable.menu_home);
        noti.setImageResource(R.drawable.menu_noti);
        activity.setImageResource(R.drawable.menu_activity);
        task.setImageResource(R.drawable.menu_task);
    }

    /**
     * Dispatches every click by view id; most drawer entries log an analytics event and open their
     * screen, going to LoginActivity instead when no user is signed in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offlinecamera:
                MobclickAgent.onEvent(mContext, "offline_camera");
                // Goes through the PermissionsDispatcher helper so startCamera only runs once the
                // camera permission is granted; otherwise the rationale, denied or never-ask
                // callbacks run.
                MenuActivityPermissionsDispatcher.startCameraWithPermissionCheck(this);
                break;
            case R.id.home://首页
                setSelect(0);
                break;
            case R.id.noti://通知
                setSelect(1);
                break;
            case R.id.activity://活动
                setSelect(2);
                break;
            case R.id.task://任务
                setSelect(3);
                break;
            // Same login gate as the other drawer entries: a user who is not signed in lands on
            // LoginActivity, not on the requested screen.
            case R.id.rl_mycenter:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MyInfoActivity.class));
                }
                break;
            case R.id.pcenter_account://钱包页面
                MobclickAgent.onEvent(mContext, "xiangyin");
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MyWalletActivity.class));
                }
                break;
            case R.id.pcenter_dj://等级
                MobclickAgent.onEvent(mContext, "grade");
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, MyGradeActivity.class));
                }
                break;
            case R.id.pcenter_feedback://问题反馈
                MobclickAgent.onEvent(mContext, "question_feedback");
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, CustomQuestionsActivity.class));
                }
                break;
            case R.id.pcenter_settings://设置
                MobclickAgent.onEvent(mContext, "set_up");
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, SettingsActivity.class));
                }
                break;
            case R.id.pcenter_certification:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // A certification value of "1" means the user is already verified, so a toast
                    // appears instead of the ID verification screen; this value is written by
                    // initPersonalData.
                    if (MyApplication.getInstance().getUserInfo().getCertification().equals("1")) {
                        Toast.makeText(this, "已实名", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(mContext, IDCertificationActivity.class));
                    }

                }
                break;
            // The two overlay images form a two-step guide: tapping the first hides it and shows
            // the second, and tapping the second hides it too.
            case R.id.img_first1:
                img_first1.setVisibility(View.GONE);
                img_first2.setVisibility(View.VISIBLE);
                break;
            case R.id.img_first2:
                img_first2.setVisibility(View.GONE);
                break;
            case R.id.pcenter_courses:
                MobclickAgent.onEvent(mContext, "course");
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, XPTraniningAct.class));
                }
                break;
            case R.id.img_tjyj:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(mContext, "recommend_prizes");
                    startActivity(new Intent(mContext, ShareBridegeWebViewActivity.class));
                }
                break;
            case R.id.xiangce:
                MobclickAgent.onEvent(mContext, "album");
                startActivity(new Intent(mContext, TaskPhotosActivity.class));
                break;
            case R.id.rl_cardCenter:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(mContext, "card_center");
                    startActivity(new Intent(MenuActivity.this, CardCenterAct.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Signed-in users get a network refresh of the drawer; signed-out users get a local reset to
     * the default avatar, a placeholder name and empty stats with all flags hidden.
     */
    public void initPerson() {
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            initPersonalData();
        } else {
            // Goes through the overridden getResources below, so the drawable is loaded with font
            // scale pinned at 1.0.
            head_photo.setImageDrawable(getResources().getDrawable(R.drawable.head));
            tv_nickname.setText("未登录");
            tv_star.setText("");
            tv_money.setText("");
            ratingBar.setVisibility(View.GONE);
            cer_flag.setVisibility(View.GONE);
            course_num.setText("");
            certification_state.setText("");
            portrait_flag.setVisibility(View.GONE);
        }
    }

    //个人信息数据
    private void initPersonalData() {
        // Posts the user's token to the login-message endpoint and, on success, fills the drawer
        // and saves the fields to the shared user info; it also starts getUserMessage so the
        // badges refresh with the profile.
        String local_url = Constants.BASE_IP + "user/getUserLoginMsg";
        final RequestParams params = new RequestParams();
        // The request is authenticated only by the stored token of the signed-in user; initPerson
        // calls this only when isLogin is true.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(local_url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e("person = " + responseObj.toString());
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            Boolean success = object.getBoolean("success");
                            Log.d("initPersonalData", "onSuccess: " + responseObj.toString());
                            if (success) {
                                // The unread-count request is started before the profile fields
                                // are parsed, so it still runs if a later getString fails.
                                getUserMessage();
                                JSONObject data = object.optJSONObject("data");
                                Double balance = data.optDouble("balance");
                                // getString throws JSONException for a missing key, which jumps to
                                // the catch block and leaves the rest of the drawer and the saved
                                // user info unchanged.
                                String identification = data.getString("identification");
                                String userphone = data.getString("userphone");
                                String cnum = data.getString("cnum");
                                String allnum = data.getString("allnum");
                                String nickname = data.getString("nickname");
                                String igrade = data.getString("igrade");
                                String grade = data.getString("grade");
                                String portrait = data.getString("portrait");
                                String invitePhone = data.optString("invitecode");

                                // The portrait flag is shown when the portrait is blank or equals
                                // one fixed default image address, that is, when the user has no
                                // photo of their own.
                                if (portrait.equals("http://bos.bj.baidubce.com/demobucket/01042016135441741.png") || StringUtils.isBlank(portrait)) {
                                    portrait_flag.setVisibility(View.VISIBLE);
                                } else {
                                    portrait_flag.setVisibility(View.GONE);
                                }
                                // A JSON null read by getString comes back as the text "null", so
                                // it is checked explicitly. Example: igrade "3" shows three stars
                                // fully filled; "0" or "null" hides the bar.
                                if (!igrade.equals("null") && !TextUtils.isEmpty(igrade) && Integer.parseInt(igrade) > 0) {
                                    ratingBar.setVisibility(View.VISIBLE);
                                    ratingBar.setNumStars(Integer.parseInt(igrade));
                                    ratingBar.setRating(Float.parseFloat(igrade));
                                } else {
                                    ratingBar.setVisibility(View.GONE);
                                }
                                // Balance is formatted to two decimals, so 12.5 shows as "￥12.50";
                                // a missing balance from optDouble is NaN.
                                tv_money.setText("￥" + String.format("%.2f", balance));
                                course_num.setText(allnum);
                                // The course flag appears when cnum is positive, while the count
                                // text shows allnum.
                                if (Integer.parseInt(cnum) > 0) {
                                    course_flag.setVisibility(View.VISIBLE);
                                } else {
                                    course_flag.setVisibility(View.GONE);
                                }
                                if (identification.equals("1")) {
                                    certification_state.setText("已实名");
                                    cer_flag.setVisibility(View.GONE);
                                } else {
                                    certification_state.setText("未实名");
                                    cer_flag.setVisibility(View.VISIBLE);
                                }
                                DecimalFormat df = new DecimalFormat(
                                        "######0.00");

                                df.format(balance);
                                // isDestroyed exists only from API 17, so only there can the image
                                // load be skipped when the response arrives after the activity has
                                // closed.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    if (!isDestroyed()) {
                                        GlideUtils.getInstance(mContext).showCircleImage(portrait, head_photo);
                                    }
                                } else {
                                    GlideUtils.getInstance(mContext).showCircleImage(portrait, head_photo);

                                }
                                tv_nickname.setText(nickname);
                                tv_star.setText(grade);
                                // Copies the server values into the shared user info; the
                                // certification check in onClick and the star check in
                                // getUserMessage read from there later.
                                MyApplication.getInstance().getUserInfo().setRegistmobile(userphone);
                                MyApplication.getInstance().getUserInfo().setCertification(identification);
                                MyApplication.getInstance().getUserInfo().setGrade(grade);
                                MyApplication.getInstance().getUserInfo().setIgrade(igrade);
                                MyApplication.getInstance().getUserInfo().setTotalMoney(balance);
                                MyApplication.getInstance().getUserInfo().setNickname(nickname);
                                MyApplication.getInstance().getUserInfo().setHeadphoto(portrait);
                                MyApplication.getInstance().getUserInfo().setGrade(grade);
                                MyApplication.getInstance().getUserInfo().setInvitecode(invitePhone);
                                // Persists the updated user info after all setters have run.
                                MyApplication.getInstance().getUserInfo().saveInfo();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // Any request failure only shows a toast; the drawer keeps whatever it
                        // showed before.
                        Toast.makeText(getApplicationContext(), "数据获取失败~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());

                    }
                }));
    }

    /**
     * Rebuilds the unread counters from the server and raises badge events. All counters are set
     * to zero before the request, so until the response arrives other screens read zeros.
     */
    private void getUserMessage() {
        // The counters are static fields shared app-wide; each successful response adds the new
        // numbers to zero, so repeated calls never double-count.
        MessageCount.msg_xtxx = 0;
        MessageCount.msg_gzmd = 0;
        MessageCount.msg_hd = 0;
        MessageCount.msg_rwtx = 0;
        MessageCount.msg_xx_all = 0;
        String activity_url = Constants.BASE_IP + "usermessage/getUserMessageCountByUid";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(activity_url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e("消息：" + responseObj.toString());
                        try {

                            JSONObject object = new JSONObject(responseObj.toString());
                            Boolean success = object.getBoolean("success");
                            Log.d("getUserMessage", "onSuccess: " + responseObj.toString());
                            Log.d("getUserMessage", "星级：" + MyApplication.getInstance().getUserInfo().getIgrade());
                            if (success) {
                                // getJSONArray throws when "data" is missing or not an array,
                                // which skips the counting and leaves the counters at zero.
                                JSONArray jarry = object.getJSONArray("data");
                                // Stored before counting so a NotificationsFragment created later
                                // receives the newest array.
                                notijarry = jarry.toString();
                                for (int i = 0; i < jarry.length(); i++) {
                                    JSONObject job = jarry.getJSONObject(i);
                                    String type = job.optString("type");
                                    String num = job.optString("num");
                                    // Each entry carries a type and a num; types 2 to 6 also add
                                    // to the overall message total, type 1 only to its own
                                    // counter, and type 0 to no counter.
                                    switch (type) {
                                        case "0":
                                            // Type 0 is handled only for users whose stored igrade
                                            // is at least 3: a positive num shows the task badge
                                            // through code 7 "0", otherwise code 8 "7" hides it.
                                            if (!MyApplication.getInstance().getUserInfo().getIgrade().equals("null") && !TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getIgrade()) && Integer.valueOf(MyApplication.getInstance().getUserInfo().getIgrade()) >= 3) {
                                                if (Integer.parseInt(num) > 0) {
                                                    EventBus.getDefault().post(new MainPgaeEvent(7, type));
                                                } else {
                                                    EventBus.getDefault().post(new MainPgaeEvent(8, "7"));
                                                }
                                            }
                                            break;
                                        case "1":
                                            MessageCount.msg_hd += Integer.parseInt(num);
                                            if (Integer.parseInt(num) > 0) {
                                                EventBus.getDefault().post(new MainPgaeEvent(7, type));
                                            }
                                            break;
                                        // Example: {"type":"2","num":"3"} adds 3 to msg_rwtx and
                                        // msg_xx_all, then posts MainPgaeEvent(7, "2"), which
                                        // shows the notification dot and forwards NotiFrgEvent(7,
                                        // "2").
                                        case "2":
                                            MessageCount.msg_rwtx += Integer.parseInt(num);
                                            MessageCount.msg_xx_all += Integer.parseInt(num);
                                            if (Integer.parseInt(num) > 0) {
                                                EventBus.getDefault().post(new MainPgaeEvent(7, type));
                                            }
                                            break;
                                        case "3":
                                            MessageCount.msg_gzmd += Integer.parseInt(num);
                                            MessageCount.msg_xx_all += Integer.parseInt(num);
                                            if (Integer.parseInt(num) > 0) {
                                                EventBus.getDefault().post(new MainPgaeEvent(7, type));
                                            }
                                            break;
                                        // Types 4, 5 and 6 share one counter; a positive count
                                        // also notifies the notification fragment directly with
                                        // the same type.
                                        case "4":
                                        case "5":
                                        case "6":
                                            MessageCount.msg_xx_all += Integer.parseInt(num);
                                            MessageCount.msg_xtxx += Integer.parseInt(num);
                                            if (Integer.parseInt(num) > 0) {
                                                EventBus.getDefault().post(new MainPgaeEvent(7, type));
                                                EventBus.getDefault().post(new NotiFrgEvent(7, type));
                                            }
                                            break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(getApplicationContext(), "数据获取失败~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }


    /**
     * Runs on the main thread, so it can change views and commit fragment transactions whatever
     * thread posted the event. The event type selects the action and the message carries its
     * argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MainPgaeEvent event) {
        Log.d("", "onEventBus: MenuActivity" + event.getMessage() + event.getType());
        switch (event.getType()) {
            // The message must be "latitude,longitude,city", for example "30.5,114.3,X" sets
            // latitude 30.5, longtitude 114.3 and cityname "X"; fewer than three parts or
            // non-numeric coordinates throw.
            case 2:
                String message = event.getMessage();
                Log.d("TAG", "onEventBus: " + message);
                latitude = Double.valueOf(message.split(",")[0]);
                longtitude = Double.valueOf(message.split(",")[1]);
                cityname = message.split(",")[2];
                break;
            // Opens the drawer only while it is not already fully open, and logs the
            // personal-center analytics event each time it does.
            case 1:
                if (!isopenmenu) {
                    drawer_layout.openDrawer(ll_sildingmenuleft);
                    MobclickAgent.onEvent(mContext, "personal_Center");
                }
                break;
            // Page-switch request: "p,s" selects page p and sends the task fragment state s; a
            // bare "p" selects page p and sends type 4 to that page's fragment.
            case 4:
                Log.d("", "onEventBus: MenuActivity 4");
                String str = event.getMessage();
                // Example: "3,1" gives position 3 and state 1, so the task page is shown and
                // TaskFrgEvent(1, "1") follows.
                if (str.contains(",")) {
                    int position = Integer.parseInt(str.split(",")[0]);
                    int state = Integer.parseInt(str.split(",")[1]);
                    setSelect(position);
                    EventBus.getDefault().post(new TaskFrgEvent(1, String.valueOf(state)));
                } else {
                    Log.d("", "onEventBus: MenuActivity 44");
                    // Positions 0 to 4 each match a setSelect case; any other number still resets
                    // icons and hides every page without a follow-up event.
                    int position = Integer.parseInt(str);
                    setSelect(position);
                    switch (position) {
                        case 0:
                            EventBus.getDefault().post(new HomeFrgEvent(4, ""));
                            break;
                        case 1:
                            EventBus.getDefault().post(new NotiFrgEvent(4, ""));
                            break;
                        case 2:
                            EventBus.getDefault().post(new DiscoveryFrgEvent(4, ""));
                            break;
                        case 3:
                            EventBus.getDefault().post(new TaskFrgEvent(4, ""));
                            break;
                        case 4:
                            EventBus.getDefault().post(new TaskFilterFrgEvent(4, ""));
                            break;

                    }
                }
                break;
            // Re-reads the login state and refreshes the drawer, for example after signing in or
            // out.
            case 3:
                initPerson();
                break;
            case 5:
                setSelect(4);
                break;
            // Refreshes the drawer and returns to the home page in one step.
            case 6:
                initPerson();
                setSelect(0);
                break;
            // Shows a badge dot: types 0 and 7 mark tasks, 1 marks activity, 2 to 6 mark
            // notifications, and 2 and 3 also forward the type to the notification fragment.
            case 7:
                switch (event.getMessage()) {
                    case "0":
                    case "7":
                        task_new.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        activity_new.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        noti_new.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new NotiFrgEvent(7, "2"));
                        break;
                    case "3":
                        noti_new.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new NotiFrgEvent(7, "3"));
                        break;
                    case "4":
                    case "5":
                    case "6":
                        noti_new.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            // Hides badge dots: "0" clears all three, "6" clears both the notification and task
            // dots, and the other codes clear one dot each.
            case 8:
                switch (event.getMessage()) {
                    case "0":
                        activity_new.setVisibility(View.GONE);
                        noti_new.setVisibility(View.GONE);
                        task_new.setVisibility(View.GONE);
                        break;
                    case "1":
                        activity_new.setVisibility(View.GONE);
                        break;
                    case "2":
                        noti_new.setVisibility(View.GONE);
                        break;
                    case "3":
                        noti_new.setVisibility(View.GONE);
                        break;
                    case "4":
                        noti_new.setVisibility(View.GONE);
                        break;
                    case "5":
                        noti_new.setVisibility(View.GONE);
                        break;
                    case "6":
                        noti_new.setVisibility(View.GONE);
                        task_new.setVisibility(View.GONE);
                        break;
                    case "7":
                        task_new.setVisibility(View.GONE);
                        break;
                }
                break;
            case 9:
                setSelect(4);
                break;
            case 10:
                setSelect(0);
                break;
            // Lets other screens ask for a fresh unread count, which resets and rebuilds the
            // shared counters.
            case 11:
                getUserMessage();
                break;
            // Closes the drawer; jump posts this after most page switches started from a push.
            case 12:
                drawer_layout.closeDrawer(ll_sildingmenuleft);
                break;
        }
    }

    /**
     * Static, so the flag belongs to the class rather than one activity instance; the handler
     * clears it two seconds after the first back press.
     */
    private static boolean isExit = false;

    /**
     * Back never reaches the default handling here, since returning false after exit stops the
     * activity from finishing on the first press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First press: sets the flag, shows the press-again toast and schedules a reset in 2000 ms. A
     * second press before the reset finishes the activity and ends the process.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出飨拍", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // Ends the whole process right after finish, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Any message it receives clears the exit flag; exit only ever sends message 0 delayed by two
     * seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }

    };

    /**
     * Unregistering keeps EventBus from holding this destroyed activity and delivering events to
     * its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(" menu  onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用父类实现，阻止activity保存fragment的状态
    }

    /**
     * Pins the font scale at 1.0 for this activity, so text size ignores the system font-size
     * setting; with scale 1.0 already set, resources are returned unchanged.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (resources != null && configuration.fontScale != 1.0f) {

            configuration.fontScale = 1.0f;
            // From API 17 a configuration context supplies resources with the new scale, and
            // scaledDensity is set to density times 1.0; older versions update the existing
            // resources in place.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                resources = createConfigurationContext(configuration).getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }

    /**
     * Runs only after the camera permission is granted; a further device-specific check must also
     * pass before the offline camera opens, otherwise the settings dialog is shown.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    void startCamera() {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            Intent intent = new Intent(MenuActivity.this, OfflineCameraActivity.class);
            // Latitude and longtitude are set together by event type 2, so a non-null latitude
            // means both are present; with no location yet both extras are sent as 1.0.
            if (latitude != null) {
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longtitude);
            } else {
                intent.putExtra("lat", 1.0);
                intent.putExtra("lon", 1.0);
            }
            startActivity(intent);
        } else {
            showRationDialog();
        }


    }

    /**
     * Passes the permission result to the dispatcher, which then calls startCamera or one of the
     * denied or never-ask callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MenuActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The rationale step continues straight into the system permission request without showing any
     * explanation first.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void cameraOnShow(PermissionRequest request) {
        request.proceed();
    }

    /**
     * When the user has chosen never to be asked again, the only route left is the settings
     * dialog.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void cameraOnNever() {
        showRationDialog();
    }

    /**
     * Shown for a permanent camera denial and for a failed device-specific check; the positive
     * button opens the permission settings and the negative button only closes the dialog.
     */
    private void showRationDialog() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("需要相机的权限，才能拍摄照片")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the user over to the permission screen through the shared utility;
                        // the camera is not reopened afterwards, so the user must tap it again.
                        CheckPermissionsUtils.gotoPermissionAct(MenuActivity.this);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * A one-time denial does nothing: no dialog and no camera, and the next tap asks again.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void cameraOndenied() {
    }
}
