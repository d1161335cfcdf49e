/*
 * Sends a coupon deletion request to the server off the UI thread and reports the result to the
 * owning coupon list fragment through its handler. On code 100 it posts a message with what 0, the
 * list position and the server text. Any other code goes through HandlerUtils.sendErrorMessage
 * instead.
 */
package com.zenvirix.jiubaihui.fragment.user;

import android.os.Message;

import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除优惠券
 *
 */
final class CouponDeleteRunnable implements Runnable {
	private final String userId;
	private final String couponId;
	private final int position;
    final UserCouponListFragment fragment;

	 CouponDeleteRunnable(UserCouponListFragment userCouponListFragment,
			String userId, String couponId, int position) {
         fragment = userCouponListFragment;
		this.userId = userId;
		this.couponId = couponId;
		this.position = position;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("coupon_id", couponId);
		String json = BaseDataManager.requestData("user/delusercouponinfo",
				params);
		int code = JsonUtils.getJsonInt(json, "code");
		String msg = JsonUtils.getJsonString(json, "msg");
		if (code == 100) {
			Message handlerMsg = fragment.getHandler().obtainMessage();
			handlerMsg.what = 0;
			// arg2 carries the deleted row's index so that processHandlerMsg can drop that row
			// from the list without reloading it.
			handlerMsg.arg2 = position;
			handlerMsg.obj = msg;
             fragment.sendHandlerMessage(handlerMsg);
		} else {
			HandlerUtils.sendErrorMessage(fragment.getHandler(), code, msg);
		}
	}

}
