/*
 * Background thread that loads a merchant's editable shop info for ShopInfoActivity. It reads
 * merchantId from the activity and requests "brand/obtainmerchantinfo". On code 100 it stores the
 * parsed model in the activity's shopInfo. It then always posts what = 0 with the code and "msg"
 * to the activity's handler.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import com.albetia.hhbaseutils.ModelParser;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.merchant.ShopInfoModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载商家信息的线程
 */
final class ShopInfoLoadThread extends Thread {
	final ShopInfoActivity shopInfoActivity;

	ShopInfoLoadThread(ShopInfoActivity shopInfoActivity) {
		this.shopInfoActivity = shopInfoActivity;
	}

	@Override
	public void run() {
	    super.run();
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("merchant_id", shopInfoActivity.merchantId);
	    String result = BaseDataManager.requestData("brand/obtainmerchantinfo",
	            params);
	    int code = JsonUtils.getJsonInt(result, "code");
	    if (code == 100) {
	    	// Stored before the message is sent, so the handler finds the model when it sees code
	    	// 100; other codes leave any earlier model in place.
	    	shopInfoActivity.shopInfo = ModelParser.getModel(ShopInfoModel.class, result);
	    }
	    // Sent for every outcome, so the activity always leaves its loading state through
	    // processHandlerMsg.
	    HandlerUtils.sendHandlerMessage(shopInfoActivity.getHandler(), 0, code,
	            JsonUtils.getJsonString(result, "msg"));
	}
}
