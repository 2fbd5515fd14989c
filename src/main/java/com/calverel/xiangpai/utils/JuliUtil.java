/*
 * Turns the straight-line distance between two coordinates, or a distance already in metres, into
 * a short display string in m or km.
 */
package com.calverel.xiangpai.utils;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class JuliUtil {
	//计算两个经纬度之间的距离
	public static String getJuli(String lat1, String lng1, String lng2,
			String lat2) {
		String juli = "";
		// Returns empty when lat1 is null or when lat1 and lng1 are both the text 0. The argument
		// order is lat1, lng1, lng2, lat2.
		if (lat1 != null) {
			LatLng a = new LatLng(Double.valueOf(lat1), Double.valueOf(lng1));
			LatLng b = new LatLng(Double.valueOf(lat2), Double.valueOf(lng2));

			if (!lng1.equals("0") || !lat1.equals("0")) {
					float juliss = AMapUtils.calculateLineDistance(a, b);
					Log.d("juli", String.valueOf(juliss));
					// From 1 km to 1000 km the value shows two decimals, so 2345.6 m gives 2.35km.
					// Above 1000 km it shows whole km, so 1234567 m gives 1235km. Otherwise it
					// shows whole metres, including exactly 1000 and exactly 1000000.
					if(juliss>1000 && juliss<1000000){
						float juliaa = juliss/1000;
						juliaa = Math.round(juliaa * 100);
						Log.d("juliaa", juliaa+"");
						juli = juliaa/100+"km";
					}else if(juliss>1000000){
						int aa = Math.round(juliss/1000);
						juli = aa+"km";
					}else {
						int juliaa = Math.round(juliss);
						juli= juliaa+"m";
					}
			}
		}
		return juli;
	}

	public static String formatJuli(String distance) {
		String juli="";
		if(!TextUtils.isEmpty(distance)){
			// Same bands as getJuli; a non-numeric distance throws NumberFormatException.
			float juliss = Float.parseFloat(distance);
			if(juliss>1000 && juliss<1000000){
				float juliaa = juliss/1000;
				juliaa = Math.round(juliaa * 100);
				Log.d("juliaa", juliaa+"");
				juli = juliaa/100+"km";
			}else if(juliss>1000000){
				int aa = Math.round(juliss/1000);
				juli = aa+"km";
			}else {
				int juliaa = Math.round(juliss);
				juli= juliaa+"m";
			}
		}
		return juli;
	}
}
