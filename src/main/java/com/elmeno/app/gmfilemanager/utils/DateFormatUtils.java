/*
 * Turns epoch-millisecond timestamps into display strings for a date, a date with hours and
 * minutes, or a time. On API 18 and later each method asks Android for the locale's best pattern
 * for a fixed skeleton, so field order and separators follow the locale. Older versions fall back
 * to a fixed pattern. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls or threads.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String formatDate(Locale locale, long timestamp) {

        SimpleDateFormat simpleDateFormat;
        // The skeleton only names the wanted fields; getBestDateTimePattern may reorder them and
        // change separators, so the slashes need not appear in the output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String pattern = DateFormat.getBestDateTimePattern(locale, "MMMM/dd/yyyy");
            simpleDateFormat = new SimpleDateFormat(pattern);
        } else {
            simpleDateFormat = new SimpleDateFormat("MMM/dd/yyyy");
        }
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat simpleDateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Unlike the other two methods, this one takes no locale and always uses the device
            // default.
            String pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMM/dd/yyyy HH:mm");
            simpleDateFormat = new SimpleDateFormat(pattern);
        } else {
            simpleDateFormat = new SimpleDateFormat("MMMM/dd/yyyy HH:mm");
        }
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String formatTime(Locale locale, long timestamp) {

        SimpleDateFormat simpleDateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String pattern = DateFormat.getBestDateTimePattern(locale, "HH:mm:ss ");
            simpleDateFormat = new SimpleDateFormat(pattern);
        } else {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        }
        return simpleDateFormat.format(new Date(timestamp));
    }
}
