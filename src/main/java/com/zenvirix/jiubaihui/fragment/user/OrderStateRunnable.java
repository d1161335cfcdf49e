/*
 * Posts an order state change to the server on a background thread and passes the result to the
 * order list fragment's handler. Code 100 becomes a what-0 message carrying the server text, and
 * any other code goes through HandlerUtils.sendErrorMessage.
 */
package com.zenvirix.jiubaihui.fragment.user;

import android.os.Message;

import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.UserApi;
import com.zenvirix.jiubaihui.utils.HandlerUtils;

/**
 * 修改订单状态
 *
 */
final class OrderStateRunnable implements Runnable {
	final UserOrderListFragment fragment;
	private final String orderId;
	/**
	 * The fragment passes "6", "4" or "7" here, depending on which button label the user
	 * confirmed.
	 */
	private final String state;
	private final String userId;

	OrderStateRunnable(UserOrderListFragment userOrderListFragment,
                       String orderId, String state, String userId) {
        fragment = userOrderListFragment;
		this.orderId = orderId;
		this.state = state;
		this.userId = userId;
	}

	@Override
	public void run() {
		String json = UserApi.updateOrderState(orderId, state, userId);
		String msg = JsonUtils.getJsonString(json, "msg");
		int code = JsonUtils.getJsonInt(json, "code");
		if (code == 100) {
			Message handlerMsg = fragment.getHandler().obtainMessage();
			handlerMsg.what = 0;
			handlerMsg.obj = msg;
             fragment.sendHandlerMessage(handlerMsg);
		} else {
			HandlerUtils.sendErrorMessage(fragment.getHandler(), code, msg);
		}
	}

}
