/*
 * Gives two independent ways to style the status bar: paint it a solid colour, or from API 23 on
 * let the page extend underneath it.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar flag overrides a set colour, so it is cleared;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the bar, so the colour takes
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * From API 23 the page is laid out under the status bar (its colour is kept), so a page can
     * draw its own header there and push its top bar down by the status bar height.
     */
    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The new flags are OR-ed into the current ones so that other system UI flags on the decor
        // view are kept; LAYOUT_STABLE keeps the layout insets steady when the bars hide and show.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
