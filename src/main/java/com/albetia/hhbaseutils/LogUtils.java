/*
 * Writes info and error lines to the Android log and replaces a null message with the text "null".
 */
package com.albetia.hhbaseutils;

import android.util.Log;

/**
 * Debug log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Info-level line; an empty tag is logged under "LogUtils".
     */
    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), msg == null ? "null" : msg);
    }

    /**
     * Error-level line with the exception's stack trace.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), msg == null ? "null" : msg, t);
    }

    private static String tagOf(String tag) {
        // A null tag is handled like an empty one, so Log never receives a null or empty tag.
        return tag == null || tag.length() == 0 ? "LogUtils" : tag;
    }
}
