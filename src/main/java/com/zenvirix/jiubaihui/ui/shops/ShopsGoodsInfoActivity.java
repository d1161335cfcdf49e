/*
 * Shows one goods item: a worker thread fetches the detail JSON for the goods_id extra into
 * goodsInfo and posts what=0 to the page handler, and processHandlerMsg then fills the gallery
 * banner, prices, comments, collect and shelf buttons, the bottom bar and the detail WebView.
 * Collect, shelf toggle, parameter load and add-to-cart follow the same pattern: a worker thread
 * calls the API and posts a coded message back, so view updates from network results happen in
 * processHandlerMsg. Adding to cart and buying go through one lazily created GoodsBuyPopup, which
 * reports the chosen quantity and spec indexes to onChooseOk. goodsInfo is the state nearly every
 * handler reads, so most actions assume a successful load has already run. The order_source extra
 * is passed to the popup, the cart request and the order confirm screen, and it also picks the
 * bottom bar and what happens after a purchase.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsCommentListAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.popup.GoodsBuyPopup;
import com.zenvirix.jiubaihui.popup.GoodsParaPopup;
import com.zenvirix.jiubaihui.imp.OnGoodsChooseOkListener;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsGalleryListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsInfoModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsParaModel;
import com.zenvirix.jiubaihui.model.shops.ShopsSpecificationModel;
import com.zenvirix.jiubaihui.model.shops.ShopsSpecificationValueListModel;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.banner.GalleryHolderCreator;
import com.zenvirix.jiubaihui.utils.banner.GalleryPageClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopsGoodsInfoActivity extends HHShareActivity implements View.OnClickListener, OnGoodsChooseOkListener {
	/**
	 * Null until the first detail request returns; it is assigned on the worker thread and then
	 * read by the handler and click code. The collect and shelf flags in it are flipped locally
	 * after those requests succeed, not reloaded.
	 */
	ShopsGoodsInfoModel goodsInfo;
	private BannerView galleryBanner;
	/**
	 * Created on the first spec, add-cart or buy tap, and shared by all three; onChooseOk
	 * dismisses it after acting on the choice.
	 */
	private GoodsBuyPopup goodsChoosePopup;
	private GoodsParaPopup goodsParameterPopup;
	/**
	 * Stays null until the parameter request returns code 100, so its null state also means "not
	 * loaded yet" for the parameter button.
	 */
	List<ShopsGoodsParaModel> goodsParaList;
	private TextView goodsNameText, markPriceText, priceText, saleNumText, specificationText, parameterText,
			allCommentText, collectText, shopCartText, shelfText, addCartText, buyText, vipText, storekeeperText;
	private WebView detailWebView;
	private HHAtMostListView commentListView;
	private RelativeLayout topLayout;
	private ImageView backImage;
	private LinearLayout priceAndSaleLayout,commentLayout,commonLayout,vipLayout,storekeeperLayout;
	private ImageView shareImage;
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.goods_info);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadGoodsInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_goods_info, null);
		topLayout = (RelativeLayout) view.findViewById(R.id.rl_goods_info_top);
		backImage = (ImageView) view.findViewById(R.id.iv_goods_info_back);
		shareImage = (ImageView) view.findViewById(R.id.iv_goods_info_share);
		galleryBanner = (BannerView) view.findViewById(R.id.banner_goods_info_gallery);
		priceAndSaleLayout = (LinearLayout)view.findViewById(R.id.ll_goods_info_goods_price_and_sale);
		goodsNameText = (TextView) view.findViewById(R.id.tv_goods_info_goods_name);
		priceText = (TextView) view.findViewById(R.id.tv_goods_info_goods_price);
		markPriceText = (TextView) view.findViewById(R.id.tv_goods_info_goods_mark_price);
		saleNumText = (TextView) view.findViewById(R.id.tv_goods_info_goods_sale_num);
		specificationText = (TextView) view.findViewById(R.id.tv_goods_info_goods_specification);
		parameterText = (TextView) view.findViewById(R.id.tv_goods_info_goods_parameter);
		commentLayout = (LinearLayout) view.findViewById(R.id.ll_goods_info_comment);
		allCommentText = (TextView) view.findViewById(R.id.tv_goods_info_all_comment);
		commentListView = (HHAtMostListView) view.findViewById(R.id.lv_goods_info_comment_list);
		detailWebView = (WebView) view.findViewById(R.id.wv_goods_info_detail);
		commonLayout  = (LinearLayout) view.findViewById(R.id.ll_goods_info_common);
		collectText = (TextView) view.findViewById(R.id.tv_goods_info_collect);
		shopCartText = (TextView) view.findViewById(R.id.tv_goods_info_shop_cart);
		shelfText = (TextView) view.findViewById(R.id.tv_goods_info_shelf);
		addCartText = (TextView) view.findViewById(R.id.tv_goods_info_add_shopping_cart);
		buyText = (TextView) view.findViewById(R.id.tv_goods_info_buy);
		vipLayout = (LinearLayout)view.findViewById(R.id.ll_goods_info_vip);
		vipText = (TextView) view.findViewById(R.id.tv_goods_info_vip);
		storekeeperLayout = (LinearLayout) view.findViewById(R.id.ll_goods_info_storekeeper);
		storekeeperText = (TextView) view.findViewById(R.id.tv_goods_info_storekeeper);
		return view;
	}

	@Override
	public void initValues() {
		// The base title bar is emptied because the inflated layout has its own top bar with back
		// and share images; the base back id is still handled in onClick.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		backImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		specificationText.setOnClickListener(this);
		parameterText.setOnClickListener(this);
		allCommentText.setOnClickListener(this);
		collectText.setOnClickListener(this);
		shopCartText.setOnClickListener(this);
		shelfText.setOnClickListener(this);
		addCartText.setOnClickListener(this);
		buyText.setOnClickListener(this);
		vipText.setOnClickListener(this);
		storekeeperText.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner is started and paused with the page lifecycle so it does not keep scrolling
		// while the page is hidden.
		if (galleryBanner != null) {
			galleryBanner.start();
		}
		if (detailWebView != null) {
			detailWebView.onResume();
		}
		// 当登录选择商品规格的时候
		if (UserUtils.isLogin(getPageContext()) && goodsInfo != null) {
			// The detail is reloaded on every resume while logged in, once a first load has filled
			// goodsInfo, so prices and the collect state follow the current user; each reload also
			// reloads the WebView.
			loadGoodsInfo();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (galleryBanner != null) {
			galleryBanner.pause();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && detailWebView != null) {
			detailWebView.onPause();
		}

	}

	/**
	 * 加载商品详情
	 */
	private void loadGoodsInfo() {
		// The user id and goods id are read on the calling thread and captured as finals for the
		// worker.
		final String userId = UserUtils.getUserId(getPageContext());
		final String goodsId = getIntent().getStringExtra("goods_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json = GoodsApi.getGoodsDetail(userId, goodsId);
				// goodsInfo is replaced even when the code is not 100; the handler checks arg1
				// before using it.
				goodsInfo = ModelParser.getModel(ShopsGoodsInfoModel.class, json);
				int code = JsonUtils.getJsonInt(json, "code");
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				// what=0 with arg1 holding the server code; processHandlerMsg branches on arg1
				// (100 success, -1 or 100001 failed, anything else no data).
				sendHandlerMessage(message);
			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed content is always allowed, so http resources load inside an https detail page.
			// The setting exists only from API 21.
			detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// Wide viewport plus overview mode fits the detail page to the screen width, and
		// SINGLE_COLUMN reflows text into one column; JavaScript and DOM storage are on for the
		// page's scripts.
		WebSettings settings = detailWebView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		detailWebView.getSettings().setJavaScriptEnabled(true);
		// This is called from the what=0 success branch, so the view is shown only after a detail
		// URL has arrived.
		detailWebView.loadUrl(goodsInfo.getGoods_detail_url());
		detailWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onChooseOk(String type, int buyNum, int specOne, int specTwo) {
		String specOneId = "0";
		String specTwoId = "0";
		if (specOne >= 0) {
			specOneId = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(specOne)
					.getSpecification_value_id();
		}
		if (specTwo >= 0) {
			specTwoId = goodsInfo.getSpecification().get(1).getSpecification_value_list().get(specTwo)
					.getSpecification_value_id();
		}
		// Type "1" adds to the cart on a worker thread; type "2" opens order confirmation. Any
		// other type does neither, and the popup is still dismissed.
		if ("1".equals(type)) {
			final String buyString = String.valueOf(buyNum);
			final String userId = UserUtils.getUserId(getPageContext());
			final String goodsId = goodsInfo.getGoods_id();
			final String specValueID1 = specOneId;
			final String specValueID2 = specTwoId;
			final String orderSource = getIntent().getStringExtra("order_source");
			// The progress dialog stays up until processHandlerMsg, which dismisses it first for
			// every message.
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.add_shop_car_img);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = GoodsApi.addShopCart(userId, goodsId, specValueID1, specValueID2, buyString,
							orderSource);
					String shopCartCount = JsonUtils.getJsonNestedString(json, "result", "shop_cart_count");
					String msg = JsonUtils.getJsonString(json, "msg");
					int code = JsonUtils.getJsonInt(json, "code");
					if (100 == code) {
						Message message = getNewHandlerMessage();
						message.what = 2;
						// On success arg1 carries the cart count from result.shop_cart_count, or 0
						// when it is missing or not a number; obj carries the server message for
						// the toast.
						message.arg1 = NumberUtils.stringToInt(shopCartCount, 0);
						message.obj = msg;
						sendHandlerMessage(message);
					} else {
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}).start();
		} else if ("2".equals(type)) {
			// 立即购买
			Intent intent = new Intent(getPageContext(), ShopsShopCartOrderConfirmActivity.class);
			// Buy-now sends the single item as a map of string ids, with "0" for an unchosen spec;
			// the map is passed as a Serializable extra, and from "1" goes along with it.
			Map<String, String> map = new HashMap<>();
			map.put("goods_id", goodsInfo.getGoods_id());
			map.put("first_specification_value_id", specOneId);
			map.put("second_specification_value_id", specTwoId);
			map.put("buy_num", String.valueOf(buyNum));
			intent.putExtra("from", "1");
			intent.putExtra("order_source", getIntent().getStringExtra("order_source"));
			intent.putExtra("map", (Serializable) map);
			// Request code 20 is matched in onActivityResult.
			startActivityForResult(intent, 20);
		}
		goodsChoosePopup.dismiss();
	}

	@Override
	protected final void onShareFinished() {

	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> stringArrayList) {
		// Any open progress dialog is dismissed when the share base class reports selected photos.
		LoadingDialogs.getInstance().dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 20:
				// After a confirmed purchase this page closes, except when order_source is "1",
				// where it stays open.
				if (!"1".equals(getIntent().getStringExtra("order_source"))) {
					this.finish();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through exitPage so the result code matches the one set by the back
		// image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 退出此页面 */
	private void exitPage() {
		// RESULT_OK is reported only when the goods is not collected at exit. A null goodsInfo
		// (still loading or failed) leaves the result unset.
		if (goodsInfo != null && "0".equals(goodsInfo.getIs_collect())) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed up front, so every message type, success or error,
		// closes whatever dialog the request opened.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				galleryBanner.setIndicatorRes(R.drawable.banner_indicator_normal,
						R.drawable.banner_indicator_selected);
				// The banner is made square at the screen width, for example 1080 by 1080 on a
				// 1080-pixel-wide screen.
				int screenWidth = ScreenUtils
						.getScreenWidth(getPageContext());
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						screenWidth, screenWidth);
				galleryBanner.setLayoutParams(lp);
				ArrayList<ShopsGoodsGalleryListModel> galleryList;
				// With no gallery images, one empty model is added so the banner still has a page.
				// No click listener is set then, so only real images open the gallery viewer.
				if (goodsInfo.getGoodsgallerylist() == null || goodsInfo.getGoodsgallerylist().size() == 0) {
					galleryList = new ArrayList<>();
					galleryList.add(new ShopsGoodsGalleryListModel());
				} else {
					galleryList = goodsInfo.getGoodsgallerylist();
					galleryBanner.setBannerPageClickListener(
							new GalleryPageClickListener(getPageContext(), galleryList));
				}
				galleryBanner.setIndicatorVisible(true);
				galleryBanner.setPages(galleryList, new BannerHolderCreator() {
					@Override
					public BannerViewHolder createViewHolder() {
						return new GalleryHolderCreator();
					}
				});
				galleryBanner.start();

				goodsNameText.setText(goodsInfo.getGoods_name());
				// User types "2", "3" and "4", or a goods flagged is_member "1", see the member
				// price with the struck-through mark price beside it. Everyone else sees only the
				// mark price as the main price. Each price is the raw string joined to the price
				// unit with no separator.
				if ("2".equals(UserUtils.getUserType(getPageContext()))
						|| "3".equals(UserUtils.getUserType(getPageContext()))
						|| "1".equals(goodsInfo.getIs_member())
						||"4".equals(UserUtils.getUserType(getPageContext()))) {
					priceText.setText(goodsInfo.getMember_price() + goodsInfo.getPrice_unit());
					markPriceText.setVisibility(View.VISIBLE);
					markPriceText.setText(
							String.format(getString(R.string.sc_format_price),
									goodsInfo.getMark_price() + goodsInfo.getPrice_unit()));
					markPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					markPriceText.setVisibility(View.GONE);
					priceText.setText(goodsInfo.getMark_price() + goodsInfo.getPrice_unit());

				}
				saleNumText.setText(String.format(getString(R.string.mp_format_buy_num), goodsInfo.getSale_num()));
				// The comment block shows only when the detail has at least one comment; a null or
				// empty list hides it.
				if (goodsInfo.getGoods_comment_list() != null && goodsInfo.getGoods_comment_list().size() > 0) {
					commentLayout.setVisibility(View.VISIBLE);
					ShopsCommentListAdapter adapter = new ShopsCommentListAdapter(getPageContext(), goodsInfo.getGoods_comment_list());
					commentListView.setAdapter(adapter);
				} else {
					commentLayout.setVisibility(View.GONE);
				}
				if ("1".equals(goodsInfo.getIs_collect())) {
					collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_collected, 0, 0);
				} else {
					collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_collect, 0, 0);
				}
				// Only user type "3" sees the shelf button. is_can_shelves "1" labels it for
				// putting the goods on the shelf, and any other value labels it for taking the
				// goods off.
				if ("3".equals(UserUtils.getUserType(getPageContext()))) {
					shelfText.setVisibility(View.VISIBLE);
					if ("1".equals(goodsInfo.getIs_can_shelves())) {
						shelfText.setText(getString(R.string.product_detail_add_shelf));
						shelfText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_add_shelf, 0, 0);
					} else {
						shelfText.setText(getString(R.string.product_detail_cut_shelf));
						shelfText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_cut_shelf, 0, 0);

					}
				} else {
					shelfText.setVisibility(View.GONE);
				}
				// order_source picks the bottom bar: "1" shows the common buttons, "2" the VIP
				// bar, "3" the storekeeper bar. Other values leave the layouts as inflated.
				switch (getIntent().getStringExtra("order_source")) {
				case "1":
					priceAndSaleLayout.setBackgroundResource(R.color.goods_red);
					commonLayout.setVisibility(View.VISIBLE);
					vipLayout.setVisibility(View.GONE);
					storekeeperLayout.setVisibility(View.GONE);
					markPriceText.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white_text));
					break;
				case "2":
					priceAndSaleLayout.setBackgroundResource(R.color.goods_vip);
					commonLayout.setVisibility(View.GONE);
					vipLayout.setVisibility(View.VISIBLE);
					storekeeperLayout.setVisibility(View.GONE);
					markPriceText.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white_text));
					break;
				case "3":
					priceAndSaleLayout.setBackgroundResource(R.color.goods_red);
					commonLayout.setVisibility(View.GONE);
					vipLayout.setVisibility(View.GONE);
					storekeeperLayout.setVisibility(View.VISIBLE);
					markPriceText.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white_text));
					break;

				default:
					break;
				}
				// Activity.isDestroyed exists only from API 17, so older devices fall back to the
				// base class's isPageAlive check before touching the WebView.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!isDestroyed()) {
						setupWebView();
					}
				} else {
					if (isPageAlive()) {
						setupWebView();
					}
				}
				break;
			// Both -1 and 100001 count as a failed load; every other non-100 code is treated as an
			// empty result.
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				// 数据为空
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		// Add-to-cart success only shows the server message; the count in arg1 is not shown here.
		case 2:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		case 3:
			// 参数加载完成，显示参数窗口
			if (goodsParaList != null) {
				onClick(parameterText);
			}
			break;

		// Collect success flips is_collect locally and swaps the icon, so a second tap sends the
		// request again from the new state; exitPage reads this flag.
		case 10:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			if ("1".equals(goodsInfo.getIs_collect())) {
				goodsInfo.setIs_collect("0");
				collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_collect, 0, 0);
			} else {
				goodsInfo.setIs_collect("1");
				collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_collected, 0, 0);
			}
			break;
		case 30:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The shelf flag is flipped locally to match the request just made, and the label and
			// icon switch to the opposite action.
			if ("1".equals(goodsInfo.getIs_can_shelves())) {
				goodsInfo.setIs_can_shelves("0");
				shelfText.setText(getString(R.string.product_detail_cut_shelf));
				shelfText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_cut_shelf, 0, 0);

			}else {
				goodsInfo.setIs_can_shelves("1");

				shelfText.setText(getString(R.string.product_detail_add_shelf));
				shelfText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_add_shelf, 0, 0);

			}
			// A local "up_goods" broadcast tells receivers in this app that the shelf state
			// changed.
			Intent intent=new Intent("up_goods");
			LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
			break;
			
		// arg1 -1 shows the generic network error text; any other code shows the server message
		// carried in obj.
		case 100:
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;

			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods_info_goods_specification:
			if (UserUtils.isLogin(getPageContext())) {
				// The same popup instance is reused, so this page is registered as its listener
				// only once.
				if (goodsChoosePopup == null) {
					goodsChoosePopup = new GoodsBuyPopup(getPageContext());
					// 设置本页面监听
					goodsChoosePopup.setOnChooseOkListener(this);
				}
				// The popup gets mode "0" for order_source "1" and "2" for any other source. The
				// add-cart and buy buttons pass "1" and "2" instead.
				String from = "0";
				if ("1".equals(getIntent().getStringExtra("order_source"))) {
					// 普通
				} else {
					from = "2";
				}
				goodsChoosePopup.bindData(goodsInfo, from, getIntent().getStringExtra("order_source"));
				goodsChoosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_goods_info_goods_parameter:
			// The first tap fetches the parameters. On success the what=3 message calls back into
			// this method, which now finds the list and opens the popup, so one tap both loads and
			// shows it.
			if (goodsParaList == null) {
				// 加载数据
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String json = GoodsApi.getGoodsParameter(goodsInfo.getGoods_id());
						int code=JsonUtils.getJsonInt(json, "code");
						String msg=JsonUtils.getJsonString(json, "msg");
						if (code==100) {
							// The list is assigned before the message is sent, so the handler's
							// re-entry into onClick sees it as non-null.
							goodsParaList = ModelParser.getModelList(ShopsGoodsParaModel.class, json);
							HandlerUtils.sendHandlerMessage(getHandler(), 3, code, msg);
						}else {
							HandlerUtils.sendErrorMessage(getHandler(), code, msg);
						}
					}
				}).start();
			}else {
				// 已经加载的数据
				if (goodsParameterPopup == null) {
					goodsParameterPopup = new GoodsParaPopup(getPageContext());
				}
				goodsParameterPopup.setParas(getPageContext(), goodsParaList);
				goodsParameterPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.tv_goods_info_all_comment:
			// 所有评论
			Intent intent = new Intent(getPageContext(), ShopsCommentListActivity.class);
			intent.putExtra("goods_id", goodsInfo.getGoods_id());
			startActivity(intent);
			break;
		case R.id.tv_goods_info_collect:
			// Collect needs a login; without one the login page opens and nothing is sent.
			if (UserUtils.isLogin(getPageContext())) {
				// 点击收藏
				final String userId = UserUtils.getUserId(getPageContext());
				final String goodsId = goodsInfo.getGoods_id();
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String json = GoodsApi.collectGoods(userId, goodsId);
						int code = JsonUtils.getJsonInt(json, "code");
						String msg = JsonUtils.getJsonString(json, "msg");
						if (100 == code) {
							Message message = getNewHandlerMessage();
							message.what = 10;
							message.obj = msg;
							sendHandlerMessage(message);
						} else {
							HandlerUtils.sendErrorMessage(getHandler(), code, msg);
						}
					}
				}).start();
			} else {
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_goods_info_shop_cart:
			// 进入购物车
			if (UserUtils.isLogin(getPageContext())) {
				startActivity(new Intent(getPageContext(), ShopsShoppingCartActivity.class));
			} else {
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_goods_info_add_shopping_cart:
			// 加入购物车
			if (UserUtils.isLogin(getPageContext())) {
				if (goodsChoosePopup == null) {
					goodsChoosePopup = new GoodsBuyPopup(getPageContext());
					// 设置本页面监听
					goodsChoosePopup.setOnChooseOkListener(this);
				}
				goodsChoosePopup.bindData(goodsInfo, "1", getIntent().getStringExtra("order_source"));
				goodsChoosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_goods_info_vip:
		case R.id.tv_goods_info_storekeeper:
		// The VIP, storekeeper and plain buy buttons all open the popup in mode "2"; they differ
		// only in which bottom bar shows them.
		case R.id.tv_goods_info_buy:
			// 点击购买
			if (UserUtils.isLogin(getPageContext())) {
				if (goodsChoosePopup == null) {
					goodsChoosePopup = new GoodsBuyPopup(getPageContext());
					// 设置本页面监听
					goodsChoosePopup.setOnChooseOkListener(this);
				}
				goodsChoosePopup.bindData(goodsInfo, "2", getIntent().getStringExtra("order_source"));
				goodsChoosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_goods_info_shelf:
			// 上下架
			final String shelfState = "1".equals(goodsInfo.getIs_can_shelves()) ? "1" : "2";
			final String goodsId = goodsInfo.getGoods_id();
			UserUtils.getUserInfo(getPageContext(), "merchant_id");
			
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			new Thread() {
				public void run() {
					super.run();
					// The user id is read inside the worker thread here, unlike the other
					// requests, which capture it before starting.
					String json = MerchantApi.updateGoodsShelves(UserUtils.getUserId(getPageContext()), goodsId, shelfState);
					int code = JsonUtils.getJsonInt(json, "code");
					String msg = JsonUtils.getJsonString(json, "msg");
					if (100 == code) {
						Message message = getHandler().obtainMessage();
						message.what = 30;
						message.obj = msg;
						message.arg1 = code;
						sendHandlerMessage(message);
					} else {
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}.start();
			break;
		case R.id.iv_goods_info_back:
		case R.id.hh_tv_base_top_back:
			exitPage();
			break;
		case R.id.iv_goods_info_share:
			// Sharing works only when is_share is "1"; otherwise the server's share warning text
			// is shown as a toast.
			if ("1".equals(goodsInfo.getIs_share())) {
				Bitmap logoBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
				String thumbImg="";
				// The first gallery image's thumbnail is the share image, or an empty string when
				// the gallery is null or empty; the bundled logo bitmap goes along as well.
				if (goodsInfo.getGoodsgallerylist()!=null&&goodsInfo.getGoodsgallerylist().size()>0) {
					thumbImg=goodsInfo.getGoodsgallerylist().get(0).getThumb_img();
				}
				showShareWindow(ShareModelFactory.buildShareModel(getPageContext(), goodsInfo.getShare_title(),
						goodsInfo.getShare_content(),
						goodsInfo.getShare_url(),thumbImg 
						,logoBitmap));
			} else {
				LoadingDialogs.getInstance().showToast(getPageContext(), goodsInfo.getShare_warn());
			}
			break;
			
		default:
			break;
		}
	}
}
