/*
 * Checks the server for a newer app version and carries the user through download and install.
 * updateNewVersion fetches version info on a new thread, then on the main thread compares
 * version_name with the installed version using compareVersion. If the server version is newer and
 * a download address exists, it shows a confirm dialog. Confirming runs downloadApk, which saves
 * the package to StoragePaths.apkPath on another thread and hands it to installApk. The busy flag
 * is shared by the check and the download so neither starts while the other runs.
 */
package com.zenvirix.jiubaihui.utils.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.albetia.hhbaseutils.AppInfoUtils;
import com.albetia.hhbaseutils.DownloadUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.setting.SettingApi;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.utils.DialogUtils;

import java.io.File;

/**
 * 版本检查：向服务器查询最新版本，比当前版本新时提示下载安装包
 */
public final class VersionUtils {

    private static VersionUtils instance;
    /**
     * Bound to the main looper; both worker threads post their results here so dialogs and toasts
     * are touched only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 正在检查或下载时不重复发起 */
    private volatile boolean busy = false;

    private VersionUtils() {
    }

    public static VersionUtils getInstance() {
        if (instance == null) {
            instance = new VersionUtils();
        }
        return instance;
    }

    /**
     * 检查新版本
     *
     * @param context    上下文（Activity）
     * @param showNewest true：用户手动检查，显示等待框，已是最新或失败时也提示；false：启动时静默检查，只在有新版本时提示
     */
    public void updateNewVersion(final Context context, final boolean showNewest) {
        // A repeat call while busy ends here. A manual check gets a toast; a silent startup check
        // just returns.
        if (busy) {
            if (showNewest) {
                LoadingDialogs.getInstance().showToast(context, R.string.app_update_busy);
            }
            return;
        }
        // Set on the calling thread before the worker starts, so a second call made right after
        // this one already sees it.
        busy = true;
        if (showNewest) {
            LoadingDialogs.getInstance().showProgressDialog(context, R.string.app_update_checking);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = SettingApi.getVersionInfo();
                final int code = JsonUtils.getJsonInt(result, "code");
                final String msg = JsonUtils.getJsonString(result, "msg");
                final String newVersion = JsonUtils.getJsonNestedString(result, "result", "version_name");
                final String downloadUrl = JsonUtils.getJsonNestedString(result, "result", "download_url");
                final String content = JsonUtils.getJsonNestedString(result, "result", "update_content");
                // 请求一结束就可以再次检查，即使下面的结果因为页面已关闭而不再显示
                busy = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showNewest) {
                            LoadingDialogs.getInstance().dismissProgressDialog();
                        }
                        // A finishing or destroyed activity can no longer show a dialog or toast,
                        // so the result is dropped. The progress dialog above is dismissed first
                        // either way.
                        if (isPageGone(context)) {
                            return;
                        }
                        // Example: code 100 with a download address and version_name "1.2.0"
                        // against installed "1.1.9" compares to 1, so the dialog opens. The same
                        // reply with "1.1.9" compares to 0 and falls to the next branch, where
                        // only a manual check shows the up-to-date toast.
                        if (100 == code && !TextUtils.isEmpty(downloadUrl)
                                && compareVersion(newVersion, AppInfoUtils.getVersionName(context)) > 0) {
                            showUpdateDialog(context, newVersion, content, downloadUrl);
                        } else if (100 == code || 101 == code) {
                            if (showNewest) {
                                LoadingDialogs.getInstance().showToast(context, R.string.app_update_newest);
                            }
                        } else if (showNewest) {
                            // Reached only on a manual check with a code other than 100 or 101.
                            // Code -1 or an empty msg gets the generic network error; any other
                            // text is shown as the server sent it.
                            if (-1 == code || TextUtils.isEmpty(msg)) {
                                LoadingDialogs.getInstance().showToast(context, R.string.hh_net_error);
                            } else {
                                LoadingDialogs.getInstance().showToast(context, msg);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the message from the version text plus the optional update notes on a new line.
     * Confirming dismisses the dialog and starts the download; cancelling only dismisses it.
     */
    private void showUpdateDialog(final Context context, String newVersion, String content, final String downloadUrl) {
        String message = context.getString(R.string.app_update_found, newVersion);
        if (!TextUtils.isEmpty(content)) {
            message = message + "\n" + content;
        }
        DialogUtils.showConfirmDialog(context, message, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                downloadApk(context, downloadUrl);
            }
        }, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 下载安装包到 StoragePaths.apkPath，完成后打开安装界面
     */
    private void downloadApk(final Context context, final String downloadUrl) {
        // Marks busy again for the whole download, so a check started meanwhile is refused. It is
        // cleared once downloadFile returns, whether or not the download succeeded.
        busy = true;
        LoadingDialogs.getInstance().showProgressDialog(context, R.string.app_update_downloading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(StoragePaths.rootPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Removing any previous package first means the exists check after the download
                // reflects only this download.
                File old = new File(StoragePaths.apkPath);
                if (old.exists()) {
                    old.delete();
                }
                final boolean ok = DownloadUtils.downloadFile(downloadUrl, StoragePaths.apkPath);
                busy = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.getInstance().dismissProgressDialog();
                        // The install screen is offered only when downloadFile reports success and
                        // the file is actually on disk; otherwise the failure toast is shown.
                        if (ok && new File(StoragePaths.apkPath).exists()) {
                            installApk(context, new File(StoragePaths.apkPath));
                        } else {
                            LoadingDialogs.getInstance().showToast(context, R.string.app_update_download_failed);
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the installer start even when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有可用的安装界面或无法共享文件时，告诉用户安装包的位置
            LoadingDialogs.getInstance().showToast(context,
                    context.getString(R.string.app_update_saved_to, apkFile.getAbsolutePath()));
        }
    }

    /**
     * Non-Activity contexts are never treated as gone. isDestroyed is consulted only from API 17,
     * where it exists.
     */
    private static boolean isPageGone(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return false;
    }

    /**
     * 比较两个点分版本号，如 1.0.10 大于 1.0.9；非数字部分按 0 处理
     *
     * @return 正数表示 first 较新，0 表示相同，负数表示 second 较新
     */
    static int compareVersion(String first, String second) {
        // Worked example: "1.0.10" against "1.0.9" splits into [1,0,10] and [1,0,9] and first
        // differs at index 2, giving 1. "1.0" against "1.0.0" pads the shorter one with 0 and
        // gives 0. An empty first gives -1 before second is checked, so two empty strings give -1,
        // not 0.
        if (TextUtils.isEmpty(first)) {
            return -1;
        }
        if (TextUtils.isEmpty(second)) {
            return 1;
        }
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of a part, so "10b" gives 10 and "b10" gives 0. A digit run
     * too large for an int also gives 0 through the catch.
     */
    private static int toInt(String part) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
