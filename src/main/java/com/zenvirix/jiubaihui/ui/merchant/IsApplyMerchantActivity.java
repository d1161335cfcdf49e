/*
 * Shows a merchant-application page in a WebView above one action button whose label, enabled
 * state and click target depend on merchant info fetched from the server. loadData runs the
 * request on a worker thread, stores the parsed model in merchantInfo and posts the response code
 * to the handler. processHandlerMsg then sets the load state, loads the model's link URL and picks
 * the button text. Data is fetched on page load, again on every resume, and after the payment
 * screen (request 11) returns RESULT_OK. The click listener reads merchantInfo, so it assumes a
 * successful load has already set it.
 */
package com.zenvirix.jiubaihui.ui.merchant;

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
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.model.merchant.ApplyMerchantUrlInfoModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

public class IsApplyMerchantActivity extends HHBaseDataActivity {
	private WebView webView;
	private TextView sureText;
	/**
	 * Written on the worker thread in loadData and read on the UI thread. It is replaced only by a
	 * response with code 100, so a failed refresh keeps the previous model.
	 */
	private ApplyMerchantUrlInfoModel merchantInfo;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.shop_url_desc);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadData();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_is_apply_merchant, null);
		webView = (WebView) view.findViewById(R.id.wv_is_apply_merchant);
		sureText = (TextView) view
				.findViewById(R.id.tv_is_apply_merchant_sure);
		return view;
	}

	@Override
	public void initValues() {
		// JavaScript is turned on so the page at the model's link URL can run its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume also refreshes the button after ApplyShoperActivity or
		// ShopsGoodsInfoActivity closes, since neither result is acted on in onActivityResult.
		loadData();
	}

	@Override
	public void initListeners() {
		sureText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only is_merchant "0" does anything. Info complete with is_order_sn "1" opens
				// payment for the existing order, and "0" opens the goods page. Any other
				// is_order_sn does nothing, and incomplete info opens ApplyShoperActivity. For
				// example, is_merchant_info "1" with is_order_sn "0" starts
				// ShopsGoodsInfoActivity.
				if ("0".equals(merchantInfo.getIs_merchant())) { // 还未申请店铺
					if ("1".equals(merchantInfo.getIs_merchant_info())) {// 已经完善资料
						if ("1".equals(merchantInfo.getIs_order_sn())) {
							// 直接支付
							Intent intent = new Intent(getPageContext(),
									PayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("order_sn",
									merchantInfo.getOrder_sn());
							bundle.putInt("mark", 1);
							bundle.putString("money",
									merchantInfo.getOrder_total_fees());
							// PayActivity receives these values inside the nested "bundle" extra,
							// not as top-level extras.
							intent.putExtra("bundle", bundle);
							startActivityForResult(intent, 11);
						} else if ("0".equals(merchantInfo.getIs_order_sn())) {
							// 进入商品详情
							Intent intent = new Intent(getPageContext(),
									ShopsGoodsInfoActivity.class);
							intent.putExtra("goods_id",
									merchantInfo.getGoods_id());
							intent.putExtra("order_source", "3");
							startActivity(intent);

						}
					} else {
						// 进入完善页面
						Intent intent = new Intent(getPageContext(),
								ApplyShoperActivity.class);
						intent.putExtra("goods_id", merchantInfo.getGoods_id());
						startActivityForResult(intent, 10);
					}
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11 with RESULT_OK triggers a reload here. Request 10 results fall to
		// default, and onResume covers that refresh.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 11:
				loadData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs the network call off the UI thread. It sends what 0 with arg1 set to the response code
	 * and the "msg" text, whatever the code, so the handler always gets an answer.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				super.run();
				String result = MerchantApi.getMerchantInfo(UserUtils
						.getUserId(getPageContext()));
				int code = JsonUtils.getJsonInt(result, "code");
				if (100 == code) {
					merchantInfo = ModelParser.getModel(
							ApplyMerchantUrlInfoModel.class, result);
				}
				HandlerUtils.sendHandlerMessage(getHandler(), 0, code,
						JsonUtils.getJsonString(result, "msg"));
			};
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// Codes -1 and 100001 show the failed state. Any code other than these and 100 lands
			// in default and shows no-data; for example, code 200 gives NODATA.
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if (merchantInfo != null) {
					webView.loadUrl(merchantInfo.getLink_url());
					// Order matters: user type "4" wins over everything, then is_merchant "1",
					// goods_id "0" and is_order_sn "2". The button is enabled only when none
					// match. For example, is_merchant "0", goods_id "5" and is_order_sn "2" show
					// is_have_order disabled.
					if ("4".equals(UserUtils.getUserType(getPageContext()))) {// 当前用户级别为4，级别较高,不允许申请店铺
						sureText.setText(R.string.level_high);
						sureText.setEnabled(false);
					} else if ("1".equals(merchantInfo.getIs_merchant())) {// 已经是商家
						sureText.setText(R.string.is_buy_open_shop);
						sureText.setEnabled(false);
					} else if ("0".equals(merchantInfo.getGoods_id())) {// 关闭申请
						sureText.setText(R.string.is_close_apply);
						sureText.setEnabled(false);
					} else if ("2".equals(merchantInfo.getIs_order_sn())) {// 已有申请此店铺级别的订单
						sureText.setText(R.string.is_have_order);
						sureText.setEnabled(false);
					} else {
						sureText.setText(R.string.buy_open_shop);
						sureText.setEnabled(true);
					}

				}
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;

		default:
			break;
		}

	}

}
