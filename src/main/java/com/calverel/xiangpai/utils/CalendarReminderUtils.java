package com.calverel.xiangpai.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reminders of grabbed tasks in the phone's calendar: one event per task order, from the task's
 * start day to its end, named after the task and tagged with the order id (oid), so it can be
 * removed by the task's name or by the oid. Does nothing without the calendar permissions or
 * without a calendar on the phone.
 */
public class CalendarReminderUtils {

    /**
     * Adds the event of a task order. startDate is "yyyy-MM-dd", endDate "yyyy-MM-dd HH:mm:ss" or
     * "yyyy-MM-dd" (the end of that day); hasAlarm 1 adds an alert at the start.
     */
    public static void addCalendarEvent(Context context, String title, String description, String oid, String startDate, String endDate, int hasAlarm) {
        // Without both calendar permissions nothing is added, and the caller is not told.
        if (!permitted(context)) {
            return;
        }
        // The event goes into the first calendar the provider lists.
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            return;
        }
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(startDate).getTime();
            // A length over 10 tells a full date and time from a bare date. A bare end date means
            // the last second of that day: day start + 86 400 000 − 1000 ms, which is 23:59:59.
            long end = endDate.length() > 10
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endDate).getTime()
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDate).getTime() + 24 * 3600 * 1000L - 1000;
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            // The oid is kept in UID_2445 so deleteCalendarEventByOid can find this event.
            event.put(CalendarContract.Events.UID_2445, oid);
            event.put(CalendarContract.Events.DTSTART, start);
            // The end is never before the start, so an end before the start gives an event of no
            // length.
            event.put(CalendarContract.Events.DTEND, Math.max(start, end));
            event.put(CalendarContract.Events.HAS_ALARM, hasAlarm);
            // Dates are parsed in the phone's default time zone, and the event is recorded in that
            // same zone.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri added = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (added != null && hasAlarm == 1) {
                ContentValues reminder = new ContentValues();
                // The new event's id is the last segment of the returned uri.
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(added.getLastPathSegment()));
                // 0 minutes puts the alert at the event's start.
                reminder.put(CalendarContract.Reminders.MINUTES, 0);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /** Removes the events with this title (the task's name). */
    public static void deleteCalendarEvent(Context context, String title) {
        // Removes every event with exactly this title, in any calendar.
        delete(context, CalendarContract.Events.TITLE, title);
    }

    /** Removes the event of this task order. */
    public static void deleteCalendarEventByOid(Context context, String oid) {
        delete(context, CalendarContract.Events.UID_2445, oid);
    }

    private static void delete(Context context, String column, String value) {
        if (permitted(context)) {
            // The value goes in as a query argument, not into the selection text.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, column + " = ?", new String[]{value});
        }
    }

    private static boolean permitted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** The phone's first calendar, or -1 when it has none. */
    private static long calendarId(Context context) {
        // "First" is whatever order the provider returns.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
