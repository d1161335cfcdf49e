/*
 * Receives a request's result: raw JSON on success, error text otherwise.
 */
package com.zenvirix.jiubaihui.base.shopcar.mvp;

public interface HttpCallback<T> {

	/**
	 * 操作成功
	 */
	void onSuccess(String json);

	void onFailure(String error);
}
