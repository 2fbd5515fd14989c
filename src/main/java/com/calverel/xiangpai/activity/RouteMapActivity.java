/*
 * Builds a fixed map once, in onCreate. It places a marker for the store from the intent extras,
 * adds a second marker and a straight-line distance when a location fix exists, and then centres
 * the map on the store. The MapView needs the activity's lifecycle calls, and this class forwards
 * onCreate and onDestroy to it.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.JuliUtil;

/**
 * 路线: the store (extras storename, storeadress, storex = longitude, storey = latitude) and the
 * user's last position on the map, with the distance between them.
 */
public class RouteMapActivity extends AliBaseActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routemap);
        MyApplication.getInstance().addActivity(this);
        String storename = getIntent().getStringExtra("storename");
        String adress = getIntent().getStringExtra("storeadress");
        // LatLng takes latitude first, so storey comes first. A missing or non-numeric extra makes
        // parseDouble throw, and the screen fails to open.
        LatLng store = new LatLng(Double.parseDouble(getIntent().getStringExtra("storey")),
                Double.parseDouble(getIntent().getStringExtra("storex")));
        ((TextView) findViewById(R.id.route_title)).setText(storename);
        mapView = (MapView) findViewById(R.id.route_map);
        // The MapView must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        aMap.addMarker(new MarkerOptions().position(store).title(storename).snippet(adress));
        TextView info = (TextView) findViewById(R.id.route_info);
        // MyApplication keeps 1, 1 until the first location fix.
        if (MyApplication.x != 1 || MyApplication.y != 1) {
            // Here MyApplication.x is used as the latitude and y as the longitude.
            LatLng me = new LatLng(MyApplication.x, MyApplication.y);
            aMap.addMarker(new MarkerOptions().position(me).title("我的位置"));
            // The distance is a straight line in metres, not the length of a route.
            float distance = AMapUtils.calculateLineDistance(me, store);
            // JuliUtil formats the float's decimal string, for example "1523.4", before it is
            // shown under the address.
            info.setText(adress + "\n距您 " + JuliUtil.formatJuli(String.valueOf(distance)));
        } else {
            info.setText(adress);
        }
        // Always centres on the store at zoom 14, whether or not the user's marker is in view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(store, 14));
        ((RelativeLayout) findViewById(R.id.route_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }
}
