/*
 * Formats a decimal coordinate as an EXIF-style rational string of whole degrees, minutes and
 * seconds, each over 1, truncating rather than rounding.
 */
package com.calverel.xiangpai.utils;

public class GPSUtil {
	
	/** 
	 * 将十进制经纬度转化成EXIF中的经纬度格式
	 */
	public static String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;
		// Example: 116.5 gives "116/1,30/1,0/1".
		degrees = String.valueOf((int) coord);
		coord = coord % 1.0;
		coord *= 60.0;
		minutes = String.valueOf((int) coord);
		// Minutes and seconds are made positive so only degrees carry the sign: -33.25 gives
		// "-33/1,15/1,0/1".
		if(Integer.parseInt(minutes) < 0){   
			minutes = String.valueOf(-1*Integer.parseInt(minutes));  
		} 
		coord = coord % 1.0;  
		coord *= 60.0;
		seconds = String.valueOf((int) coord);   
		if(Integer.parseInt(seconds) < 0){   
			seconds = String.valueOf(-1*Integer.parseInt(seconds));  
		} 
		output = degrees + "/1," + minutes + "/1," + seconds +"/1";   
		return output;  
	} 

}
