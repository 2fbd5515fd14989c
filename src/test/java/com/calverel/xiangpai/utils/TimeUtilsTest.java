/*
 * Checks TimeUtils' two formats. One is relative time: "刚刚", then minutes, days and months, always
 * in the largest unit that has passed. The other is a server time text that shows only the time
 * for today, month and day for another day this year, and the full date for another year. Each
 * case is computed from the current clock, so the results are the same on any day the tests run.
 */
package com.calverel.xiangpai.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void relativeTimeUsesTheLargestUnitPassed() {
        long now = System.currentTimeMillis();
        // 30 seconds gives "刚刚"; 5 minutes 1 second gives "5 分钟前".
        assertEquals("刚刚", TimeUtils.INSTANCE.formatTime(new Date(now - 30 * 1000L)));
        assertEquals("5 分钟前", TimeUtils.INSTANCE.formatTime(new Date(now - 5 * MINUTE - 1000)));
        // 49 hours is 2 whole days, and 365 days reads as "11 个月前", not a year.
        assertEquals("2 天前", TimeUtils.INSTANCE.formatTime(new Date(now - 49 * 60 * MINUTE)));
        assertEquals("11 个月前", TimeUtils.INSTANCE.formatTime(new Date(now - 365 * 24 * 60 * MINUTE)));
    }

    @Test
    public void serverTimeShowsOnlyWhatDiffersFromToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("08:30", TimeUtils.INSTANCE.getFormatedTime(today + " 08:30"));
        Calendar other = Calendar.getInstance();
        // On the first of a month the other day is tomorrow, otherwise yesterday, so it never
        // falls in the previous year.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        String otherDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(other.getTime());
        // substring(5) drops "yyyy-", leaving "MM-dd".
        assertEquals(otherDay.substring(5), TimeUtils.INSTANCE.getFormatedTime(otherDay + " 08:30"));
        // A date from another year keeps its full date and drops the time.
        assertEquals("2019-03-04", TimeUtils.INSTANCE.getFormatedTime("2019-03-04 08:30"));
    }
}
