/*
 * Wraps the user profile and order endpoints under user/, posting through BaseDataManager and
 * returning the raw response string.
 */
package com.zenvirix.jiubaihui.api;

import java.util.HashMap;
import java.util.Map;

public final class UserApi {


    public static String editUserInfo(String user_id, String headImg, String mark, String new_Value) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("head_img", headImg);
        map.put("mark", mark);
        map.put("new_value", new_Value);
        // mark must be non-null, since equals is called on it. With mark "1" the head image path
        // is also sent in the extra map; with other marks it goes only as a plain field next to
        // new_value.
        if (mark.equals("1")) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("head_img", headImg);
            return BaseDataManager.requestDataWithExtra("user/edituserinfo", map, map1);
        }
        return BaseDataManager.requestData("user/edituserinfo", map);
    }

    public static String getOrderList(String user_id, String order_state, int page, String mark) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("page", String.valueOf(page));
        map.put("mark",mark);
        map.put("order_state", order_state);
        // The order list is paged with a fixed size of 30; mark and order_state are passed through
        // unchanged.
        map.put("page_size", "30");
        return BaseDataManager.requestData("user/orderlist", map);
    }

    public static String updateOrderState(String order_id, String order_state, String user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("order_state", order_state);
        map.put("user_id", user_id);
        return BaseDataManager.requestData("user/updateorderstate", map);
    }

}
