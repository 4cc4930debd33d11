/*
 * Maps a theme name to a style resource by comparing it with nine localized string resources in a
 * fixed order and returning the first match.
 */
package com.elmeno.library.common.util;

import android.content.Context;

import com.elmeno.library.common.R;

public class ThemeUtils {

    /**
     * Comparison is exact and case-sensitive; calling equals on the resource string keeps a null
     * appTheme from throwing, and null simply matches nothing.
     */
    public static int getThemeResId(Context context, String appTheme) {

        String themeYellow = context.getString(R.string.theme_yellow);
        String themeGo = context.getString(R.string.theme_go);
        String themeBlueDream = context.getString(R.string.blue_dream);
        String themeDarkWorld = context.getString(R.string.dark_world);
        String themeGrayCloud = context.getString(R.string.gray_cloud);
        String themeGreenLand = context.getString(R.string.green_land);
        String themeRedLine = context.getString(R.string.red_line);
        String themeSweetDream = context.getString(R.string.sweet_dream);
        String themeDarkTheme = context.getString(R.string.dark_theme);

        // Checks run in order, so if two resource strings were equal the earlier style would win.
        if (themeYellow.equals(appTheme)) {
            return R.style.ThemeYellow;
        }
        if (themeGo.equals(appTheme)) {
            return R.style.ThemeGO;
        }
        if (themeBlueDream.equals(appTheme)) {
            return R.style.BlueDream;
        }
        if (themeDarkWorld.equals(appTheme)) {
            return R.style.DarkWorld;
        }
        if (themeGrayCloud.equals(appTheme)) {
            return R.style.GrayCloud;
        }
        if (themeGreenLand.equals(appTheme)) {
            return R.style.GreenLand;
        }
        if (themeRedLine.equals(appTheme)) {
            return R.style.RedLine;
        }
        if (themeSweetDream.equals(appTheme)) {
            return R.style.SweetDream;
        }
        if (themeDarkTheme.equals(appTheme)) {
            return R.style.DarkTheme;
        }

        // Null or unrecognized names, meaning any text equal to none of the nine strings, fall
        // back to the same ThemeYellow style as the first check.
        return R.style.ThemeYellow;
    }
}
