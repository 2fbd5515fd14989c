package com.calverel.xiangpai.utils;

import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateTimeUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The Chinese name of the date's weekday, e.g. "星期一". */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 indexes the table starting from 星期日.
        // It uses the default time zone.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Hides the day column of a date picker, leaving year and month. */
    public static void hideDay(DatePicker picker) {
        // This looks up the platform's internal view id "day"; when the system or the picker style
        // has none, nothing is hidden.
        int id = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = id == 0 ? null : picker.findViewById(id);
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
