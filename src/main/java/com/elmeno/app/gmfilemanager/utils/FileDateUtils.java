/*
 * Formats epoch-millisecond timestamps as date and time strings. On API 18 and later, each method
 * asks Android for the locale's best pattern built from a skeleton, so field order and separators
 * follow the locale. On older versions, it falls back to a fixed pattern. Every call builds a new
 * SimpleDateFormat.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileDateUtils {

    public static String getModifiedDate(long date) {
        return getModifiedDate(Locale.getDefault(), date);
    }

    /**
     * The locale only chooses the pattern. Month and AM/PM text still come from the default locale
     * and time zone, because the formatter is built without them.
     */
    public static String getModifiedDate(Locale locale, long date) {
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateFormat = new SimpleDateFormat(getDateFormat(locale));
        } else {
            dateFormat = new SimpleDateFormat("MMM/dd/yyyy hh:mm:ss aa");
        }
        return dateFormat.format(new Date(date));
    }

    @TargetApi(18)
    public static String getDateFormat(Locale locale) {
        return DateFormat.getBestDateTimePattern(locale, "MMMM/dd/yyyy hh:mm:ss aa");
    }

    public static String getDate(Locale locale, long date) {
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMM/dd/yyyy"));
        } else {
            dateFormat = new SimpleDateFormat("MMM/dd/yyyy");
        }
        return dateFormat.format(new Date(date));
    }

    public static String getShortDate(long date) {
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMM/dd/yyyy HH:mm"));
        } else {
            // Unlike the other fallbacks, this one keeps the full month name, matching its
            // skeleton, and uses the 24-hour clock.
            dateFormat = new SimpleDateFormat("MMMM/dd/yyyy HH:mm");
        }
        return dateFormat.format(new Date(date));
    }

    public static String getTime(Locale locale, long date) {
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "HH:mm:ss "));
        } else {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
        }
        return dateFormat.format(new Date(date));
    }
}
