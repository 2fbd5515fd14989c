/*
 * Runs a map home screen that shows the device location and, around the map centre, stores
 * carrying task money, each drawn as a marker labelled with its amount. Creating the view
 * registers for EventBus events, sets up the map with this fragment as its location source and
 * camera listener, checks GPS and location permission, and loads ticker lines, banner images and
 * the latest app version from the server. Each finished camera move sends a nearby-store query
 * sized from the screen; its rows fill the shared list and are drawn through handler message 10.
 * Tapping a store marker fetches that store's tasks into a popup, from which all of them can be
 * claimed at once. Location fixes, events from other screens and the city picker all move the
 * camera and change the city used in queries, so they reach the store query through
 * onCameraChangeFinish.
 */
package com.calverel.xiangpai.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.calverel.xiangpai.activity.CardCenterAct;
import com.calverel.xiangpai.activity.LoginActivity;
import com.calverel.xiangpai.activity.MenuActivity;
import com.calverel.xiangpai.activity.RegisterActivity;
import com.calverel.xiangpai.activity.SelectCityActivity;
import com.calverel.xiangpai.activity.TaskDetailActivityDTB;
import com.calverel.xiangpai.adapter.MapTaskAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.imagetools.GlideImageLoader;
import com.calverel.xiangpai.info.BannerInfo;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.tools.GetNewVersion;
import com.calverel.xiangpai.utils.AMapUtil;
import com.calverel.xiangpai.utils.AppMetaUtils;
import com.calverel.xiangpai.utils.BuildUtils;
import com.calverel.xiangpai.utils.JuliUtil;
import com.calverel.xiangpai.utils.NotificationsUtils;
import com.calverel.xiangpai.utils.SharedPreferenceUtils;
import com.calverel.xiangpai.utils.TaskUtil;
import com.calverel.xiangpai.viewpager.ADInfo;
import com.calverel.xiangpai.viewpager.CircleCycleViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends BaseFragment implements LocationSource, AMapLocationListener, AMap.InfoWindowAdapter, AMap
        .OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener, View
        .OnClickListener {

    /**
     * Kept so that showPopupWindow can anchor the store task popup to the fragment's own layout
     * with showAtLocation.
     */
    private View rootView;
    private PullToRefreshListView lv_map_task;
    private RelativeLayout discovery;
    private LinearLayout ll_switchcity, ll_tasklist;
    private ImageView menu;
    public static final int GPS_CODE = 1;//打开GPS设置页的请求码
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * MenuActivity. addMarkersToMap also uses it as a guard and draws nothing while it is null.
     */
    private MenuActivity mContext;
    private ImageView img_locate;
    private RelativeLayout rl_locale;
    private ImageView img_locale;
    private TextView tv_city;
    private RelativeLayout rl_tiptips;
    private ViewFlipper tv_activity;
    CircleCycleViewPager cycleViewPager;
    private MapView mapView;
    private AMap aMap;
    /**
     * Holds the "no tasks" hint marker created by addNullMarker. onMarkerClick compares taps
     * against it, and onCameraChangeFinish destroys it before each new query.
     */
    Marker marker_nodata;
    private MapTaskAdapter taskadapter;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private LatLng CenterLL;
    /**
     * Supplied by the map in activate and cleared in deactivate. onLocationChanged only forwards
     * fixes to the map's location dot, and only reports failures, while this is set.
     */
    private OnLocationChangedListener mListener;
    private ImageView img_activities;
    private GeocodeSearch geocoderSearch;
    /**
     * Coordinates of the city found by the last successful geocode in onGeocodeSearched.
     */
    Double othercitylat, othercitylon;

    /**
     * Store rows from the latest getNearData response. Each map holds the string keys x
     * (longitude), y (latitude), amount, slocation, sname, stid and isEmergency. getNearData
     * clears the list before each request, and handler message 10 turns the rows into markers.
     */
    final List<Map<String, String>> list = new ArrayList<>();//地图上的任务数据list
    /**
     * isPrepared becomes true in onCreateView before lazyLoad runs. isFirst stays true until the
     * first HomeFrgEvent of type 3 with an empty message, so the province/city upload triggered
     * from onLocationChanged happens once.
     */
    private boolean isPrepared, isFirst = true;//判断当前Fragment页面是否可见
    /**
     * Ticker entries parsed from recommendList in getVersion. setAd turns each entry into one line
     * of the bottom ViewFlipper.
     */
    private List<BannerInfo> viewFlipperList = new ArrayList<>();//底部悬浮的小长条list
    /**
     * Banner entries parsed from bannerList in getVersion. A position in the banner dialog indexes
     * this list directly.
     */
    private List<ADInfo> bannerInfos = new ArrayList<>();//轮播图的list
    private List<ImageView> views = new ArrayList<>();//轮播的view
    private AlertDialog dialogGPS;//提示connect GPS的diaolog
    private AlertDialog dialogBanner;//提示轮播层的diaolog
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mlocationOption = null;

    /**
     * city is the city of the last successful location fix. citycity is the city sent with store
     * queries; it follows each fix, but a city picked through HomeFrgEvent type 2 replaces it.
     */
    private String city = "";
    private PopupWindow popupWindow;
    private String citycity;
    /**
     * Store query radius in metres. onCameraChangeFinish recomputes it as half the ground distance
     * spanned by the screen height, and the refresh button recomputes it as a quarter. The failure
     * retry in getNearData reads this field rather than the argument.
     */
    private int d_distance = 5000;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment.
     * Network callbacks post to it so that map and view changes run on that thread. Codes: 1 shows
     * the banner dialog, 3 shows a located city, 10 draws store markers, 60 fills the ticker.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // The banner dialog is posted one second after parsing; by then the fragment
                    // may be hidden, and in that case no dialog is shown.
                    if (HomeFragment.this.isVisible()) {
                        showBannerDialog();
                    }

                    break;

                case 3:
                    // obj is the located city string put there by onLocationChanged.
                    String mcity = msg.obj.toString();
                    System.out.println("666" + mcity);
                    tv_city.setText(mcity);
                    // The location dot style is applied again each time a fix is shown, using the
                    // same icon and transparent accuracy circle as setUpMap.
                    setupLocationStyle();
                    break;

                case 10:
                    // An empty list adds nothing here; in that case getNearData has already placed
                    // the "no tasks" marker.
                    if (list.size() > 0) {
                        addMarkersToMap(list);
                    }
                    break;
                case 60:
                    setAd();
                    break;
            }
        }

        ;
    };
    /**
     * Failure retry counter for getNearData. Only a successful response resets it to 0, so after
     * two retries in a row the third failure shows a toast instead of retrying again.
     */
    int count;
    private String selectCity = "";
    /**
     * latitude and longtitude hold the last successful fix and stay null until the first one.
     * Store markers are only drawn, and the relocate button only re-centres, once these are set.
     */
    Double longtitude;
    private String othercity;
    Double latitude;
    /**
     * Target of the last finished camera move. They stay null until the first camera change, and
     * getNearData is only called once they are set, because the request and the "no tasks" marker
     * both use them.
     */
    Double centerlat;
    Double centerlon;
    /**
     * Tasks of the store whose marker was last tapped. getStoreData clears and fills it, and
     * showPopupWindow reads its size to choose the popup height.
     */
    private List<Map<String, String>> tasklist = new ArrayList<>();
    private String mProvince = "";
    private String district = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host activity. Nothing in this class
        // handles that, so the fragment must be hosted by MenuActivity.
        mContext = (MenuActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The visible hint is set before lazyLoad is called at the end of this method.
        setUserVisibleHint(true);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        //进行标识初始化完成
        isPrepared = true;
        //这里在mapView必须调用mapView.onCreate(savedInstanceState);否则地图显示不出来
        mapView = (MapView) rootView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        LogUtils.e("---onCreateView ---");
        // initView reads mapView.getMap(), so mapView.onCreate has to run first. setListener then
        // runs the GPS check, and lazyLoad starts the server loads, in that order.
        initView(rootView);
        setListener();//设置监听
        lazyLoad();
        return rootView;
    }


    /**
     * Registers this fragment on the default EventBus; onDestroyView unregisters it. EventBus
     * throws if the same subscriber registers twice, so each call here must be matched by one
     * onDestroyView. The map is configured only when a new AMap instance appears, which happens
     * again after the view is recreated with a fresh MapView.
     */
    protected void initView(View rootView) {
        //订阅
        EventBus.getDefault().register(this);
        if (aMap == null || aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
            setUpMap();
        }
        tv_city = (TextView) rootView.findViewById(R.id.tv_city);
        menu = (ImageView) rootView.findViewById(R.id.menu);
        ll_switchcity = (LinearLayout) rootView.findViewById(R.id.ll_switchcity);
        ll_tasklist = (LinearLayout) rootView.findViewById(R.id.ll_tasklist);
        img_locale = (ImageView) rootView.findViewById(R.id.img_locale);
        img_locate = (ImageView) rootView.findViewById(R.id.img_locate);
        rl_locale = (RelativeLayout) rootView.findViewById(R.id.rl_locale);
        discovery = (RelativeLayout) rootView.findViewById(R.id.discovery);
        rl_tiptips = (RelativeLayout) rootView.findViewById(R.id.rl_tiptips);
        tv_activity = (ViewFlipper) rootView.findViewById(R.id.tv_activity);
    }


    protected void setListener() {
        // The GPS and permission check therefore runs every time the view is created, before
        // lazyLoad starts the network requests.
        initGPS();
        ll_switchcity.setOnClickListener(this);
        rl_locale.setOnClickListener(this);
        img_locate.setOnClickListener(this);
        menu.setOnClickListener(this);
        ll_tasklist.setOnClickListener(this);
    }

    /**
     * Returns false when it shows the notification dialog. In that case lazyLoad does not call
     * getVersion, and either dialog button calls it instead. The first-check flag is cleared
     * before notifications are tested, so this dialog appears at most once for the stored
     * preferences; every later call returns true at once.
     */
    private boolean checkNotification() {
        if (AppSharedPreferences.getBoolean("isFirstCheckNotification", true)) {
            AppSharedPreferences.editorPutBoolean("isFirstCheckNotification", false);
            if (!NotificationsUtils.isNotificationEnabled(mContext)) {
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.MyDialog2).create();//创建对话框
                dialog.show();
                View view = View.inflate(mContext, R.layout.dialog_notification_check, null);
                dialog.setContentView(view);
                FrameLayout btn_confirm = (FrameLayout) view.findViewById(R.id.btn_confirm);
                FrameLayout btn_off = (FrameLayout) view.findViewById(R.id.btn_off);
                //点击确定，进入系统应用消息权限界面
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        final Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // APPLICATION_DETAILS_SETTINGS exists from API 9. The else branch sends
                        // older systems to the InstalledAppDetails screen with the package name as
                        // an extra, so every API level gets one of the two intents.
                        if (android.os.Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        // getVersion runs before the settings screen opens, so the ticker, banner
                        // and version data load even if the user stays in settings.
                        getVersion();
                        startActivity(intent);
                    }
                });
                //跳过打开消息权限页面，直接检查Version
                btn_off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        getVersion();
                    }
                });
                return false;
            }
        }
        return true;
    }


    /**
     * 通过网络接口取轮播图地址
     */
    private void getVersion() {
        // Posts client code 1 with the user's token. The response's data object holds
        // recommendList (ticker lines), version (latest version name and download url) and
        // bannerList (banner images). Ticker lines are parsed first and shown through message 60,
        // then the version is saved, then the banners are parsed and shown through message 1. A
        // JSONException at any step skips everything after that step.
        String url = Constants.BASE_IP + "version/getVersionByClientCode";
        RequestParams params = new RequestParams();
        params.put("clientCode", "1");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonRequest request = CommonRequest.createPostRequest(url, params);
        CommonOkHttpClient.post(request,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e("getVersion = " + responseObj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean success = jsonObject.getBoolean("success");
                            if (true) {//TODO success
                                JSONObject jsonObj = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonObj.getJSONArray("recommendList");
                                // Each ticker field except gojump is read with getString, so one
                                // item missing a field throws and ends parsing, including the
                                // version and banners. gojump uses optString and becomes an empty
                                // string when absent.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    BannerInfo bannerInfo = new BannerInfo();
                                    bannerInfo.setAdtitle(jo.getString("title"));
                                    bannerInfo.setAdurl(jo.getString("htmlurl"));
                                    bannerInfo.setSharerange(jo.getString("sharerange"));
                                    bannerInfo.setShareclick(jo.getString("shareclick"));
                                    bannerInfo.setShareurl(jo.getString("shareurl"));
                                    bannerInfo.setIntroduction(jo.getString("introduction"));
                                    bannerInfo.setGojump(jo.optString("gojump"));
                                    // Entries are appended to the list and it is not cleared here,
                                    // so each successful call adds its items after the earlier
                                    // ones.
                                    viewFlipperList.add(bannerInfo);
                                }
                                // setAd changes views, so it runs through the handler instead of
                                // directly on the network callback.
                                mHandler.sendEmptyMessage(60);

                                JSONObject version = jsonObj.getJSONObject("version");
                                String versionnumber = version.getString("versionnumber");
                                String urlNew = version.getString("url");
                                MyApplication.getInstance().getUserInfo().setNewVersion(versionnumber);
                                MyApplication.getInstance().getUserInfo().setNewUrl(urlNew);
                                MyApplication.getInstance().getUserInfo().saveInfo();
                                // The latest version is saved to the user info before this check,
                                // so a detached fragment still records it. Only the update prompt
                                // and the banner parsing are skipped.
                                if (getActivity() == null) {
                                    return;
                                }
                                // A negative comparison result means the installed version name is
                                // older than the server's. GetNewVersion then offers the download
                                // from urlNew. An equal or newer version shows nothing.
                                String noewVer = getActivity().getApplicationContext().getPackageManager().
                                        getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0)
                                        .versionName;
                                // Version names compare part by part, numerically, so "1.10"
                                // is newer than "1.9".
                                if (AppMetaUtils.compareVersionNames(noewVer, versionnumber) < 0) {
                                    GetNewVersion gnv = new GetNewVersion();
                                    gnv.updateVersion(getActivity(), urlNew);
                                }

                                // Banner fields are read with optString, so a missing field
                                // becomes an empty string instead of ending the parse. An empty
                                // link and a gojump with neither known value make a banner tap
                                // only close the dialog.
                                JSONArray bannerArray = jsonObj.getJSONArray("bannerList");
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    JSONObject jo = bannerArray.getJSONObject(i);
                                    ADInfo bannerInfo = new ADInfo();
                                    bannerInfo.setUrl(jo.optString("banner"));
                                    bannerInfo.setLink(jo.optString("htmlurl"));
                                    bannerInfo.setShareurl(jo.optString("shareurl"));
                                    bannerInfo.setShareclick(jo.optString("shareclick"));
                                    bannerInfo.setSharerange(jo.optString("sharerange"));
                                    bannerInfo.setTitle(jo.optString("title"));
                                    bannerInfo.setIntroduction(jo.optString("introduction"));
                                    bannerInfo.setGojump(jo.optString("gojump"));
                                    bannerInfos.add(bannerInfo);
                                }
                                if (bannerInfos.size() > 0) {
                                    // A one-second delay before the dialog appears; handler case 1
                                    // shows it only if the fragment is still visible then.
                                    mHandler.sendEmptyMessageDelayed(1,1000);
                                }
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity().getApplicationContext(), message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Object reasonObj) {
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }


    /**
     * 设置底部悬浮的文字
     */
    private void setAd() {
        // Both the ticker strip and the discovery view hide when there are no entries. Each entry
        // adds one flipper child, and children are only ever added, so repeated calls add the same
        // lines again after the earlier ones.
        if (viewFlipperList.size() <= 0) {
            rl_tiptips.setVisibility(View.GONE);
            discovery.setVisibility(View.GONE);
        } else {
            rl_tiptips.setVisibility(View.VISIBLE);
            discovery.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < viewFlipperList.size(); i++) {
            // The title, url and share fields are copied into final locals so each line's click
            // listener keeps the values of its own entry.
            View viewFliper = View.inflate(getActivity(), R.layout.layout_viewfliper, null);
            TextView tv_banner = (TextView) viewFliper.findViewById(R.id.tv_banner);
            tv_banner.setText(viewFlipperList.get(i).getAdtitle());
            final String title = viewFlipperList.get(i).getAdtitle();//轮播title
            final String url = viewFlipperList.get(i).getAdurl();
            final String sharerange = viewFlipperList.get(i).getSharerange();
            final String shareclick = viewFlipperList.get(i).getShareclick();
            final String sharerurl = viewFlipperList.get(i).getShareurl();
            final String introduction = viewFlipperList.get(i).getIntroduction();
            final String goJump = viewFlipperList.get(i).getGojump();
            tv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // gojump decides the target: gotoRegister opens registration, gotoLogin opens
                    // login, and any other value opens the url in the web view with its share
                    // data. With an empty url a tap does nothing.
                    if ("gotoRegister".equals(goJump)) {
                        Intent intent = new Intent(getActivity(), RegisterActivity.class);
                        startActivity(intent);
                    } else if ("gotoLogin".equals(goJump)) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), BridegeWebViewActivity.class);
                            intent.putExtra("link", url);
                            intent.putExtra("sharerange", sharerange);
                            intent.putExtra("shareclick", shareclick);
                            intent.putExtra("shareurl", sharerurl);
                            intent.putExtra("introduction", introduction);
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                    }
                }
            });
            tv_activity.addView(viewFliper);
        }
        // With zero or one line there is nothing to cycle, so flipping is stopped.
        if (viewFlipperList.size() <= 1) {
            tv_activity.stopFlipping();
        }
    }

    /**
     * 设置轮播的banner
     */
    public void showBannerDialog() {

        // The dialog is shown before its content is set, so the custom banner layout replaces the
        // content the AlertDialog installs when it is first shown. It auto-plays every 3000 ms
        // until dismissed.
        dialogBanner = new AlertDialog.Builder(getActivity(), R.style.MyDialog2).create();
        dialogBanner.show();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_banner, null, false);
        final Banner banner = (Banner) view.findViewById(R.id.banner);
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        List<String> imgAddressList = new ArrayList<>();
        // Image urls are added in list order, so a banner position given to OnBannerClick indexes
        // bannerInfos directly.
        for (int i = 0; i < bannerInfos.size(); i++) {
            imgAddressList.add(bannerInfos.get(i).getUrl());
        }
        //设置图片集合
        banner.setImages(imgAddressList);
        banner.setImageLoader(new GlideImageLoader());
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Same routing as the ticker lines: gotoRegister, gotoLogin, otherwise the web
                // view when a link exists.
                if ("gotoRegister".equals(bannerInfos.get(position).getGojump())) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(intent);
                } else if ("gotoLogin".equals(bannerInfos.get(position).getGojump())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(bannerInfos.get(position).getLink())) {
                        Intent intent = new Intent(getActivity(), BridegeWebViewActivity.class);
                        intent.putExtra("link", bannerInfos.get(position).getLink());
                        intent.putExtra("shareurl", bannerInfos.get(position).getShareurl());
                        intent.putExtra("title", bannerInfos.get(position).getTitle());
                        intent.putExtra("introduction", bannerInfos.get(position).getIntroduction());
                        intent.putExtra("shareclick", bannerInfos.get(position).getShareclick());
                        intent.putExtra("sharerange", bannerInfos.get(position).getSharerange());
                        startActivity(intent);
                    }
                }
                // The dialog closes after any banner tap, including one with no target.
                dialogBanner.dismiss();
            }
        });
        dialogBanner.setContentView(view);

        banner.start();
        // Touching outside does not close the dialog, but the back key does, because it stays
        // cancelable.
        dialogBanner.setCanceledOnTouchOutside(false);
        dialogBanner.setCancelable(true);
        // Looked up on the dialog after setContentView, so the close icon comes from
        // dialog_banner.
        ImageView dialogClose = (ImageView) dialogBanner.findViewById(R.id.close);
        // Every way of closing the dialog stops auto-play, so the banner stops cycling once it is
        // gone.
        dialogBanner.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                banner.stopAutoPlay();
            }
        });
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBanner.dismiss();
            }
        });
    }


    private void configImageLoader() {
        //存放图片使用的选项,比如加载中的图片，加载失败显示的图片，要存放的缓存等，注意与DownloadManager的区别
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub) //加载过程中显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty)//地址为空时候显示图片
                .showImageOnFail(R.drawable.icon_error)//加载失败时候显示图片
                .cacheInMemory(true)//是否考虑缓存到内存中去
                .cacheOnDisc(true)//是否缓存到磁盘中去
                .build();

        //ImageLoader参数的配置
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(getActivity().getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        //初始化ImageLoader
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    protected void lazyLoad() {
        //可以加载数据了
        if (isPrepared && isVisible) {
            // Runs only once the view exists and the fragment counts as visible. When
            // checkNotification shows its dialog and returns false, the dialog's buttons call
            // getVersion instead.
            boolean check = checkNotification();
            if (check) {
                //版本检测
                getVersion();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initGPS() {
        LocationManager locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> lp = locationManager.getAllProviders();
        // Only the GPS provider is tested. When it is off the user is asked to enable it, and the
        // permission request waits until the user returns from settings through onActivityResult.
        boolean isOPen = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (!isOPen) {//判断是否开启GPS
            showConnectGPSDialog();//提示请求打开定位功能
        } else {
            // Requests fine and coarse location. On grant it runs checkGPS; a denial with "never
            // ask again" leads to GPSOnNeverAsk.
            HomeFragmentPermissionsDispatcher.checkGPSWithPermissionCheck(this);
        }
    }


    /**
     * The rationale step continues the request at once without showing any explanation.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void GPSOnShowRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Once the system will no longer ask, the user is pointed to the GPS dialog instead.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void GPSOnNeverAsk() {
        showConnectGPSDialog();//提示请求打开定位功能
    }

    /**
     * The body is empty because this is only the grant target of the permission flow; location
     * updates themselves start when the map calls activate.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPS() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so the permission check runs after any return from the GPS
        // settings page.
        if (requestCode == GPS_CODE) {
            HomeFragmentPermissionsDispatcher.checkGPSWithPermissionCheck(this);
        }
    }

    /**
     * 提示打开定位功能的对话框
     */
    public void showConnectGPSDialog() {
        // Reuses the version update dialog layout and replaces its note and confirm text. Confirm
        // opens the system location settings with GPS_CODE, so returning from there goes through
        // onActivityResult. Cancel only closes the dialog.
        dialogGPS = new AlertDialog.Builder(getActivity(), R.style.MyDialog2).create();
        dialogGPS.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM after show lets the dialog window interact with the input
        // method.
        dialogGPS.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogGPS.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_updateversion);
        dialogGPS.setCanceledOnTouchOutside(false);
        dialogGPS.setCancelable(true);
        TextView window_update_sure = (TextView) window.findViewById(R.id.window_update_sure);
        TextView window_update_cancel = (TextView) window.findViewById(R.id.window_update_cancel);
        TextView updateNote = (TextView) window.findViewById(R.id.updatenote);
        updateNote.setText("系统检测到您的定位未打开，打开GPS?");
        window_update_sure.setText("立即打开");
        window_update_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_CODE);
                dialogGPS.dismiss();
            }
        });
        window_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGPS.dismiss();
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 如果要设置定位的默认状态，可以在此处进行设置
        MobclickAgent.onEvent(getActivity(), "home_map");
        // Registering this fragment as the location source and then enabling the location layer
        // makes the map call activate, which starts the location client. MAP_FOLLOW keeps the
        // camera on each fix. The location style shows the gps_point icon with a fully transparent
        // accuracy circle.
        aMap.setOnCameraChangeListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setScaleControlsEnabled(true);//显示比例尺
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
        setupLocationStyle();//设置定位蓝点样式
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }

    /**
     * 定制自己的小蓝点
     */

    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable
                        .gps_point));
        //自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(1);
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Removes all markers and rows first, then posts city, camera centre, range in metres and the
     * token (null when logged out). On success, an empty result adds the "no tasks" marker,
     * otherwise rows go into list and message 10 draws them 200 ms later. On failure it retries,
     * reading the citycity and d_distance fields instead of this call's arguments.
     */
    private void getNearData(String city, final int d_distance) {
        Log.e("debug----->", "getNearData");
        // Clearing here also removes marker_nodata and any store markers from an earlier response,
        // so only the current query's markers remain.
        aMap.clear(true);
        list.clear();

        String url = Constants.BASE_IP + "store/getNearestStoreAmountByScity";
        RequestParams params = new RequestParams();
        params.put("city", city);
        params.put("lng", String.valueOf(centerlon));
        params.put("lat", String.valueOf(centerlat));
        params.put("range", String.valueOf(d_distance));
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        } else {
            params.put("token", null);
        }
        CommonRequest request = CommonRequest.createPostRequest(url, params);
        CommonOkHttpClient.post(request,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The retry counter is reset on every response that reaches this callback,
                        // whether or not the server reports success.
                        count = 0;
                        try {
                            String x;
                            String y;
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int limit = list.size() % 10;
                                int length;
                                length = jsonArray.length();
                                System.out.println("aaaaa当前地图内锚点数量" + length);
                                // The hint marker is placed at the camera centre the query was
                                // made around.
                                if (length == 0) {
                                    addNullMarker();
                                }
                                for (int i = 0; i < length; i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    x = jo.getString("x");
                                    y = jo.getString("y");
                                    String sname = jo.getString("sname");
                                    String stid = jo.getString("stid");
                                    String slocation = jo.getString("slocation");
                                    // optInt makes a missing amount 0, so such a store shows "￥0".
                                    String amount = String.valueOf(jo.optInt("amount"));
                                    String isEmergency = jo.getString("isEmergency");
                                    Map<String, String> data = new HashMap<String, String>();
                                    data.put("x", x);
                                    data.put("y", y);
                                    data.put("amount", amount);
                                    data.put("slocation", slocation);
                                    data.put("sname", sname);
                                    data.put("stid", stid);
                                    data.put("isEmergency", isEmergency);
                                    list.add(data);
                                    System.out.println("经度=" + x + "\n纬度=" + y + "总额=" + amount);
                                }
                                // Drawing is handed to the handler 200 ms later, after the list
                                // has been filled.
                                mHandler.sendEmptyMessageDelayed(10, 200);
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity().getApplicationContext(), message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // With count starting at 0, the first and second failures each retry and
                        // increase count to 1 and 2. The third failure shows the toast. No retry
                        // is sent while centerlat is still null, but count still increases.
                        if (count < 2) {
                            if (centerlat != null) {
                                getNearData(citycity, HomeFragment.this.d_distance);
                            }
                            count++;
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "网络开了个小差，请稍后重试~",
                                    Toast.LENGTH_SHORT).show();
                        }

                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));

    }


    /**
     * Draws nothing if the fragment is detached or no location fix exists yet, even when the list
     * has rows. Each marker's title packs sname, amount, distance and slocation joined by commas,
     * and its snippet holds stid. getStoreData and showPopupWindow split the title on commas by
     * index, so these values must not contain commas.
     */
    private void addMarkersToMap(List<Map<String, String>> list) {
        if (mContext != null) {
            for (int i = 0, j = list.size(); i < j; i++) {
                Map<String, String> map = list.get(i);

                MarkerOptions markerOption = new MarkerOptions();
                View popup = getActivity().getLayoutInflater().inflate(R.layout
                        .layout_nullmarker, null);
                TextView tips_text = (TextView) popup.findViewById(R.id.tips_text);
                tips_text.setText("￥" + map.get("amount"));
                tips_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tips_text.setTextColor(getResources().getColor(R.color.white));
                tips_text.setPadding(20, 10, 0, 0);
                // Emergency stores, marked with the string "1", get the red background; every
                // other value gets orange.
                if ("1".equals(map.get("isEmergency"))) {
                    tips_text.setBackgroundResource(R.drawable.marker_red);
                } else {
                    tips_text.setBackgroundResource(R.drawable.marker_orange);
                }
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popup);
                Double x;
                Double y;
                x = Double.parseDouble(map.get("x"));
                y = Double.parseDouble(map.get("y"));
                String slocation = map.get("slocation");
                // The server's x is longitude and y is latitude, so they go into LatLng as (y, x).
                LatLng center = new LatLng(y, x);
                String juli = null;
                if (latitude != null && longtitude != null) {
                    juli = JuliUtil.getJuli(String.valueOf(latitude),
                            String.valueOf(longtitude), String.valueOf(x), String
                                    .valueOf(y));
                    // Markers start at zero scale and grow to full size through
                    // startGrowAnimation.
                    markerOption.position(new LatLng(y, x))
                            .icon(bitmap).title(map.get("sname") + "," + map
                                    .get("amount") + "," + juli + "," + slocation).snippet(map
                                    .get("stid"))
                            .perspective(true);

                    Marker marker = aMap.addMarker(markerOption);
                    startGrowAnimation(marker);
                }

            }
        }
    }

    /**
     * marker从屏幕顶部落到原位置的动画
     */
    private void dropInto(final Marker mMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        LatLng markerLatlng = mMarker.getPosition();
        Projection proj = aMap.getProjection();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        final LatLng startLatLng = proj.fromScreenLocation(new Point(markerPoint.x, 0));
        final long dropfrom = 600;
        final Interpolator interpolator = new AccelerateInterpolator();
        final LatLng finalMarkerLatlng = markerLatlng;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / dropfrom);
                double lat = t * finalMarkerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lng = t * finalMarkerLatlng.latitude + (1 - t) * startLatLng.latitude;
                mMarker.setPosition(new LatLng(lng, lat));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 开始添加Marker的缩放动画
     *
     * @param mMarker 需要添加Marker缩放动画的Marker对象
     */
    private void startGrowAnimation(Marker mMarker) {
        // Scales from 0 to 1 on both axes over 260 ms at constant speed, so each store marker
        // appears to grow in.
        if (mMarker != null) {
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new LinearInterpolator());
            //整个移动所需要的时间
            animation.setDuration(260);
            //设置动画
            mMarker.setAnimation(animation);
            //开始动画
            mMarker.startAnimation();
        }
    }


    /**
     * 地图信息窗口监听事件
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
    }


    /**
     * marker旋转一周的动画
     */
    protected void startReverAnimation(Marker marker) {
        Animation animation = new RotateAnimation(marker.getRotateAngle(), marker
                .getRotateAngle() + 360, 0, 0, 0);
        long duration = 1000;
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        marker.setAnimation(animation);
        marker.startAnimation();
    }

    /**
     * 当前范围内没有任务时，在地图中心添加提示marker
     */
    protected void addNullMarker() {
        // Reuses the store marker layout with fixed "no tasks" text and keeps the marker in
        // marker_nodata so taps on it can be recognised.
        MarkerOptions markerOption = new MarkerOptions();
        View popup = getActivity().getLayoutInflater().inflate(R.layout.layout_nullmarker, null);
        TextView tips_text = (TextView) popup.findViewById(R.id.tips_text);
        tips_text.setText("当前城市内任务已经抢光了哦~");
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popup);
        markerOption.position(new LatLng(centerlat, centerlon)).icon(bitmap).perspective(true);
        marker_nodata = aMap.addMarker(markerOption);
    }


    @Override
    public void onClick(View view) {
        android.view.animation.Animation am;
        // ll_switchcity opens city selection in map mode, ll_tasklist and menu post MainPgaeEvent
        // types 5 and 1, rl_locale spins its icon and reloads stores, and img_locate re-centres on
        // the device and returns to the located city.
        switch (view.getId()) {
            case R.id.ll_switchcity:
                MobclickAgent.onEvent(getActivity(), "city_choice");
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                intent.putExtra("flag", "map");
                startActivity(intent);
                break;
            case R.id.ll_tasklist:
                EventBus.getDefault().post(new MainPgaeEvent(5, ""));
                break;
            case R.id.rl_locale:
                am = new android.view.animation.RotateAnimation(0, 540,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
                am.setFillAfter(true);// 动画终止时停留在最后一帧~不设置则返回动画开始之前的默认状态
                am.setDuration(750);
                am.setInterpolator(new AccelerateInterpolator());
                // imageView 需要执行动画的view
                img_locale.startAnimation(am);
                float zoom = aMap.getCameraPosition().zoom;//获取缩放等级
                float scalePerPixel = aMap.getScalePerPixel();//获取每个屏幕像素单位对应的实际的地理单位（地理单位为米——即世界的墨卡托米制单位，不是屏幕像素）
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                final int d_height = display.getHeight();
                // The ground distance covered by the screen height, in metres. For example, 10 m
                // per pixel on a 2000 px tall screen gives 20000 m, so this refresh queries a 5000
                // m range. A camera move over the same view would use 10000 m.
                float map_radius = scalePerPixel * d_height;
                d_distance = (int) (map_radius / 4);
                System.out.println("map==" + map_radius);
                if (centerlat != null) {
                    getNearData(citycity, d_distance);
                }
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "update_map");
                break;
            case R.id.menu:
                MainPgaeEvent event = new MainPgaeEvent(1, "");
                EventBus.getDefault().post(event);
                break;
            case R.id.img_locate:
                // With a fix the camera animates to it at zoom 12 over 300 ms and a new fix is
                // requested. Without one the client is restarted, or the map is set up again if
                // there is no client yet, which makes the map call activate.
                if (latitude != null) {
                    LatLng latLng = new LatLng(latitude, longtitude);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                            12), 300, null);
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }

                } else {
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    } else {
                        setUpMap();
                    }
                }
                // The query city returns to the located city, and that city is saved as the user's
                // area. city is still empty before the first successful fix.
                citycity = city;
                tv_city.setText(citycity);
                MyApplication.getInstance().getUserInfo().setArea(citycity);
                MyApplication.getInstance().getUserInfo().saveInfo();

                break;

        }
    }


    /**
     * 定位完成并激活后的回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e("debug----->", "onLocationChanged");
        // This block only feeds the map's location dot, and only shows the "location failed" toast
        // while the map has activated this source. The block below updates the fragment's state
        // whenever a fix succeeds.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                MobclickAgent.onEvent(getActivity(), "location");
            } else {
                MobclickAgent.onEvent(getActivity(), "location");
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation
                        .getErrorInfo());
                Toast.makeText(getActivity().getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
        // On a successful fix this records the position in the fragment and in MyApplication, sets
        // both city and citycity to the fix's city, saves it as the user's area, and moves the
        // camera there at zoom 11.5. The camera move leads to onCameraChangeFinish and a new store
        // query. With 30-second updates, each fix moves the camera back and resets the query city.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                latitude = aMapLocation.getLatitude(); // 获取纬度
                longtitude = aMapLocation.getLongitude();// 获取经度

                MyApplication.altitude = aMapLocation.getAltitude();//获取海拔高度
                MyApplication.x = aMapLocation.getLatitude();
                MyApplication.y = aMapLocation.getLongitude();
                LogUtils.e("坐标改变：X=" + MyApplication.x + " Y=" + MyApplication.y);
                MyApplication.cityName = aMapLocation.getCity();
                aMapLocation.getAccuracy();//获取精度信息

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息
                String currentCity = aMapLocation.getCity();
                mProvince = aMapLocation.getProvince();
                city = currentCity;
                citycity = currentCity;
                district = aMapLocation.getDistrict();
                MyApplication.getInstance().getUserInfo().setArea(currentCity);
                MyApplication.getInstance().getUserInfo().saveInfo();
                LogUtils.e("selectCity = " + selectCity + "city = " + city);

                // The camera is moved to the fix first and then zoomed to 11.5, with two separate
                // moves.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude,
                        longtitude)));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(11.5f));
                MyApplication.location = city + aMapLocation.getDistrict() + aMapLocation.getStreet
                        () + aMapLocation.getStreetNum();
                // The city label is updated through handler message 3, and other screens get the
                // position as "lat,lng,city" in MainPgaeEvent type 2.
                android.os.Message msg = new android.os.Message();
                msg.what = 3;
                msg.obj = city;
                mHandler.sendMessage(msg);
                EventBus.getDefault().post(
                        new MainPgaeEvent(2, latitude + "," + longtitude + "," + city));

                // With a token and isFirst still true, HomeFrgEvent type 3 with an empty message
                // comes back to onEventBus. That uploads province, city and district and clears
                // isFirst, so later fixes do not upload again.
                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getToken())) {
                    if (isFirst) {
                        EventBus.getDefault().post(new HomeFrgEvent(3, ""));
                    }
                }
            } else {
                //显示错误信息errInfo
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }


    /**
     * 启动定位
     *
     * @param listener
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only once. A repeated activate only swaps the listener, and
        // deactivate releases the client and sets it back to null so the next activate creates a
        // new one. Updates repeat every 30000 ms in high-accuracy mode.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mlocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mlocationOption.setOnceLocation(false);
            mlocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationOption.setInterval(30000);
            mlocationClient.setLocationOption(mlocationOption);
            mlocationClient.startLocation();
        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and sets it to null, so activate or the relocate paths
        // build a new client instead of using a destroyed one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 点击地图上标记点方法
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        MobclickAgent.onEvent(MyApplication.getInstance().getAppContext(), "task_Icon");
        // A marker whose longitude exactly equals the last fix's longitude is treated as the
        // user's own position. The hint marker only gets a toast. Any other marker is taken to be
        // a store.
        if (longtitude != null && marker.getPosition().longitude == longtitude) {
            Toast.makeText(getActivity().getApplicationContext(), "亲，您当前在这里哦~", Toast.LENGTH_SHORT).show();
        } else if (marker.equals(marker_nodata)) {
            Toast.makeText(getActivity().getApplicationContext(), "亲，您来晚了，当前地图内任务已经抢光了哦~", Toast.LENGTH_SHORT).show();
        } else {
            getStoreData(marker);
        }
        // Returning true consumes the tap.
        return true;
    }


    /**
     * 根据marker对应网点的stid取出任务数据
     */
    private void getStoreData(final Marker marker) {
        Log.d("getstore", "getStoreData: ");
        // Reads stid from the snippet and the distance and address from title fields 2 and 3, as
        // packed by addMarkersToMap. tasklist is cleared before the request, and the popup opens
        // only if at least one task comes back.
        final String stid = marker.getSnippet();
        String marker_juli = marker.getTitle().split(",")[2];
        final String juli = marker_juli;
        final String address = marker.getTitle().split(",")[3];
        // The list is cleared immediately, so it only holds tasks returned for this marker.
        tasklist.clear();
        String url = Constants.BASE_IP + "task/getStateOneTaskByStid";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        } else {
            params.put("token", null);
        }
        CommonRequest request = CommonRequest.createPostRequest(url, params);
        CommonOkHttpClient.post(request,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    String tasktype = jo.getString("tasktype");
                                    String sname = jo.getString("sname");
                                    String endtime = jo.getString("endtime");
                                    String pay = jo.getString("commission");
                                    String pinlei = jo.getString("category");
                                    String pinpai = jo.getString("brandname");
                                    String wname = jo.getString("wname");
                                    String isnew = jo.getString("isnew");
                                    String isold = jo.getString("isold");
                                    String templatetype = jo.getString("templatetype");
                                    String tid = jo.getString("tid");
                                    String isEmergency = jo.getString("isEmergency");

                                    Map<String, String> data = new HashMap<String, String>();
                                    data.put("pinlei", pinlei);
                                    data.put("juli", juli);
                                    data.put("pinpai", pinpai);
                                    data.put("tid", tid);
                                    data.put("templatetype", templatetype);
                                    data.put("isnew", isnew);
                                    data.put("isold", isold);
                                    // The raw tasktype is stored after passing through
                                    // TaskUtil.getTaksType, and the detail screen receives that
                                    // stored value.
                                    data.put("tasktype", TaskUtil
                                            .getTaksType(tasktype));
                                    data.put("shixian", endtime);
                                    data.put("pay", String.valueOf(pay));
                                    data.put("wname", wname);
                                    data.put("stid", stid);
                                    data.put("storename", sname);
                                    data.put("issale", jo.optString("issale"));
                                    data.put("isEmergency", isEmergency);
                                    tasklist.add(data);
                                }
                                if (tasklist.size() > 0) {
                                    showPopupWindow(tasklist, marker, stid, address);
                                } else {
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            "您来晚了，任务已经被别人抢走了~",
                                            Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity().getApplicationContext(), message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据获取失败~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }


    /**
     * Title fields 0 to 2 give the store name, amount and distance. The list is shown in a
     * focusable popup 100 px narrower than the screen and anchored to the bottom of rootView. The
     * take-all button requires login and an app version no older than the saved latest one before
     * claiming. Tapping a row opens task details and closes the popup.
     */
    private void showPopupWindow(final List list, final Marker marker, final String stid, String address) {

        // The fragment's root view is used as the anchor for showAtLocation.
        View contentView = rootView;
        String sname;
        String amount;
        final String s_juli;
        String title = marker.getTitle();
        String[] split = title.split(",");
        sname = split[0];
        amount = split[1];
        s_juli = split[2];

        View popv = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        TextView tt_title = (TextView) popv.findViewById(R.id.tt_title);
        final TextView takeall = (TextView) popv.findViewById(R.id.takeall);
        TextView tv_juli = (TextView) popv.findViewById(R.id.tv_juli);
        TextView tv_address = (TextView) popv.findViewById(R.id.tv_adress);
        tv_juli.setText(s_juli);
        tv_address.setText(address);
        lv_map_task = (PullToRefreshListView) popv.findViewById(R.id.lv_map_task);
        // Pull-to-refresh is switched off, so the list here only scrolls.
        lv_map_task.setMode(PullToRefreshBase.Mode.DISABLED);// 设置是否可以下拉刷新
        taskadapter = new MapTaskAdapter(list, getActivity());
        lv_map_task.setAdapter(taskadapter);
        takeall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-out user is sent to login, and nothing is claimed.
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        // If the version comparison finds the app older than the latest version
                        // saved by getVersion, the user gets a toast and the update prompt instead
                        // of the claim.
                        String noewVer = getActivity().getApplicationContext().getPackageManager().
                                getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0).versionName;
                        // Uses the latest version stored by getVersion; an outdated app must
                        // update before claiming a whole store.
                        if (AppMetaUtils.compareVersionNames(noewVer, MyApplication.getInstance().getUserInfo().getNewVersion()) < 0) {
                            Toast.makeText(getActivity().getApplicationContext(), "您的用户版本过低，无法申请该任务", Toast.LENGTH_SHORT).show();
                            GetNewVersion gnv = new GetNewVersion();
                            gnv.updateVersion(mContext, MyApplication.getInstance().getUserInfo().getNewUrl());
                        } else {
                            takeAllTask(stid);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // ListView每一项的点击事件
        lv_map_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TaskDetailActivityDTB.class);
                // Positions are shifted by one for the header row the pull-to-refresh list puts
                // before the items, so position 1 is the first task. The distance comes from the
                // marker title, not from the row.
                HashMap<String, String> map = (HashMap<String, String>) list.get(position - 1);
                intent.putExtra("pinlei", map.get("pinlei"));
                intent.putExtra("pinpai", map.get("pinpai"));
                intent.putExtra("tasktype", map.get("tasktype"));
                intent.putExtra("templatetype", map.get("templatetype"));
                intent.putExtra("shixian", map.get("shixian"));
                intent.putExtra("pay", map.get("pay"));
                intent.putExtra("stid", map.get("stid"));
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("storename", map.get("storename"));
                intent.putExtra("juli", s_juli);//跳转到TaskDetailActivity显示
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tt_title.setText(sname);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        // With at least three tasks the popup gets a fixed height of two thirds of the screen, for
        // example 1280 px on a 1920 px display. Shorter lists use WRAP_CONTENT.
        int height = display.getHeight() * 2 / 3;
        if (tasklist.size() >= 3) {
            popupWindow = new PopupWindow(popv, width - 100, height, true);
        } else {
            popupWindow = new PopupWindow(popv, width - 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 必须设置背景才能获得点击事件
        popupWindow.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置弹出窗体的动画效果
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (!popupWindow.isShowing()) {
            // On EMUI systems the popup sits 110 dp above the bottom; elsewhere it sits 80 dp
            // above.
            if (BuildUtils.isEMUI()) {
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, FxcTools.dip2px(getActivity(), 110));
            } else {
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, FxcTools.dip2px(getActivity(), 80));
            }
        } else {
            popupWindow.dismiss();
        }
        // A touch on the popup's root view dismisses it and clears the field. Returning false lets
        // the touch continue to be handled.
        popv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * 领取该网点的全部任务
     *
     * @param stid
     */
    private void takeAllTask(String stid) {
        // Claims every task of the store in one request. On success, if the popup is still open,
        // it is closed and the stores are queried again so the map shows the new amounts.
        // YQDFrgEvent type 4 is posted on every success, and the server's message is shown either
        // way.
        MobclickAgent.onEvent(getActivity(), "grab_the_whole_store");
        String url = Constants.BASE_IP + "taskorder/addTaskFeedbackByStid";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonRequest request = CommonRequest.createPostRequest(url, params);
        CommonOkHttpClient.post(request,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    if (citycity != null) {
                                        getNearData(citycity, d_distance);
                                    }
                                }
                                EventBus.getDefault().post(new YQDFrgEvent(4, "", ""));
                                Toast.makeText(getActivity().getApplicationContext(), jsonObject
                                        .getString("message"), Toast
                                        .LENGTH_SHORT).show();
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity().getApplicationContext(), message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(getActivity().getApplicationContext(), "任务提交失败,请检查网络或重试~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /**
     * 更新用户省市区信息及设备信息
     *
     * @param city
     * @param mProvince
     * @param district
     */

    private void postProvinceCity(String city, String mProvince, String district) {
        // Sends the location fields together with the app version, phone model, system version,
        // token, device number and channel name. Both callbacks are empty, so the result is not
        // used.
        String url = Constants.BASE_IP + "user/updateUserProvinceCity";
        RequestParams params = new RequestParams();
        params.put("city", city);
        params.put("province", mProvince);
        params.put("district", district);
        params.put("version", AppMetaUtils.getVerName(mContext));
        params.put("phonemodel", AppMetaUtils.getSystemModel());
        params.put("sysversion", AppMetaUtils.getSystemVersion());
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // mname defaults to "JIGUANG" when the preference is absent, and the null check below
        // applies the same default if a stored value comes back null.
        String mname = (String) SharedPreferenceUtils.get(getContext(), "mname", "JIGUANG");
        String equipnum = (String) SharedPreferenceUtils.get(getContext(), "equipnum", "");
        if (mname == null) {
            mname = "JIGUANG";
        }
        params.put("equipnum", equipnum);
        params.put("mname", mname);
        CommonRequest request = CommonRequest.createPostRequest(url, params);
        CommonOkHttpClient.post(request,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                    }
                }));
    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        LogUtils.e("code == " + rCode);
        // Only result code 0 with at least one address is used; the first address is taken.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);

                // Animating to the city at zoom 11.5 ends in onCameraChangeFinish, which queries
                // stores with citycity, already set to the chosen city by HomeFrgEvent type 2.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 11.5f));

                String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                othercitylat = address.getLatLonPoint().getLatitude();
                othercitylon = address.getLatLonPoint().getLongitude();
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }


    /**
     * 可视区变化结束
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.e("debug----->", "onCameraChangeFinish");
        // The old hint marker is destroyed before the new query, so getNearData can add a fresh
        // one if the new area has no tasks.
        if (marker_nodata != null) {
            marker_nodata.destroy();
        }
        float zoom = cameraPosition.zoom;//获取缩放等级
        // The new camera target becomes the centre that getNearData sends and that addNullMarker
        // uses.
        centerlat = cameraPosition.target.latitude;
        centerlon = cameraPosition.target.longitude;
        CenterLL = new LatLng(centerlat, centerlon);
        System.out.println("cameraposition==" + cameraPosition.toString());
        float scalePerPixel = aMap.getScalePerPixel();//获取每个屏幕像素单位对应的实际的地理单位（地理单位为米——即世界的墨卡托米制单位，不是屏幕像素）
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final int d_height = display.getHeight();
        float map_radius = scalePerPixel * d_height;
        // Half the screen-height span is used here. For example, 10 m per pixel and 2000 px give
        // 20000 m, so the range is 10000 m, twice what the refresh button would request.
        d_distance = (int) (map_radius / 2);
        System.out.println("map==" + map_radius);
        System.out.println("map==半径" + d_distance);
        if (centerlat != null) {
            getNearData(citycity, d_distance);
        }
    }

    /**
     * 可视区域变化中
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }


    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(HomeFrgEvent event) {
        Log.d("", "onEventBus: HomeFragment" + event.getMessage());
        // Type 5 shows the registration popup, 4 returns to the device location, 2 switches to a
        // chosen city, and 3 uploads province and city. Subscribed on the main thread, so each
        // branch can touch views directly.
        switch (event.getType()) {
            case 5:
                showRegisterSucess();
                break;
            // Like the img_locate button, but zoom is 11.5 and no new fix is requested when one
            // already exists.
            case 4:
                if (latitude != null) {
                    LatLng latLng = new LatLng(latitude, longtitude);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                            11.5f), 300, null);
                } else {
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    } else {
                        setUpMap();
                    }
                }
                citycity = city;
                tv_city.setText(citycity);
                MyApplication.getInstance().getUserInfo().setArea(citycity);
                MyApplication.getInstance().getUserInfo().saveInfo();
                break;
            // The message is the chosen city name. It becomes the query city, is shown, is saved
            // as the user's area and is geocoded to move the camera there. Location updates stop
            // when it differs from the located city, so the 30-second fixes do not move the camera
            // back; they restart when it matches.
            case 2:

                String message = event.getMessage();
                citycity = message;
                selectCity = message;
                tv_city.setText(message);
                geocoderSearch = new GeocodeSearch(getActivity().getApplicationContext());
                geocoderSearch.setOnGeocodeSearchListener(this);
                GeocodeQuery query = new GeocodeQuery(message, null);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                geocoderSearch.getFromLocationNameAsyn(query);
                MyApplication.getInstance().getUserInfo().setArea(message);
                MyApplication.getInstance().getUserInfo().saveInfo();

                if (!message.equals(city)) {
                    if (mlocationClient != null) {
                        mlocationClient.stopLocation();

                    }
                } else {
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();

                    }
                }
                break;
            // Both branches upload the location fields; an empty message also clears isFirst,
            // which ends the upload from onLocationChanged.
            case 3:
                if (!TextUtils.isEmpty(event.getMessage())) {
                    postProvinceCity(city, mProvince, district);
                } else {
                    postProvinceCity(city, mProvince, district);
                    isFirst = false;
                }
                break;
        }
    }

    private void showRegisterSucess() {
        // A separate local popup with a white background, centred over the activity's root view.
        // Tapping its content opens the card center and closes the popup.
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout
                .register_sucess, null);
        LinearLayout ll_registerSuccess = (LinearLayout) v.findViewById(R.id
                .ll_registerSuccess);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor
                ("#ffffff")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(v);//设置视图
        popupWindow.showAtLocation(getActivity().findViewById(android.R.id
                .content).
                getRootView(), Gravity.CENTER, 0, 0);
        ll_registerSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CardCenterAct.class);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * 销毁视图时解除订阅并释放地图
     */
    @Override
    public void onDestroyView() {
        // Unregisters from EventBus to match initView, destroys the map view, and closes the
        // banner dialog if one was created.
        super.onDestroyView();

        LogUtils.e("--onDestroyView---");
        //解订
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        if (dialogBanner != null) {
            dialogBanner.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.e("--onDestroy---");
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        LogUtils.e("--onDetach---");
        super.onDetach();
    }

}
