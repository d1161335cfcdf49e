/*
 * Reads the screen width and height from the context's display metrics, and the status bar height
 * from the platform's resource, with a fixed fallback.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * Screen and status bar sizes in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no status_bar_height dimen; 25dp converted
        // by DensityUtils is then returned instead.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return DensityUtils.dip2px(context, 25);
    }
}
