package com.calverel.xiangpai.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the AMap search and map types.
 */
public class AMapUtil {

    /** The map's LatLng of a search result's point. */
    public static LatLng convertToLatLng(LatLonPoint point) {
        // Only the type changes; latitude and longitude pass through as they are.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
