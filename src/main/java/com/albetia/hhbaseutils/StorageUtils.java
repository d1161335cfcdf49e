/*
 * Reports whether external storage is mounted for reading and writing; a read-only mount returns
 * false.
 */
package com.albetia.hhbaseutils;

import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
