package com.elmeno.app.gmfilemanager.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;

public class ThemeUtils {

    /**
     * The colour a theme attribute (e.g. R.attr.colorPrimary) has in the app's theme, which
     * GmFileManagerApplication.applyTheme sets from the "app_theme" preference. An attribute that
     * points at a colour resource gives that resource's colour.
     */
    public static int getThemeColor(int attr) {
        Context context = GmFileManagerApplication.getAppContext();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }
}
