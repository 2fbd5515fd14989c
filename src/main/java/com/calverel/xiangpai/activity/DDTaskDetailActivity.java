/*
 * Loads one work order from the server by its woid and shows it as a header, an image carousel and
 * three switchable content tabs. onCreate binds the views, makes the activity the click listener
 * for the tab rows, back button and help icon, then reads woid and two coordinates from the
 * launching intent and posts them to workOrder/getWorkorderInfo. A successful response fills the
 * task fields and builds one string map per store. setView then fills the header, builds the
 * carousel and attaches the first tab's fragment. Tab clicks swap cached fragments into
 * tab_content, and the public getters expose the parsed data.
 */
package com.calverel.xiangpai.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MDTaskAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.fragment.RWNRFragment;
import com.calverel.xiangpai.fragment.StoreTaskFragment;
import com.calverel.xiangpai.fragment.TBTXFragment;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.viewpager.ADInfo;
import com.calverel.xiangpai.viewpager.CycleViewPager;
import com.calverel.xiangpai.viewpager.ViewFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function：多点任务详情activity
 */
public class DDTaskDetailActivity extends AliBaseActivity implements BaseActivity {
    private FrameLayout tab_content;
    private TextView tv_rwmd;
    private TextView tv_taskname;
    private TextView tv_rwnr;
    private PullToRefreshListView lv_task_md;
    private TextView tv_tbtx;
    private ImageView img_help;
    private View tbtx_line;
    private View rwnr_line;
    private View rwmd_line;
    private RelativeLayout storedetail_back;
    private Context mContext;
    private RelativeLayout rl_tbtx;
    private RelativeLayout rl_rwnr;
    private RelativeLayout rl_rwmd;
    private TextView td_tasktype;
    private TextView td_pinpai;
    private String woid;
    private String nr;
    private String tx;
    private String pay;
    private String adress;
    private String endtime;
    private String shixian;
    private String btime;
    private String htmlurl;
    private String tasktype;
    private String pictureurl;
    private String taskspecification;
    private String prompt;
    private String wname;
    private String specification;
    private String xz;
    private String yz;
    /**
     * Static and only declared here; no shown method assigns or reads it.
     */
    private static AlertDialog dialogPhoto;
    /**
     * Carousel page views, built in initializePager with one extra copy at each end, so it holds
     * imageUrls.length + 2 entries once filled.
     */
    private List<ImageView> views = new ArrayList<>();
    private List<View> viewList;
    /**
     * Per-store entries parsed from taskList; a non-empty response replaces it and an empty one
     * leaves the initial empty list.
     */
    private List<Map<String, String>> mdList = new ArrayList<>();
    /**
     * One ADInfo per image URL, in the same order as imageUrls, without the wrap-around copies
     * that views has.
     */
    private List<ADInfo> infos = new ArrayList<>();
    private CycleViewPager cycleViewPager;
    private View view1;
    private View view2;
    private View view3;
    /**
     * Image URLs from the work order's picture field after splitting on semicolons; it stays null
     * until a successful response reaches setView.
     */
    private String[] imageUrls;
    /**
     * Tab fragments are created on first use and kept, so switching back to a tab reuses the same
     * instance; nrFrg is also created by setDefaultFragment.
     */
    private RWNRFragment nrFrg;
    private StoreTaskFragment mdFrg;
    private TBTXFragment txFrg;
    MDTaskAdapter adapter;
    private String tips;

