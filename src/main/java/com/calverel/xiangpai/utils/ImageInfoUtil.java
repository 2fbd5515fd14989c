/*
 * Reads photos and their EXIF data and reshapes them. getBitmapFromUrl loads the fixed file named
 * by getPhotopath, rotates it by its recorded orientation and scales it so its shorter side
 * becomes 1920 pixels. getGPSinfo and getTimeinfo walk every metadata tag of a file and pack
 * position, capture time and, for GPS, the distance to a target point into comma-separated
 * strings. pointToLatlong turns degree-minute-second descriptions into decimal degrees.
 * optimizeImg decodes a heavily subsampled RGB_565 bitmap to save memory.
 */
package com.calverel.xiangpai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class ImageInfoUtil {


	/**
	 * 从本地拿图
	 * @param lan
	 * @param lon
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(double lan, double lon) {
		// Returns null when the fixed photo file is missing or cannot be decoded.
		if (!new File(getPhotopath()).exists()) {
			return null;
		}
		//从本地读取图片
		int degree = ImageUtil.readPictureDegree(getPhotopath());
		LogUtils.e(" path = "+ getPhotopath());
		SoftReference<Bitmap> bmpRef = new SoftReference<Bitmap>(
				BitmapFactory.decodeFile(getPhotopath()));
		Bitmap bmp = bmpRef.get();
		if (bmp != null && !(bmp.isRecycled()))
		{
			LogUtils.e(" bitmap is not null");
		}else {
			LogUtils.e(" bitmap is null");
			return null;
		}
		Bitmap loacalBitMap = ImageUtil.rotateToDegrees(bmp,degree);
		Bitmap desBitmap = null;
		// h holds the width and w the height of the rotated bitmap.
		int h = loacalBitMap.getWidth();
		int w = loacalBitMap.getHeight();
		android.graphics.Matrix matrix = new Matrix();
		float sx = 0, sy = 0;
		// Scales so the shorter side becomes 1920, with nearly equal factors on both axes. For
		// example, 4000x3000 gives sx = 1920/3000 = 0.64 and sy = 2560/4000 = 0.64, producing
		// 2560x1920; integer division in the sy term can make the two factors differ slightly.
		if (h <= w) {
			//图片宽度不大于高度
			sx= (float)(1920/(double)h);
			sy= (float)((double)(w*1920/h)/(double)w);
		}else {
			//图片宽度大于高度
			sx= (float)(1920/(double)w);
			sy= (float)((double)(h*1920/w)/(double)h);
		}
		matrix.postScale(sx, sy);

		// Takes the whole rotated bitmap, transformed by the scale matrix.
		desBitmap = Bitmap.createBitmap(loacalBitMap, 0, 0, h, w, matrix, true);

		// Intermediates are recycled only when they are not the returned bitmap, since
		// createBitmap may return its source unchanged.
		if (bmp != null && bmp != desBitmap)
			bmp.recycle();
		if (loacalBitMap != null && loacalBitMap != desBitmap)
			loacalBitMap.recycle();
		return desBitmap;
	}


	/**
	 * Ensures the public Pictures directory exists (mkdir creates one level) and returns the fixed
	 * path of imageTest.jpg inside it. The path is recomputed on every call.
	 */
	public static String getPhotopath() {
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		path=path+"/";
		File mfile = new File(path);
		if (!mfile.exists()) {
			mfile.mkdir();
		}
		path=path+"imageTest.jpg";
		System.out.println("uuu=="+path);
		return path;
	}

	/**
	 * 十进制经纬度转度、分、秒格式
	 */
	public static String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;
		degrees = String.valueOf((int) coord);
		coord = coord % 1.0;
		coord *= 60.0;
		minutes = String.valueOf((int) coord);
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


	/**
	 * 将 ° ´ " 格式的经纬度转换为普通的经纬度表达方式
	 * @param point 度、分、秒格式的经纬度
	 * @return
	 */
	public static String pointToLatlong(String point){
		System.out.println("执行了");
		// Expects the °, ' and " markers in that order; a missing marker makes substring or
		// parseDouble throw. Example: 39° 54' 26.5" gives 39 + 54/60 + 26.5/3600 = 39.9073611,
		// rounded to 39.907361.
		Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
		Double fen = Double.parseDouble(point.substring(point.indexOf("°")+1, point.indexOf("'")).trim());
		Double miao = Double.parseDouble(point.substring(point.indexOf("'")+1, point.indexOf("\"")).trim());
		Double duStr = Math.abs(du) + fen / 60 + miao / 60 / 60;
		// The sign is taken from the text so that -0° values still come out negative, and using
		// the absolute degree keeps minutes and seconds from being subtracted.
		if (point.trim().startsWith("-")) {
			duStr = -duStr;
		}
		BigDecimal b = new BigDecimal(duStr);
		duStr = b.setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue();
		return duStr.toString();
	}


	//从图片获取经纬度
	public static String getGPSinfo(String path,String endLon,String endLat) {

		String longitude = null;
		String latitude = null;
		String dateTime = null;
		String targget = null;
		System.out.println("path=="+path);

		try {
			Metadata metadata = ImageMetadataReader.readMetadata(new File(path));
			// Every directory is scanned; if a tag name occurs more than once, the last one read
			// wins.
			for (Directory directory : metadata.getDirectories()) {
					for (Tag tag : directory.getTags()) {
						String tagName = tag.getTagName();
						String desc = tag.getDescription();
						if (tagName.equals("Date/Time")){
							dateTime = desc;
						}
						if (tagName.equals("GPS Latitude")) {
							latitude = pointToLatlong(desc);
						} else if (tagName.equals("GPS Longitude")) {
							longitude = pointToLatlong(desc);
						}
					}
			}
			// The result is latitude,longitude,dateTime,distance. A missing value appears as the
			// text null, and the distance is 未知距离 when the target or the photo position is empty.
			// JuliUtil.getJuli takes lat1, lng1, lng2, lat2, which is why endLon comes before
			// endLat.
			targget = latitude+","+longitude+","+dateTime+","+((TextUtils.isEmpty(endLon) || TextUtils.isEmpty(endLat) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) ? "未知距离" : JuliUtil.getJuli(latitude, longitude, endLon, endLat));

			if(StringUtils.isEmpty(targget)){
				targget="-,-,-,-";
			}
			System.out.println("信息kkk===="+targget);
		} catch (Exception e1) {
			e1.printStackTrace();
			// Any read or parse failure yields an empty string.
			targget="";
		}
		return targget;
	}
	
	
	public static String getTimeinfo(String path) {
		 
		String dateTime = null;
		String targget = null;
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(new File(path));
			for (Directory directory : metadata.getDirectories()) {
				for (Tag tag : directory.getTags()) {
					String tagName = tag.getTagName();
					String desc = tag.getDescription();
					if(tagName.equals("Date/Time")){
						dateTime = desc;
					}
				}
			}
			if(dateTime!=null){
				// Two leading commas place the time in the third field, matching the layout of
				// getGPSinfo's result.
				targget =",,"+dateTime;
			}else{
				targget ="-,-,-";
			}
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the metadata cannot be read.
		return targget;
	}

    /**
     * 压缩图片大小
     * @param path
     * @return
     */
	public static Bitmap optimizeImg(String path) {
        Bitmap bitmap=null;
		FileInputStream fin=null;
		try {
			fin = new FileInputStream(path);
			BitmapFactory.Options opts =new BitmapFactory.Options();
			// inJustDecodeBounds is set true and then false, so the decode below reads pixels. A
			// sample size of 12 shrinks each side to about a twelfth (the decoder may round it to
			// a power of two), and RGB_565 uses two bytes per pixel.
			opts.inTempStorage = new byte[100 * 1024];
			opts.inJustDecodeBounds = true;//是否只返回格式，大小信息
			opts.inPreferredConfig = Bitmap.Config.RGB_565;//解码格式
			opts.inPurgeable = true;//内存不足时可回收
			opts.inSampleSize = 12;//缩放比例  1/12
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;//是否可以共享一个InputStream
			bitmap = BitmapFactory.decodeStream(fin, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if (fin!=null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the file does not exist or cannot be decoded.
		return bitmap;
	}


}
