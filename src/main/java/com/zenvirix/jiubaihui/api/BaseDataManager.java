/*
 * Sends each API request as an HTTP POST and returns the raw response string after logging it. The
 * URL is the jiubaihui.api.url system property (or its default) plus the caller's suffix. Both
 * methods first put the app version name under "v" in the caller's map, so that map is modified.
 */
package com.zenvirix.jiubaihui.api;

import com.albetia.hhbaseutils.AppInfoUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.jiubaihui.base.AlbetiaApplication;

import java.util.Map;

public final class BaseDataManager {

    public static String requestData(String urlsuffix, Map<String, String> map) {

        map.put("v", AppInfoUtils.getVersionName(AlbetiaApplication.getAppContext()));
        String result = HttpUtils.post(System.getProperty("jiubaihui.api.url", "https://api.mall.example/") + urlsuffix, map);
        LogUtils.i("BaseDataManager", urlsuffix + "==" + result);
        return result;
    }

    public static String requestDataWithExtra(String urlsuffix, Map<String, String> map, Map<String, String> extra) {
        map.put("v", AppInfoUtils.getVersionName(AlbetiaApplication.getAppContext()));
        String result = HttpUtils.post(System.getProperty("jiubaihui.api.url", "https://api.mall.example/") + urlsuffix, map, extra);
        LogUtils.i("BaseDataManager", urlsuffix + "==" + result);
        return result;
    }


}