    /**
     * Opens the full-screen picture viewer with every URL and a start index when a carousel image
     * is tapped.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // initializePager always enables cycling, so taps do nothing only if cycling is turned
            // off elsewhere.
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                // views puts a copy of the last image before the real pages, one slot ahead of
                // imageUrls, and the minus one offsets that leading slot.
                intent.putExtra("pos", position - 1);
                startActivity(intent);
            }
        }
    };

    /**
     * The order matters: initView must fill the view fields before setListener attaches listeners
     * to them, and initData last starts the request whose callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storetask_detail);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registers the activity with the application object, which keeps its own collection of
        // open activities.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        tv_rwnr = (TextView) findViewById(R.id.tv_rwnr);
        tv_tbtx = (TextView) findViewById(R.id.tv_tbtx);
        tv_rwmd = (TextView) findViewById(R.id.tv_rwmd);
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        td_tasktype = (TextView) findViewById(R.id.td_tasktype);
        td_pinpai = (TextView) findViewById(R.id.td_pinpai);
        tbtx_line = findViewById(R.id.tbtx_line);
        rwnr_line = findViewById(R.id.rwnr_line);
        rwmd_line = findViewById(R.id.rwmd_line);
        img_help = (ImageView) findViewById(R.id.img_help);
        storedetail_back = (RelativeLayout) findViewById(R.id.storedetail_back);
        rl_rwnr = (RelativeLayout) findViewById(R.id.rl_rwnr);
        rl_tbtx = (RelativeLayout) findViewById(R.id.rl_tbtx);
        rl_rwmd = (RelativeLayout) findViewById(R.id.rl_rwmd);
        tab_content = (FrameLayout) findViewById(R.id.tab_content);
    }

    @Override
    public void setListener() {
        storedetail_back.setOnClickListener(this);
        img_help.setOnClickListener(this);
        rl_tbtx.setOnClickListener(this);
        rl_rwnr.setOnClickListener(this);
        rl_rwmd.setOnClickListener(this);
    }

    /**
     * Shows the first tab's content by replacing whatever is in tab_content with a new
     * RWNRFragment; it runs only from setView, after a successful response.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        nrFrg = new RWNRFragment();
        transaction.replace(R.id.tab_content, nrFrg);
        transaction.commit();
    }


    /**
     * xz and yz are read before getData because the request sends them as lat and lng. Without a
     * woid extra no request is made and the screen keeps its layout defaults.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        xz = intent.getStringExtra("xz");
        yz = intent.getStringExtra("yz");
        woid = intent.getStringExtra("woid");
        if (woid != null) getData(woid);
    }

    /**
     * Shows a loading dialog and records an analytics event, then posts woid, the user's token, xz
     * as lat, yz as lng and the user's area as city. Both callbacks close the dialog first, so it
     * is dismissed on success, on failure and when parsing throws.
     */
    private void getData(String woid) {
        DialogUtils.showSmallLoadingDialog(this, "加载中...");
        MobclickAgent.onEvent(mContext, "view_mission_details");
        String url = Constants.BASE_IP + "workOrder/getWorkorderInfo";
        RequestParams params = new RequestParams();
        params.put("woid", woid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("lat", xz);
        params.put("lng", yz);
        params.put("city", MyApplication.getInstance().getUserInfo().getArea());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        try {
                            // The response must be a JSON object with a boolean success; a missing
                            // key throws JSONException, which is caught below and only printed.
                            JSONObject jb = new JSONObject(responseObj.toString());
                            Boolean suc = jb.getBoolean("success");
                            if (suc) {
                                JSONObject dataobj = jb.getJSONObject("data");
                                JSONObject object = dataobj.getJSONObject("workorderInfo");
                                // getString throws on a missing key, so any absent field aborts
                                // parsing before setView runs and the screen is left unfilled.
                                wname = object.getString("wname");
                                endtime = object.getString("endtime");
                                btime = object.getString("btime");
                                pictureurl = object.getString("picture");
                                taskspecification = object.getString("taskspecification");
                                pay = object.getString("commission");
                                prompt = object.getString("prompt");
                                htmlurl = object.getString("htmlurl");
                                // The numeric task type becomes a string so it can pick a label;
                                // for example 3 becomes "3" and selects 包柱检查. A value outside 0 to
                                // 14 matches no case and leaves tasktype unchanged, null on the
                                // first load.
                                String stype = String.valueOf(object.getInt("tasktype"));
                                switch (stype) {
                                    case "0":
                                        tasktype = "货架检查";
                                        break;
                                    case "1":
                                        tasktype = "端架检查";
                                        break;
                                    case "2":
                                        tasktype = "堆头检查";
                                        break;
                                    case "3":
                                        tasktype = "包柱检查";
                                        break;
                                    case "4":
                                        tasktype = "促销员检查";
                                        break;
                                    case "5":
                                        tasktype = "收银台检查";
                                        break;
                                    case "6":
                                        tasktype = "冷风柜检查";
                                        break;
                                    case "7":
                                        tasktype = "非货架检查";
                                        break;
                                    case "8":
                                        tasktype = "通用检查";
                                        break;
                                    case "9":
                                        tasktype = "完美门店";
                                        break;
                                    case "10":
                                        tasktype = "多点二陈";
                                        break;
                                    case "11":
                                        tasktype = "多图任务";
                                        break;
                                    case "12":
                                        tasktype = "问卷调查";
                                        break;
                                    case "13":
                                        tasktype = "深度调研";
                                        break;
                                    case "14":
                                        tasktype = "三方调研";
                                        break;
                                }
                                // Builds one map per store entry; optString gives an empty string
                                // for a missing key, while businesshours, tid and stid use
                                // throwing getters.
                                JSONArray storeList = dataobj.getJSONArray("taskList");
                                List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                                for (int i = 0; i < storeList.length(); i++) {
                                    Map<String, String> store = new HashMap<String, String>();
                                    JSONObject jsonobj = storeList.getJSONObject(i);
                                    store.put("endtime", jsonobj.optString("endtime"));
                                    store.put("adress", jsonobj.optString("slocation"));
                                    store.put("name", jsonobj.optString("sname"));
                                    String businesshours = jsonobj.getString("businesshours");
                                    // A JSON null read with getString comes back as the text
                                    // "null", so that text is treated like a blank value and both
                                    // show as 未知.
                                    if (StringUtils.isBlank(businesshours) || businesshours.equals("null")) {
                                        businesshours = "未知";
                                        store.put("businesshours", businesshours);
                                    } else {
                                        store.put("businesshours", businesshours);

                                    }
                                    store.put("x", jsonobj.optString("x"));
                                    store.put("y", jsonobj.optString("y"));
                                    // optInt turns a missing or non-numeric qtype into 0, so the
                                    // map holds "0" in that case.
                                    store.put("qtype", String.valueOf(jsonobj.optInt("qtype")));
                                    store.put("subsidy", jsonobj.optString("commission"));
                                    store.put("attention", jsonobj.optString("attention"));
                                    // The coordinates, task label and task name are copied into
                                    // every store map so each entry carries everything about its
                                    // store without reaching back into the activity.
                                    store.put("xz", xz);
                                    store.put("yz", yz);
                                    store.put("tasktype", tasktype);
                                    store.put("tid", String.valueOf(jsonobj.getInt("tid")));
                                    store.put("stid", String.valueOf(jsonobj.getInt("stid")));
                                    store.put("wname", wname);
                                    list.add(store);
                                }
                                setPay(pay);
                                // The work order's endtime is what shixian holds, so getShixian
                                // returns the end time.
                                setShixian(endtime);
                                setBtime(btime);
                                setHtmlurl(htmlurl);
                                // Only a non-empty store list replaces mdList; with zero stores
                                // the previous list stays in place.
                                if (list.size() >= 1) setMdList(list);
                                setTx(prompt);
                                setNr(taskspecification);
                                // setView runs last because it reads wname, tasktype and
                                // pictureurl, and the default fragment it attaches is created only
                                // after nr, tx and mdList hold this response.
                                setView();

                            } else {
                                // On success false the server's message text is shown as a toast,
                                // and nothing on screen changes.
                                String msg = jb.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On a network or transport failure the dialog closes, a generic toast
                        // appears and the reason is printed to standard output.
                        DialogUtils.closeSmallLoadingDialog();
                        Toast.makeText(DDTaskDetailActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /**
     * Fills the task name into two views and the type label into a third, then turns the picture
     * field into imageUrls. Configuring the image loader comes before initializePager because the
     * carousel's image views load their URLs through it.
     */
    private void setView() {

        tv_taskname.setText(wname);
        td_pinpai.setText(wname);
        td_tasktype.setText(tasktype);
        // For example "a.jpg;b.jpg" gives two URLs. String.split drops trailing empty strings, so
        // "a.jpg;" gives one. Text without a semicolon becomes a one-element array.
        if (pictureurl.contains(";")) {
            imageUrls = pictureurl.split(";");
        } else {
            List<String> pic = new ArrayList<String>();
            pic.add(pictureurl);
            imageUrls = pic.toArray(new String[pic.size()]);
        }
        configImageLoader();
        initializePager();
        setDefaultFragment();

    }

    /**
     * A transaction is begun on every click but committed only in the three tab cases. Each tab
     * case greys all tabs, highlights its own underline and text, and puts its cached or new
     * fragment into tab_content.
     */
    @Override
    public void onClick(View view) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (view.getId()) {

            case R.id.storedetail_back:
                finish();
                break;
            case R.id.rl_rwnr:
                resetView();
                rwnr_line.setVisibility(View.VISIBLE);
                tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));
                if (nrFrg == null) {
                    nrFrg = new RWNRFragment();
                }
                transaction.replace(R.id.tab_content, nrFrg);
                transaction.commit();
                break;
            case R.id.rl_tbtx:
                resetView();
                tbtx_line.setVisibility(View.VISIBLE);
                tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.orange));
                if (txFrg == null) {
                    txFrg = new TBTXFragment();
                }
                transaction.replace(R.id.tab_content, txFrg);
                transaction.commit();
                break;
            case R.id.rl_rwmd:
                resetView();
                rwmd_line.setVisibility(View.VISIBLE);
                tv_rwmd.setTextColor(mContext.getResources().getColor(R.color.orange));
                if (mdFrg == null) {
                    mdFrg = new StoreTaskFragment();
                }
                transaction.replace(R.id.tab_content, mdFrg);
                transaction.commit();
                break;
            case R.id.img_help:
                // The help page is chosen by the task label, so it is null if no response has set
                // tasktype yet.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("tasktype", tasktype);
                startActivity(intent);
                break;

        }
    }

