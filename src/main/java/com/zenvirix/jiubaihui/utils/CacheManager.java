/*
 * Measures the total byte size of a file or directory tree off the main thread, shows it in a
 * TextView as KB or MB, and deletes that tree on a worker thread. shownCacheSize links the two
 * paths: showCacheSize sets it, clearCache refuses to clear while it is 0, and the handler resets
 * it after deletion, so the size should be shown before clearing is offered. ClearCacheTask does
 * the deleting, then posts back to handler, which updates the view on the handler's thread.
 */
package com.zenvirix.jiubaihui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;

import java.io.File;

/**
 * 计算缓存大小
 */

public final class CacheManager {
    private AsyncTask<Void, Void, Long> cacheTask;
    /**
     * Last size shown, in KB or MB depending on the branch taken in onPostExecute; 0 means nothing
     * to clear.
     */
    private float shownCacheSize = 0;// 缓存大小
    /**
     * With 0, results are scaled to KB; no other mode is formatted, so any other value would leave
     * the shown text empty.
     */
    private final int cacheMode = 0;
    private static CacheManager instance = null;

    private Dialog dialog;

    public CacheManager() {

    }

    /**
     * Lazily created without locking; the public constructor still allows separate instances, each
     * with its own size and handler.
     */
    public static CacheManager getInstance() {
        if (null == instance) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 获取缓存大小 必须在异步线程中调用
     *
     * @return
     */
    private long calculateSize(String path) {
        long value = 0l;
        File dir = new File(path);
        if (!dir.exists()) {
            return 0;
        } else {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    value = value + calculateSize(files[i].getAbsolutePath());
                }
            } else {
                value = value + dir.length();
            }
        }
        return value;
    }

    /**
     * 显示缓存大小
     *
     * @param view
     */
    public void showCacheSize(final String path, final TextView view, final Context context) {
        Log.i("cyb", "缓存getCacheSize==");
        cacheTask = new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... params) {
                long cacheSize = calculateSize(path);
                if (cacheMode == 0) {
                    // Integer division truncates to whole KB, so 1,500 bytes becomes 1.
                    cacheSize = cacheSize / 1024;
                }
                return cacheSize;
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                if (!isCancelled()) {
                    shownCacheSize = result;
                    String showSize = "";
                    // KB
                    if (cacheMode == 0) {
                        // 大于1MB
                        if (shownCacheSize >= 1024) {
                            shownCacheSize = shownCacheSize / 1024;
                            showSize = String.format("%.2f", shownCacheSize)
                                    + context.getString(R.string.Mb);
                        } else {
                            showSize = String.format("%.2f", shownCacheSize)
                                    + context.getString(R.string.kb);
                        }
                    }
                    Log.i("cyb", "缓存大小 showSize==" + showSize);
                    view.setText(showSize);
                }
            }
        };
        cacheTask.execute();
    }

    /**
     * 清除缓存
     *
     * @param view
     */
    public void clearCache(String path, final TextView view, final Context context) {
        // A size that is still 0 (never shown, empty, or just cleared) gets a toast instead of
        // starting a deletion.
        if (shownCacheSize == 0) {
            LoadingDialogs.getInstance().showToast(context, R.string.no_clear);
        } else {
            LoadingDialogs.getInstance().showProgressDialog(context, R.string.clearing);
            new Thread(new ClearCacheTask(this, path, view, context)).start();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the CacheManager, which must have one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// 此方法在ui线程运行
            LoadingDialogs.getInstance().dismissProgressDialog();
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 0: {
                    // msg.obj holds the TextView when the task sends the view; if it holds
                    // anything else the cast throws and the catch treats it as a Context for a
                    // success toast.
                    try {
                        TextView tv = (TextView) msg.obj;
                        tv.setText(R.string.size_zero);
                        shownCacheSize = 0;
                    } catch (Exception e) {
                        Context context = (Context) msg.obj;
                        LoadingDialogs.getInstance().showToast(context, R.string.clear_success);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * 删除文件
     *
     * @param file
     */
    final void deleteFile(String file) {
        File dir = new File(file);
        if (!dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File childFile = files[i];
                deleteFile(childFile.getAbsolutePath());
            }
            dir.delete();
        }
    }

}
