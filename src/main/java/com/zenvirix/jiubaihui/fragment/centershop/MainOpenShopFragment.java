/*
 * Open-shop page whose content depends on the user type from UserUtils: type "4" gets an invite
 * screen with a background image and a share button, and other users get a web page plus a buy
 * button. On page load and each time the page is shown again, one of two worker threads fetches
 * either share info into shareModel or application info into applyInfo. The fetched value is
 * stored only when the response code is 100. The code and server message then go to
 * processHandlerMsg, which sets the load state and, on 100, fills the views from the stored model.
 * The button either opens a share window or follows applyInfo's flags to payment, goods detail or
 * the apply form. A successful payment result triggers a reload.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.model.merchant.ApplyMerchantUrlInfoModel;
import com.zenvirix.jiubaihui.model.merchant.ShopShareModel;
import com.zenvirix.jiubaihui.popup.ShopShareCodePopup;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.merchant.ApplyShoperActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.HashMap;

/**
 * 开店界面
 *
 */
public class MainOpenShopFragment extends HHBaseDataFragment {

	private WebView webView;
	private TextView openShopButton;
	/**
	 * Set only by loadShareInfo on code 100, and read by processHandlerMsg, the share button and
	 * the save-code popup.
	 */
	private ShopShareModel shareModel;
	/**
	 * Set only by loadApplyInfo on code 100; its flags drive both the button text in
	 * processHandlerMsg and the button's click route.
	 */
	private ApplyMerchantUrlInfoModel applyInfo;
	private ImageView backgroundImage;
	private ImageView qrCodeImage;
	private FrameLayout openShopLayout;
	/**
	 * Built on the first save-code tap and reused afterwards, so later taps show the popup made
	 * with the shareModel available at that first tap.
	 */
	private ShopShareCodePopup sharePopup;

	@Override
	public boolean initOnCreate() {
		// User type "4" hides the base title bar; the same "4" check recurs in every method below,
		// which keeps the two layouts apart.
		if ("4".equals(UserUtils.getUserType(getPageContext()))) {
			getBaseTopLayout().setVisibility(View.GONE);
		} else {
			getBaseTopLayout().setVisibility(View.VISIBLE);
			setPageTitle(R.string.open_shop_desc);
		}
		return false;
	}

	@Override
	public void onPageLoad() {
		if ("4".equals(UserUtils.getUserType(getPageContext()))) {
			loadShareInfo();
		} else {
			loadApplyInfo();
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.fragment_main_open_shop, null);
		webView = (WebView) view.findViewById(R.id.wv_main_open_shop);
		openShopButton = (TextView) view.findViewById(R.id.tv_main_open_shop);
		backgroundImage = (ImageView) view.findViewById(R.id.img_main_open_bg);
		qrCodeImage = (ImageView) view.findViewById(R.id.img_main_open_code);
		openShopLayout = (FrameLayout) view
				.findViewById(R.id.fl_main_open_shop);
		return view;
	}

	@Override
	public void initValues() {
		// Sets the initial button text and which of the web view and the invite layout is visible;
		// processHandlerMsg updates them again once data arrives.
		if ("4".equals(UserUtils.getUserType(getPageContext()))) {
			openShopButton.setText(R.string.now_invite);
			webView.setVisibility(View.GONE);
		} else {
			openShopButton.setText(R.string.buy_open_shop);
			openShopLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
	}
	

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refetches every time the fragment becomes visible again, so the page shows current share
		// or application data rather than what was loaded first.
		if (!isHidden()) {
			if ("4".equals(UserUtils.getUserType(getPageContext()))) {
				loadShareInfo();
			} else {
				loadApplyInfo();
			}
		}
	}

