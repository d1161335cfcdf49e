package com.albetia.hhbaseutils;

import android.util.Log;

/**
 * Debug log. Output can be switched off with setEnabled(false).
 */
public final class LogUtils {

    private static boolean enabled = true;

    private LogUtils() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Info-level line; an empty tag is logged under "LogUtils".
     */
    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tagOf(tag), msg == null ? "null" : msg);
        }
    }

    /**
     * Error-level line with the exception's stack trace.
     */
    public static void error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tagOf(tag), msg == null ? "null" : msg, t);
        }
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? "LogUtils" : tag;
    }
}