    /**
     * Returns all three tabs to the unselected look, so the caller only needs to highlight the one
     * clicked.
     */
    private void resetView() {
        tbtx_line.setVisibility(View.INVISIBLE);
        rwnr_line.setVisibility(View.INVISIBLE);
        rwmd_line.setVisibility(View.INVISIBLE);
        tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.grey));
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.grey));
        tv_rwmd.setTextColor(mContext.getResources().getColor(R.color.grey));
    }


    /**
     * Pager adapter over a fixed list of views, where each page's key object is the view itself.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> views;

        MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A View can have only one parent, so a view still attached to another container is
            // removed from it before being added to the pager.
            ViewGroup vp = (ViewGroup) views.get(position).getParent();

            if (vp != null) {

                vp.removeView(views.get(position));

            } else {
                Log.i("Allen", String.valueOf(position + 1) + "");
            }
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * Removes the page's view by position, matching how instantiateItem added it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ((ViewPager) container).removeView(views.get(position));

        }

        /**
         * Valid only because instantiateItem returns the page view itself as its key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Builds the universal image loader's display options and global configuration, then
     * initialises its singleton.
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        // Decoding threads run at NORM_PRIORITY - 2, which is 3. Only one decoded size per URL is
        // kept in memory, disk cache files are named by the MD5 of the URL, and queued loads run
        // newest-first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Finds the carousel fragment declared in the layout and fills it with images. It needs a
     * non-empty imageUrls because it reads the first and last entries.
     */
    @SuppressLint("NewApi")
    private void initializePager() {

        // The lookup casts the result, so the layout must declare this fragment id as a
        // CycleViewPager.
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("图片-->" + i);// 内容
            infos.add(info);

        }

        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        // The real pages sit between the two wrap-around copies. For URLs A, B, C, views becomes
        // C, A, B, C, A. A single URL A gives A, A, A.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // Scrolling, auto-advance and centred dot indicators are switched on around setData; only
        // setCycle has to come before it.
        cycleViewPager.setScrollable(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(3000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }


    /**
     * Returns the live list rather than a copy, so changes by a caller show up in the activity's
     * own field.
     */
    public List<Map<String, String>> getMdList() {
        return mdList;
    }

    public void setMdList(List<Map<String, String>> mdList) {

        this.mdList = mdList;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    /**
     * Holds the work order's endtime value as set in the success callback.
     */
    public String getShixian() {
        return shixian;
    }

    public void setShixian(String shixian) {
        this.shixian = shixian;
    }


}
