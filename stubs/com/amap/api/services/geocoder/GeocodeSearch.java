// Stand-in for the AMap search SDK's GeocodeSearch: no lookup service; answers on the main looper ("lat,lng" as the address, no geocode matches).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GeocodeSearch {

    public static final String AMAP = "amap";

    /** Result code the stand-in reports with every answer. */
    public static final int STAND_IN_CODE = 1000;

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
                    target.onRegeocodeSearched(result, STAND_IN_CODE);
                }
            }
        });
    }

    /** Answers with an empty match list. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(new ArrayList<GeocodeAddress>());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener target = listener;
                if (target != null) {
                    target.onGeocodeSearched(result, STAND_IN_CODE);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
