/*
 * Fetches the QR share data for ShopCodeActivity on a worker thread, using the activity's
 * "merchant_id" extra to request "brand/merchantqrcodeinfo". It keeps a reference to the activity
 * for the whole run, writes its detail field, and posts what 0 with the response code and "msg" to
 * its handler.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.content.Intent;

import com.albetia.hhbaseutils.ModelParser;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.merchant.ShopCodeDetailModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;

import java.util.HashMap;
import java.util.Map;

final class ShopCodeLoadThread extends Thread {
	final ShopCodeActivity shopCodeActivity;

	ShopCodeLoadThread(ShopCodeActivity activity) {
		super();
		shopCodeActivity = activity;
	}

	@Override
	public void run() {
		super.run();
		Intent intent = shopCodeActivity.getIntent();
		String merchantId = intent.getStringExtra("merchant_id");
		Map<String, String> map = new HashMap<>();
		map.put("merchant_id", merchantId);
		String result = BaseDataManager.requestData("brand/merchantqrcodeinfo",
				map);
		int responseCode = JsonUtils.getJsonInt(result, "code");
		// Only code 100 replaces detail. Other codes leave it unchanged, but the message is still
		// sent, so the activity always leaves its loading state.
		if (100 == responseCode) {
			shopCodeActivity.detail = ModelParser.getModel(ShopCodeDetailModel.class, result);
		}
		HandlerUtils.sendHandlerMessage(shopCodeActivity.getHandler(), 0,
				responseCode, JsonUtils.getJsonString(result, "msg"));
	}
}
