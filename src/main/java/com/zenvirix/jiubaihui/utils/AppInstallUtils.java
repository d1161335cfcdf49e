/*
 * Gathers three unrelated helpers: package checks for two apps via PackageManager, a timestamped
 * image path under StoragePaths.saveImagePath, and an InputFilter that limits an EditText to money
 * amounts.
 */
package com.zenvirix.jiubaihui.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

import com.zenvirix.jiubaihui.constant.StoragePaths;

import java.io.File;

/**
 * 第三方应用安装检测、金额输入限制、图片路径生成
 */
public final class AppInstallUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private AppInstallUtils() {
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, ALIPAY_PACKAGE);
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException when the package is absent, which becomes
        // false; a null context also gives false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 生成一个新的图片保存路径（用于裁剪结果等），目录不存在时创建
     */
    public static String createImagePath() {
        // The directory is created first so the returned path can be written to straight away.
        File dir = new File(StoragePaths.saveImagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 金额输入限制：只能输入数字和一个小数点，小数点后最多两位，总长度不超过 maxLength
     */
    public static void setInputLimit(EditText editText, final int maxLength) {
        // setFilters replaces any filters the field already had.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would be after the edit by splicing the new characters
                // over dest's dstart..dend range; returning "" rejects the edit and null accepts
                // it.
                StringBuilder sb = new StringBuilder(dest);
                sb.replace(dstart, dend, source.subSequence(start, end).toString());
                String result = sb.toString();
                // Length is checked on the whole result, e.g. with maxLength 5, typing into
                // "12345" is refused.
                if (result.length() > maxLength) {
                    return "";
                }
                if (result.length() == 0) {
                    return null;
                }
                int dot = result.indexOf('.');
                // A second dot makes the first and last index differ: "1.2." gives 1 and 3, so it
                // is refused.
                if (dot != result.lastIndexOf('.')) {
                    return "";
                }
                for (int i = 0; i < result.length(); i++) {
                    char c = result.charAt(i);
                    if (c != '.' && (c < '0' || c > '9')) {
                        return "";
                    }
                }
                // Counts digits after the dot: "12.345" has its dot at 2 and length 6, 6-2-1=3 >
                // 2, so it is refused; a leading ".5" passes.
                if (dot >= 0 && result.length() - dot - 1 > 2) {
                    return "";
                }
                return null;
            }
        }});
    }
}
