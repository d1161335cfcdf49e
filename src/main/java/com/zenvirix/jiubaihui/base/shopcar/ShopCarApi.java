/*
 * Static helpers that each build a fresh parameter map and send it to a "shopcart/" operation
 * through BaseDataManager.requestData, returning that call's String result unchanged. They cover
 * listing, count updates, deletion, order confirmation, order submission and coupon lookup; values
 * are passed through as given, with no checks.
 */
package com.zenvirix.jiubaihui.base.shopcar;

import com.zenvirix.jiubaihui.api.BaseDataManager;

import java.util.HashMap;
import java.util.Map;

public final class ShopCarApi {

	private static String request(String operation, Map<String, String> requestMap) {
		// The operation name is appended to "shopcart/", so "shopcartlist" requests the path
		// "shopcart/shopcartlist".
		return BaseDataManager.requestData("shopcart/" + operation, requestMap);
	}

	/**
	 * 购物车商品列表
	 */
	public static String getCartList(String userId) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		return request("shopcartlist", params);
	}

	public static String updateCount(String shop_cart_id, String buy_num) {
		Map<String, String> params = new HashMap<>();
		params.put("shop_cart_id", shop_cart_id);
		params.put("buy_num", buy_num);
		return request("updateshopcartcount", params);
	}

	public static String deleteCart(String userId, String shop_cart_ids) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		// The ids string is sent under the key shop_cart_id here, while getOrderConfirm sends it
		// under shop_cart_ids.
		params.put("shop_cart_id", shop_cart_ids);
		return request("delshopcart", params);
	}

	/**
	 * 购物车下单
	 */
	public static String getOrderConfirm(String userId, String shop_cart_ids) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("shop_cart_ids", shop_cart_ids);
		return request("shopcartorderconfirm", params);
	}

	/**
	 * 购物车下单提交
	 */
	public static String addOrder(String userId, String address_id, String shop_cart_id_and_memo, String coupon_id,
			String is_use_point) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("address_id", address_id);
		params.put("shop_cart_id_and_memo", shop_cart_id_and_memo);
		params.put("coupon_id", coupon_id);
		params.put("is_use_point", is_use_point);
		return request("addshopcartorder", params);
	}

	public static String getUserCoupons(String userId, String orderAmount, String orderSource, int page) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("order_amount", orderAmount);
		params.put("order_source", orderSource);
		// The int page is turned into a string, and page_size is always "30", so callers cannot
		// choose the page length.
		params.put("page", String.valueOf(page));
		params.put("page_size", "30");
		return request("usercouponinfo", params);
	}

}