	@Override
	public void initListeners() {
		openShopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("4".equals(UserUtils.getUserType(getPageContext()))) {
					Bitmap shareLogo = BitmapFactory
							.decodeResource(getResources(), R.mipmap.share_logo);
					final HHShareModel shareInfo = ShareModelFactory
							.buildShareModel(getPageContext(),
									shareModel.getShare_title(),
									shareModel.getShare_content(),
									shareModel.getShare_url(), "", shareLogo);
					final HashMap<Integer, HHShareItemInfo> shareItems = buildShareItems();
					shareInfo.setWxShareType(0);
					shareInfo.setQqShareType(0);
					shareInfo.setSinaShareType(0);
					ShareManager.getInstance().showShareWindow(getActivity(), shareInfo, shareItems,
							new HHShareActivity.OnShareItemClickListener() {
								@Override
								public void onShareItemClick(int position) {
									// Positions are the last values given in buildShareItems. 0 to
									// 3 are passed straight on as the share platform, and 100 is
									// the save-code item.
									switch (position) {
									case 0:
										ShareManager.getInstance().share(
												getActivity(),
												ShareManager.PLATFORM_WECHAT,
												shareInfo);
										break;
									case 1:
										ShareManager.getInstance().share(
												getActivity(),
												ShareManager.PLATFORM_WECHAT_MOMENTS,
												shareInfo);
										break;
									case 2:
										ShareManager.getInstance().share(
												getActivity(),
												ShareManager.PLATFORM_QQ,
												shareInfo);
										break;
									case 3:
										ShareManager.getInstance().share(
												getActivity(),
												ShareManager.PLATFORM_SINA,
												shareInfo);
										break;
									case 100:// 保存图片
										// The code popup is shown below the top bar only when
										// requestPermissionsIfNeeded returns false for the
										// storage-write permission.
										String permissionInfo = Manifest.permission.WRITE_EXTERNAL_STORAGE;
										String info = getString(R.string.please_open_read);
										if (!requestPermissionsIfNeeded(
												new String[] { permissionInfo },
												info)) {
											if (null == sharePopup) {
												sharePopup = new ShopShareCodePopup(
														getPageContext(),
														shareModel,2);
											}
											sharePopup
													.showAsDropDown(
															getBaseTopLayout(),
															0,
															0);
										}
										break;
									default:
										break;
									}
								}
							});
				} else {
					// The walk starts only when is_merchant is "0". With is_merchant_info and
					// is_order_sn both "1", the existing order is paid (mark 1, request 10). With
					// is_merchant_info "1" but no order, goods detail opens with order_source "3".
					// With any other is_merchant_info value, the apply form opens. When
					// is_merchant is not "0", a tap does nothing.
					if ("0".equals(applyInfo.getIs_merchant())) {
						if ("1".equals(applyInfo.getIs_merchant_info())) {
							if ("1".equals(applyInfo.getIs_order_sn())) {
								Intent intent = new Intent(getPageContext(),
										PayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("order_sn",
										applyInfo.getOrder_sn());
								bundle.putInt("mark", 1);
								bundle.putString("money",
										applyInfo.getOrder_total_fees());
								intent.putExtra("bundle", bundle);
								// Request code 10 is matched in onActivityResult, which reloads
								// applyInfo after a successful payment.
								startActivityForResult(intent, 10);
							} else {
								Intent intent = new Intent(getPageContext(),
										ShopsGoodsInfoActivity.class);
								intent.putExtra("goods_id",
										applyInfo.getGoods_id());
								intent.putExtra("order_source", "3");
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(getPageContext(),
									ApplyShoperActivity.class);
							intent.putExtra("goods_id", applyInfo.getGoods_id());
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 10 triggers a reload, so a cancelled payment leaves the page
		// as it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
				loadApplyInfo();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取开店信息
	 */
	private void loadApplyInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// When the code is not 100, applyInfo keeps its previous value; the code and the
				// server's msg text are passed on through HandlerUtils either way.
				String json = MerchantApi.getMerchantInfo(UserUtils
						.getUserId(getPageContext()));
				int code = JsonUtils.getJsonInt(json, "code");
				if (100 == code) {
					applyInfo = ModelParser.getModel(
							ApplyMerchantUrlInfoModel.class, json);
				}
				HandlerUtils.sendHandlerMessage(getHandler(),0, code, JsonUtils.getJsonString(json, "msg"));
			}
		}.start();
	}

	/**
	 * 获取店铺分享信息
	 */
	private void loadShareInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Same pattern as loadApplyInfo: shareModel is replaced only on code 100, and the
				// code always reaches processHandlerMsg.
				String json = MerchantApi.getFounderUrl("2",
						UserUtils.getUserId(getPageContext()));
				int code = JsonUtils.getJsonInt(json, "code");
				if (100 == code) {
					shareModel = ModelParser
							.getModel(ShopShareModel.class, json);
				}
				HandlerUtils.sendHandlerMessage(getHandler(),0, code, JsonUtils.getJsonString(json, "msg"));
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// For type "4" the top bar is hidden again and the invite screen is filled from
			// shareModel. For other users the applyInfo web page is loaded. The button is disabled
			// with is_buy_open_shop when is_merchant is "1", disabled with is_close_apply when
			// goods_id is "0", and otherwise enabled with buy_open_shop.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if ("4".equals(UserUtils.getUserType(getPageContext()))) {
					getBaseTopLayout().setVisibility(View.GONE);
					ImageLoader.loadImage(
							getPageContext(), R.drawable.default_img,
									shareModel.getBack_img(), backgroundImage);
					openShopButton.setText(R.string.now_invite);
					webView.setVisibility(View.GONE);
				}else{
					if (null!=applyInfo) {
						setPageTitle(R.string.open_shop_desc);
						getBaseTopLayout().setVisibility(View.VISIBLE);
						webView.loadUrl(applyInfo.getLink_url());
						if ("1".equals(applyInfo.getIs_merchant())) {
							openShopButton.setText(R.string.is_buy_open_shop);
							openShopButton.setEnabled(false);
						} else {
							if ("0".equals(applyInfo.getGoods_id())) {
								openShopButton
										.setText(R.string.is_close_apply);
								openShopButton.setEnabled(false);
							} else {
								openShopButton
										.setText(R.string.buy_open_shop);
								openShopButton.setEnabled(true);
							}
						}
					}
				}
				break;
			// Codes 100001 and -1 both count as failures; any other non-100 code is shown as no
			// data.
			case 100001:
			case -1:
				changeLoadState(HHLoadState.FAILED);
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
	
	/**
	 * 分享参数
	 */
	public static HashMap<Integer, HHShareItemInfo> buildShareItems() {
		HashMap<Integer, HHShareItemInfo> items = new HashMap<Integer, HHShareItemInfo>();
		HHShareItemInfo shareItem01 = new HHShareItemInfo(R.drawable.hh_share_wx,
				R.string.share_wx,
				0,
				0);
		HHShareItemInfo shareItem02 = new HHShareItemInfo(
				R.drawable.hh_share_icon_wxfriend,
				R.string.share_wx_timeline,
				1,
				1);
		HHShareItemInfo shareItem03 = new HHShareItemInfo(R.drawable.hh_share_qq,
				R.string.share_qq,
				2,
				2);

		HHShareItemInfo shareItem04 = new HHShareItemInfo(
				R.drawable.hh_share_sina, R.string.share_sina,
				3,
				3);

		HHShareItemInfo shareItem05 = new HHShareItemInfo(R.drawable.save_code,
				R.string.save_code,
				4,
				100);
		items.put(0, shareItem01);
		items.put(1, shareItem02);
		items.put(2, shareItem03);
		items.put(3, shareItem04);
		items.put(4, shareItem05);
		return items;
	}

}
