package com.calverel.xiangpai.utils

import com.lidroid.xutils.util.LogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    private var minute: Long = 60 * 1000// 1分钟
    private var hour = 60 * minute// 1小时
    private var day = 24 * hour// 1天
    /**
     * Months are a fixed 31 days and years 12 of those (372 days), so a gap of 365 days reports
     * "11 个月前".
     */
    private var month = 31 * day// 月
    private var year = 12 * month// 年

    /**
     * 距今的相对时间描述
     */
    fun formatTime(date: Date): String {
        val diff = Date().time - date.time

        var r: Long = 0
        // Comparisons are strict: a gap of exactly one hour falls through to "60 分钟前". Future
        // dates give a negative gap and return "刚刚".
        if (diff > year) {
            r = diff / year
            return r.toString() + " 年前"
        }
        if (diff > month) {
            r = diff / month
            return r.toString() + " 个月前"
        }
        if (diff > day) {
            r = diff / day
            return r.toString() + " 天前"
        }
        if (diff > hour) {
            r = diff / hour
            return r.toString() + " 个小时前"
        }
        if (diff > minute) {
            r = diff / minute
            return r.toString() + " 分钟前"
        }
        return "刚刚"
    }

    /**
     * 设置时间格式
     */
    fun getFormatedTime(str: String): String {

        // Expects "yyyy-MM-dd <time>" with one space. Without a time part or three date fields,
        // indexing throws.
        val times = str.split(" ")

        val days = times[0].split("-")

        //年、月、日
        val yr = days[0]
        val m = days[1]
        val d = days[2]

        val cal = Calendar.getInstance()
        val nYr = cal.get(Calendar.YEAR)//当前年
        // Calendar.MONTH is zero-based, hence +1 to compare with the string's month.
        val nM = cal.get(Calendar.MONTH) + 1//当前月
        val nD = cal.get(Calendar.DAY_OF_MONTH)//天

        LogUtils.e("$yr  $m  $d  ${times[1]} ssssssss $nYr  $nM  $nD")

        if (Integer.parseInt(yr) < nYr) {
            return "$yr-$m-$d"
        }

        // Only month and day are compared, so a later year on today's month and day also shows
        // just the time.
        return if (Integer.parseInt(m) == nM && Integer.parseInt(d) == nD) {
            times[1]
        } else {
            "$m-$d"
        }
    }

    /**
     * A recording's length as minutes and seconds, for example 65 000 ms gives "01:05".
     */
    @JvmStatic
    fun long2String(time: Long): String {
        val seconds = time / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * The time of day as the recorders name their files, for example "2024-05-01 08-30-00" (the
     * video list reads it back from the file name).
     */
    @JvmStatic
    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(Date())
}
