package com.elmeno.app.gmfilemanager.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;
import java.util.Date;

public class FormatUtils {

    /**
     * A size in bytes for display, in steps of 1024: 1536 gives "1.5 KB". Zero and negative sizes
     * give "0" with no unit, so callers add one.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (digitGroups >= units.length) {
            digitGroups = units.length - 1;
        }
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * A modification date for display, as FileDateUtils.getModifiedDate gives it.
     */
    public static String formatDate(Date date) {
        return FileDateUtils.getModifiedDate(date.getTime());
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    /**
     * Draws the drawable into a new bitmap of the given size; sizes below 1 (drawables with no
     * intrinsic size) become 1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A name for display with its first letter in upper case; null gives "".
     */
    public static String formatName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
