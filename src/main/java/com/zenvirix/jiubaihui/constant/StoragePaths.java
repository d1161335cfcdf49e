/*
 * Computes the app's storage paths once at class load: a JiuBaiHui folder on external storage when
 * available, otherwise under the app's data directory, with log, image and apk locations inside
 * it.
 */
package com.zenvirix.jiubaihui.constant;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.albetia.hhbaseutils.StorageUtils;

public final class StoragePaths
{
    public static final String logPath = getBasePath() + "log/";
    /**
     * rootPath must stay declared before apkPath, which reads it during static initialisation;
     * declared below it, apkPath would see null.
     */
    public static final String rootPath = getBasePath();
    //apk存在路径
    public static final String apkPath = rootPath + "JiuBaiHui.apk";
    //存储图片路径
    public static final String saveImagePath = getBasePath() + "saveImage/";

    @SuppressLint("SdCardPath")
    private static String getBasePath()
    {
        String path;
        if (StorageUtils.isExternalStorageAvailable())
        {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JiuBaiHui/";
        } else
        {
            path = "/data/data/com.zenvirix.jiubaihui/JiuBaiHui/";
        }
        return path;
    }
}
