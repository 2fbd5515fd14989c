/*
 * Hosts three tabs in a ViewPager, keeps the header highlight in step with the selected page, and
 * shows or hides a badge on each header in response to EventBus events. newInstance stores
 * location, city and a JSON array of counts as arguments. intiView reads them, builds the pager
 * adapter with latitude and longitude, selects the first tab, and posts a badge event for every
 * type with a positive count. currentIndex is updated by clicks, swipes and setSelect, and it
 * decides which child event receives a forwarded refresh. The EventBus registration made in
 * intiView is released in onDestroyView.
 */
package com.calverel.xiangpai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.NotificationsFragmentAdapter;
import com.calverel.xiangpai.beans.GZMDFrgEvent;
import com.calverel.xiangpai.beans.NotiFrgEvent;
import com.calverel.xiangpai.beans.RWTXFrgEvent;
import com.calverel.xiangpai.beans.XTXXFrgEvent;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * Index of the highlighted tab, 0 to 2. onEventBus uses it to pick which child event class
     * receives a type-4 refresh.
     */
    private int currentIndex = 0;

    protected boolean isPrepared;

    private RelativeLayout rl_xxtx;
    private TextView xtxx;
    private View line1;
    private NotificationsFragmentAdapter madapter;

    private RelativeLayout rl_rwtx;
    private TextView rwtx;
    private View line2;

    private RelativeLayout rl_gzmd;
    private TextView gzmd;
    private View line3;
    private ImageView gzmd_new;
    private ImageView rwtx_new;
    private ImageView xtxx_new;
    String longtitude;
    String city;
    String latitude;
    String notijarry;


    /**
     * lat and lon are stored as text, so a null Double becomes the string null. notijarry is a
     * JSON array of objects with type and num fields, or null for none.
     */
    public static NotificationsFragment newInstance(Double lat, Double lon, String city, String notijarry) {
        Bundle args = new Bundle();
        args.putString("lat", String.valueOf(lat));
        args.putString("lon", String.valueOf(lon));
        args.putString("city", city);
        args.putString("notijarry", notijarry);

        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Marks this fragment as visible to the user before lazyLoad runs below.
        setUserVisibleHint(true);
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        intiView(view);
        setListener();
        isPrepared = true;
        lazyLoad();
        return view;
    }
    private void setListener() {
        rl_xxtx.setOnClickListener(this);
        rl_rwtx.setOnClickListener(this);
        rl_gzmd.setOnClickListener(this);

        //预加载
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the position argument. Each case
                // resets all headers, then highlights one header and sends that tab's analytics
                // event.
                int item = mViewPager.getCurrentItem();
                resetView();
                Log.d("onPageSelected", "onPageSelected: " + item);
                System.out.println("onPageSelected: " + item);
                switch (item) {
                    case 0:

                        currentIndex = 0;
                        MobclickAgent.onEvent(getActivity(),"grab_list");
                        line1.setVisibility(View.VISIBLE);
                        xtxx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        break;
                    case 1:
                        currentIndex = 1;
                        MobclickAgent.onEvent(getActivity(),"submitted");
                        line2.setVisibility(View.VISIBLE);
                        rwtx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        break;
                    case 2:
                        currentIndex = 2;
                        MobclickAgent.onEvent(getActivity(),"has_ended");
                        line3.setVisibility(View.VISIBLE);
                        gzmd.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void intiView(View view) {
        // Registered before the count loop below, which posts events that this same fragment
        // handles. Posted on the main thread, they are delivered at once, so the badge views must
        // be found before the loop, as they are.
        EventBus.getDefault().register(this);
        latitude=getArguments().getString("lat");
        longtitude=getArguments().getString("lon");
        city=getArguments().getString("city");
        notijarry=getArguments().getString("notijarry");
        rl_xxtx = (RelativeLayout) view.findViewById(R.id.rl_xtxx);
        rl_rwtx = (RelativeLayout) view.findViewById(R.id.rl_rwtx);
        rl_gzmd = (RelativeLayout) view.findViewById(R.id.rl_gzmd);
        xtxx = (TextView) view.findViewById(R.id.xtxx);
        rwtx = (TextView) view.findViewById(R.id.rwtx);
        gzmd = (TextView) view.findViewById(R.id.gzmd);
        xtxx_new = (ImageView) view.findViewById(R.id.xtxx_new);
        gzmd_new = (ImageView) view.findViewById(R.id.gzmd_new);
        rwtx_new = (ImageView) view.findViewById(R.id.rwtx_new);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_notifications);
        // The child pages receive latitude and longitude through the adapter.
        madapter = new NotificationsFragmentAdapter(getChildFragmentManager(),latitude,longtitude);
        mViewPager.setAdapter(madapter);
        // Selecting tab 0 here sets the initial highlight and currentIndex before any swipe.
        setSelect(0);

        try {
            // Example: an entry with type 3 and num 2 posts NotiFrgEvent(7, "3"), which shows the
            // third header's badge; a num of 0 posts nothing. num must parse as an integer, and
            // only JSONException is caught here.
            if (notijarry != null) {
                JSONArray jsonArrayNoti = new JSONArray(notijarry);
                for (int i = 0; i < jsonArrayNoti.length(); i++) {
                    JSONObject jsonObjectNoti = jsonArrayNoti.getJSONObject(i);
                    String type = jsonObjectNoti.optString("type");
                    String num = jsonObjectNoti.optString("num");
                    if(Integer.parseInt(num)>0){
                        EventBus.getDefault().post(new NotiFrgEvent(7, type));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any value outside 0 to 2 leaves every header grey and currentIndex unchanged.
     */
    private void setSelect(int i) {
        resetView();
        switch (i) {
            case 0:
                currentIndex = 0;
                mViewPager.setCurrentItem(0);
                line1.setVisibility(View.VISIBLE);
                xtxx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case 1:
                currentIndex = 1;
                mViewPager.setCurrentItem(1);
                line2.setVisibility(View.VISIBLE);
                rwtx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case 2:
                currentIndex = 2;
                mViewPager.setCurrentItem(2);
                line3.setVisibility(View.VISIBLE);
                gzmd.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void resetView() {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        xtxx.setTextColor(getActivity().getResources().getColor(R.color.grey));
        rwtx.setTextColor(getActivity().getResources().getColor(R.color.grey));
        gzmd.setTextColor(getActivity().getResources().getColor(R.color.grey));

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        } else {

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_xtxx:
                currentIndex = 0;
                MobclickAgent.onEvent(getActivity(),"grab_list");
                mViewPager.setCurrentItem(0);
                line1.setVisibility(View.VISIBLE);
                xtxx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case R.id.rl_rwtx:
                currentIndex = 1;
                MobclickAgent.onEvent(getActivity(),"submitted");
                mViewPager.setCurrentItem(1);
                line2.setVisibility(View.VISIBLE);
                rwtx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;
            case R.id.rl_gzmd:
                currentIndex = 2;
                MobclickAgent.onEvent(getActivity(),"has_ended");
                mViewPager.setCurrentItem(2);
                line3.setVisibility(View.VISIBLE);
                gzmd.setTextColor(getActivity().getResources().getColor(R.color.orange));
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(NotiFrgEvent event) {

        Log.d("", "onEventBus: taskfrg" + event.getMessage());
        switch (event.getType()) {

            case 4:
                // Each child listens for its own event class; GZMDFragment, for example, reloads
                // on a type-4 GZMDFrgEvent.
                switch (currentIndex) {
                    case 0:
                        EventBus.getDefault().post(new XTXXFrgEvent(4, ""));
                        break;
                    case 1:
                        EventBus.getDefault().post(new RWTXFrgEvent(4, ""));
                        break;
                    case 2:
                        EventBus.getDefault().post(new GZMDFrgEvent(4, ""));
                        break;

                }

                break;
            case 7:
                // Messages 4, 5 and 6 all show the first header's badge, 3 shows the third
                // header's badge, and 2 shows the second header's. Any other message changes
                // nothing.
                switch (event.getMessage()) {
                    case "6":
                        xtxx_new.setVisibility(View.VISIBLE);
                        break;
                    case "5":
                        xtxx_new.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        xtxx_new.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        gzmd_new.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        rwtx_new.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 8:
                // Hides the badge for messages 2, 3 and 4 only; any other message leaves the
                // badges as they are.
                switch (event.getMessage()) {
                    case "2":
                        rwtx_new.setVisibility(View.GONE);
                        break;
                    case "3":
                        gzmd_new.setVisibility(View.GONE);
                        break;
                    case "4":
                        xtxx_new.setVisibility(View.GONE);
                        break;
                }
                break;
            case 9:
                // The message is the 1-based tab number, so 3 selects index 2. A non-numeric
                // message throws NumberFormatException.
                String message = event.getMessage();
                LogUtils.e("onEventBus: taskfrg 9+" + message);
                setSelect(Integer.parseInt(message) - 1);
                break;

            default:
                break;
        }


    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in intiView, so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    private void initdata() {
    }

}
