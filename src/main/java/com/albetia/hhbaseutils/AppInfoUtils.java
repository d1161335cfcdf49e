/*
 * Reads the app's own versionName from the package manager and turns a null context, a missing
 * value or any lookup failure into an empty string.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * versionName from the manifest, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        } catch (RuntimeException e) {
            // Runtime failures of the package lookup also end here, so callers get "" instead of
            // an exception.
            return "";
        }
    }
}
