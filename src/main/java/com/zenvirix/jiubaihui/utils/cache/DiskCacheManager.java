/*
 * Clears the app's cached images and files. clearDiskCache clears Glide's memory cache right away
 * when called on the main thread. It then, on a new thread, clears Glide's disk cache and deletes
 * everything else under the internal and external cache directories except the top-level folder
 * Glide uses. getInstance returns a shared instance that holds no state.
 */
package com.zenvirix.jiubaihui.utils.cache;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * 磁盘缓存管理：清理图片加载缓存和应用缓存目录
 */
public final class DiskCacheManager {

    private static DiskCacheManager instance;

    private DiskCacheManager() {
    }

    public static DiskCacheManager getInstance() {
        if (instance == null) {
            instance = new DiskCacheManager();
        }
        return instance;
    }

    /**
     * 清理磁盘缓存（图片缓存与应用缓存目录），内存缓存在主线程清理，磁盘在子线程清理
     */
    public void clearDiskCache(Context context) {
        final Context appContext = context.getApplicationContext();
        // Glide only allows clearMemory on the main thread, so when called from another thread the
        // memory cache is left alone. Glide's clearDiskCache, by contrast, must run off the main
        // thread, hence the worker below.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
                // Glide 自己的缓存目录已由 clearDiskCache 清空，保留目录本身
                deleteChildren(appContext.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
                deleteChildren(appContext.getExternalCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
            }
        }).start();
    }

    /**
     * Deletes every entry in dir except a direct child named keepName. Nested folders are emptied
     * first because File.delete fails on a non-empty directory, and recursive calls pass null so
     * nothing is kept below the top level. A null dir (for example, no external cache directory),
     * a non-directory or an unreadable listing returns quietly, and failed deletes are ignored.
     */
    private static void deleteChildren(File dir, String keepName) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().equals(keepName)) {
                continue;
            }
            if (file.isDirectory()) {
                deleteChildren(file, null);
            }
            file.delete();
        }
    }
}
