/*
 * Shows the VIP info page: loadVipInfo fetches the user's VIP status from "user/vipinfo" on a
 * background thread and posts the reply code to processHandlerMsg under what 0. On code 100 the
 * page loads the returned link into the WebView and sets the bottom button's text and enabled
 * state from the status flags and the stored user type. A click opens either the goods page for
 * the VIP item or the pay page for a pending order. A RESULT_OK return from payment runs the fetch
 * again. vipInfo is written on the worker thread and read on the handler thread and in the click
 * listener.
 */
package com.zenvirix.jiubaihui.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.main.OpenVipModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 开通VIP
 */
public class OpenVipUrlActivity extends HHBaseDataActivity {

	private WebView webView;
	private TextView sureButton;
	private OpenVipModel vipInfo;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.vip_info);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadVipInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_is_apply_merchant, null);
		webView = (WebView) view.findViewById(R.id.wv_is_apply_merchant);
		sureButton = (TextView) view
				.findViewById(R.id.tv_is_apply_merchant_sure);
		return view;
	}

	@Override
	public void initValues() {
		// JavaScript is turned on for the page loaded from the link URL that the server returns.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void initListeners() {
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button acts only when is_vip is "0". If is_order_sn is "0", it opens the
				// goods page with order_source "2". If it is "1", it goes to payment for the
				// existing order. Any other value does nothing.
				if ("0".equals(vipInfo.getIs_vip())) {// 当前不是VIP，判断是否购买
					if ("0".equals(vipInfo.getIs_order_sn())) {
						// 跳转到开通VIP页面
						Intent intent = new Intent(getPageContext(),
								ShopsGoodsInfoActivity.class);
						intent.putExtra("goods_id", vipInfo.getGoods_id());
						intent.putExtra("order_source", "2");
						startActivity(intent);
					} else if ("1".equals(vipInfo.getIs_order_sn())) {
						// 去支付
						Intent intent = new Intent(getPageContext(),
								PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("order_sn", vipInfo.getOrder_sn());
						bundle.putInt("mark", 1);
						bundle.putString("money",
								vipInfo.getOrder_total_fees());
						intent.putExtra("bundle", bundle);
						// Request code 10 is the value onActivityResult checks before it reloads.
						startActivityForResult(intent, 10);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from payment triggers the reload.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
				loadVipInfo();
				break;
			}
		}
	}

	private void loadVipInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String userId = UserUtils.getUserId(getPageContext());
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				String result = BaseDataManager.requestData(
						"user/vipinfo", params);
				int code = JsonUtils.getJsonInt(result, "code");
				// vipInfo is replaced only on code 100; on any other code the earlier model stays.
				if (100 == code) {
					vipInfo = ModelParser.getModel(OpenVipModel.class,result);
				}
				HandlerUtils.sendHandlerMessage(getHandler(), 0, code,
						JsonUtils.getJsonString(result, "msg"));
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:// VIP详情
			switch (msg.arg1) {
			// Codes -1 and 100001 mark the page FAILED, and any other code except 100 marks it
			// NODATA.
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if (vipInfo != null) {
					webView.loadUrl(vipInfo.getLink_url());
					// User types "4" and "3" always get the level_high label and a disabled
					// button. For other types the checks run in order: already VIP, then goods_id
					// "0" (applications closed), then is_order_sn "2". Only when none of these
					// match is the upgrade button enabled.
					if (!"4".equals(UserUtils.getUserType(getPageContext()))
							&& !"3".equals(UserUtils.getUserType(getPageContext()))) {
						if ("1".equals(vipInfo.getIs_vip())) {
							sureButton.setText(R.string.is_vip);
							sureButton.setEnabled(false);
						} else if ("0".equals(vipInfo.getGoods_id())) {
							sureButton.setText(R.string.is_close_apply);
							sureButton.setEnabled(false);
						} else if ("2".equals(vipInfo.getIs_order_sn())) {
							sureButton.setText(R.string.is_have_order);
							sureButton.setEnabled(false);
						} else {
							sureButton.setText(R.string.now_upgrade);
							sureButton.setEnabled(true);
						}
					} else {
						sureButton.setText(R.string.level_high);
						sureButton.setEnabled(false);
					}
				}
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		}
	}

}
