package com.zenvirix.jiubaihui.api;

import com.albetia.hhbaseutils.b_2;
import com.albetia.hhbaseutils.l;
import com.albetia.hhbaseutils.x;
import com.zenvirix.jiubaihui.base.AlbetiaApplication;

import java.util.Map;

public final class BaseDataManager {

    /**
     * Puts "v" into the caller's map, so the map is changed by this call and must be mutable.
     * urlsuffix is appended to the fixed base URL.
     */
    public static String requestData(String urlsuffix, Map<String, String> map) {

        map.put("v", b_2.a(AlbetiaApplication.getAppContext()));
        String result = x.a(System.getProperty("jiubaihui.api.url", "https://api.mall.example/") + urlsuffix, map);
        l.a("BaseDataManager", urlsuffix + "==" + result);
        return result;
    }

    /**
     * Same as requestData, with extra passed alongside the map.
     */
    public static String requestDataWithExtra(String urlsuffix, Map<String, String> map, Map<String, String> extra) {
        map.put("v", b_2.a(AlbetiaApplication.getAppContext()));
        String result = x.a(System.getProperty("jiubaihui.api.url", "https://api.mall.example/") + urlsuffix, map, extra);
        l.a("BaseDataManager", urlsuffix + "==" + result);
        return result;
    }


}
