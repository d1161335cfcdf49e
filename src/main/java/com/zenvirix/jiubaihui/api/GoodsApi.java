/*
 * Builds the parameter maps for the goods endpoints and sends them through requestGoods, which
 * prefixes each endpoint name with "goods/" before BaseDataManager.requestData posts it. Each call
 * returns the raw response string; parsing is left to the caller, for example with JsonUtils. The
 * paged calls always send a fixed page_size of 30, whatever the caller wants.
 */
package com.zenvirix.jiubaihui.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品接口
 */
public final class GoodsApi {
    /**
     * Example: "goodslist" becomes "goods/goodslist", which BaseDataManager appends to the base
     * URL.
     */
    private static String requestGoods(String url,Map<String, String> map){
        return BaseDataManager.requestData("goods/"+url, map);
    }

    /**
     * 获得商品列表
     */
    public static String getGoodsList(String key_words, String user_id,
                                      String module_id, String price_range, String mark, String
                                              is_special_offer, String theme_street_id, String class_id, int
                                              page) {
        Map<String, String> map = new HashMap<>();

        // Every filter key is put into the map even when its value is null or empty, since HashMap
        // accepts null values.
        map.put("key_words", key_words);
        map.put("user_id", user_id);
        map.put("module_id", module_id);
        map.put("price_range", price_range);
        map.put("mark", mark);
        map.put("is_special_offer", is_special_offer);
        map.put("theme_street_id", theme_street_id);
        map.put("class_id", class_id);
        // The page number is sent as its decimal string, so page 2 becomes "2".
        map.put("page", String.valueOf(page));
        map.put("page_size", "30");
        return requestGoods("goodslist",map);
    }
    /**
     * 获得商品主分类列表
     */
    public static String getGoodsClass() {
        Map<String, String> map = new HashMap<>();
        return requestGoods("goodsclass",map);
    }


    /**
     * 获得商品二级分类列表
     *
     * @param p_id 上级分类id
     */
    public static String getSecondaryClassList(String p_id) {
        // p_id is the id of the parent class whose second-level classes are requested.
        Map<String, String> map = new HashMap<>();
        map.put("p_id", p_id);
        return requestGoods("secondaryclasslist",map);
    }

    /**
     * 获得特价商品信息
     */
    public static String getSpecialGoodsInfo(String user_id, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
		map.put("page", String.valueOf(page));
        map.put("page_size", "30");
        return requestGoods("specialgoodsinfo",map);
    }

    /**
     * 获得商品详情
     */
    public static String getGoodsDetail(String user_id, String goods_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("goods_id", goods_id);
        return requestGoods("goodsdetail",map);
    }

    /**
     * 收藏商品
     */
    public static String collectGoods(String user_id, String goods_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("goods_id", goods_id);
        return requestGoods("collectgoods",map);
    }

    /**
     * 添加购物车
     */
    public static String addShopCart(String user_id, String goods_id,String first_specification_value_id,String second_specification_value_id, String buy_num, String order_source){
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("goods_id", goods_id);
        map.put("first_specification_value_id",first_specification_value_id);
        map.put("second_specification_value_id", second_specification_value_id);
        map.put("buy_num", buy_num);
        map.put("order_source", order_source);
        return requestGoods("addshopcart",map);
    }

    /**
     * 获得商品参数
     */
    public static String getGoodsParameter(String goods_id) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        // The endpoint name is used exactly as spelled here; it must match the server path.
        return requestGoods("goodsparamater",map);
    }

    /**
     * 获得商品评论列表
     */
    public static String getGoodsCommentList(String goods_id,int page) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        map.put("page", String.valueOf(page));
        map.put("page_size", "30");
        return requestGoods("goodscommentlist",map);
    }

    /**
     * The caller builds the whole map; it is posted as given, plus the "v" entry BaseDataManager
     * adds.
     */
    public static String getOrderConfirm(Map<String, String> map) {
        return requestGoods("orderconfirm", map);
    }

    /**
     * Orders one goods item with its two specification value ids. Every value, such as buy_num "2"
     * or is_use_point, is sent as the caller's string.
     */
    public static String addGoodsOrder(String user_id, String goods_id, String first_specification_value_id, String second_specification_value_id, String buy_num, String memo, String address_id, String coupon_id, String order_source, String is_use_point) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("goods_id", goods_id);
        map.put("first_specification_value_id", first_specification_value_id);
        map.put("second_specification_value_id", second_specification_value_id);
        map.put("buy_num", buy_num);
        map.put("memo", memo);
        map.put("address_id", address_id);
        map.put("coupon_id", coupon_id);
        map.put("order_source",order_source);
        map.put("is_use_point",is_use_point);
        return requestGoods("addgoodsorder", map);
    }
}
