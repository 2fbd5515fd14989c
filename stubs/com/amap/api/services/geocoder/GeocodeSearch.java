// Stand-in for the AMap search SDK's GeocodeSearch: no lookup service; a place name is matched against a small table of city centres (one match per city it names, none for an unknown name); a point's address is "lat,lng"; answers come on the main looper with code 0 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeocodeSearch {

    public static final String AMAP = "amap";

    /** Result code of a finished search, the one the app's listeners check. */
    public static final int SUCCESS = 0;

    /** City centres (latitude, longitude) by name: at least the cities the app's city picker offers. */
    private static final Map<String, double[]> CITIES = new LinkedHashMap<>();

    static {
        CITIES.put("北京市", new double[]{39.9042, 116.4074});
        CITIES.put("上海市", new double[]{31.2304, 121.4737});
        CITIES.put("广州市", new double[]{23.1291, 113.2644});
        CITIES.put("深圳市", new double[]{22.5431, 114.0579});
        CITIES.put("杭州市", new double[]{30.2741, 120.1551});
        CITIES.put("南京市", new double[]{32.0603, 118.7969});
        CITIES.put("苏州市", new double[]{31.2989, 120.5853});
        CITIES.put("武汉市", new double[]{30.5928, 114.3055});
        CITIES.put("成都市", new double[]{30.5728, 104.0668});
        CITIES.put("重庆市", new double[]{29.5630, 106.5516});
        CITIES.put("天津市", new double[]{39.3434, 117.3616});
        CITIES.put("西安市", new double[]{34.3416, 108.9398});
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers with the query point itself, formatted "lat,lng", as the address. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
                query.point.getLatitude() + "," + query.point.getLongitude()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener target = listener;
                if (target != null) {
                    target.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }

    /** Answers with the centre of each city the name holds ("北京" or "北京市"), none for an unknown name. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> matches = new ArrayList<>();
        for (Map.Entry<String, double[]> city : CITIES.entrySet()) {
            if (query.locationName.contains(city.getKey().substring(0, city.getKey().length() - 1))) {
                matches.add(new GeocodeAddress(city.getKey(), new LatLonPoint(city.getValue()[0], city.getValue()[1])));
            }
        }
        final GeocodeResult result = new GeocodeResult(matches);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener target = listener;
                if (target != null) {
                    target.onGeocodeSearched(result, SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
