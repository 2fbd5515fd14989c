// Stand-in for the AMap location SDK's AMapLocationClient: startLocation() reports the location set through setStandInLocation, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** Error code reported when no stand-in location was set. */
    public static final int STAND_IN_NO_LOCATION = 12;

    private static volatile AMapLocation standInLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener target = listener;
            if (target != null) {
                target.onLocationChanged(currentResult());
            }
        }
    };
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    /**
     * Test/start-up hook of the stand-in: the location every client reports from now on
     * (null: clients report an error result with STAND_IN_NO_LOCATION).
     */
    public static void setStandInLocation(AMapLocation location) {
        standInLocation = location;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Posts one result to the listener on the main looper. */
    public void startLocation() {
        // Unlike the AMap client, which keeps locating at the option's interval until stopped
        // unless once-location is set, this stub posts a single result and ignores the option.
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentResult() {
        AMapLocation location = standInLocation;
        if (location != null) {
            return location;
        }
        AMapLocation failed = new AMapLocation("stand-in");
        failed.setErrorCode(STAND_IN_NO_LOCATION);
        failed.setErrorInfo("no location set (AMapLocationClient.setStandInLocation)");
        return failed;
    }
}
