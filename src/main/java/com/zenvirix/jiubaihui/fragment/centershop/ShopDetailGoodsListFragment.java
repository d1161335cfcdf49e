/*
 * Shows one merchant's goods in a paged pull-to-refresh list and handles the buttons inside each
 * row. The base list fragment is fed by the overrides here: fetchPage requests one page for the
 * merchant id read in initData, createAdapter routes row-button taps back to adapterViewClick, and
 * getPageSize reports 30 rows per page. The shelf button sends its request on a worker thread and
 * passes the result to processHandlerMsg through the fragment's handler. A successful result is
 * announced with a local "up_goods" broadcast.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.merchant.ShopDetailGoodsListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商家详情中的商品列表
 */
public class ShopDetailGoodsListFragment extends
		HHBaseRefreshListViewFragement<MainGoodsListModel> implements
		AdapterViewClickListener {

	/**
	 * Set once from the "merchant_id" argument in initData and sent with every page request.
	 */
	private String merchantId;

	@Override
	protected final void initData() {
		// fetchPage depends on this field, so initData has to run before any page is requested; if
		// the argument is missing, the field stays null.
		merchantId = getArguments().getString("merchant_id");

		// Tapping the empty-list view switches back to the loading state, which retries the load.
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
		// Clears the base top layout so nothing is shown above the list.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected final List<MainGoodsListModel> fetchPage(int page) {
		Map<String, String> params = new HashMap<>();
		params.put("merchant_id", merchantId);
		// Keep this equal to getPageSize, which also returns 30, so the size sent to the server
		// matches the size the list is told about.
		params.put("page_size", "30");
		params.put("page", String.valueOf(page));

		return ModelParser.getModelList(MainGoodsListModel.class, BaseDataManager
				.requestData("brand/merchantgoodslist", params));
	}

	@Override
	protected final BaseAdapter createAdapter(List<MainGoodsListModel> dataList) {
		ShopDetailGoodsListAdapter adapter = new ShopDetailGoodsListAdapter(
				getPageContext(), dataList);
		// Registering the fragment lets the adapter forward taps on buttons inside a row to
		// adapterViewClick, together with the row position.
		adapter.setListener(this);
		return adapter;
	}

	@Override
	protected final int getPageSize() {
		return 30;
	}

	@Override
	protected final void onItemClicked(int position) {
		// 跳转到商品详情
		Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
		// The position indexes getItems() directly.
		intent.putExtra("goods_id", getItems().get(position).getGoods_id());
		intent.putExtra("order_source", "1");
		startActivity(intent);
	}

	@Override
	public void initValues() {
		super.initValues();
		// 设置分割线高度为0
		getRefreshListView().setDividerHeight(0);
	}

	@Override
	public void adapterViewClick(final int position, View view) {
		switch (view.getId()) {
			case R.id.img_item_goods_list_obtained:
				// The id is read on the UI thread before the worker starts, so the thread only
				// carries the id string.
				final String goodsId = getItems().get(position).getGoods_id();
				// The dialog stays up until processHandlerMsg dismisses it when the result message
				// arrives.
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
				new Thread() {
					public void run() {
						super.run();
						String result = MerchantApi.updateGoodsShelves(UserUtils.getUserId(getPageContext()),
								goodsId, "2");
						int code = JsonUtils.getJsonInt(result, "code");
						String msg = JsonUtils.getJsonString(result, "msg");
						// Success is posted with what 0 and the code in arg1; any other code goes
						// out as the error message (what 100).
						if (100 == code) {
							HandlerUtils.sendHandlerMessage(getHandler(), 0, code, msg);
						} else {
							HandlerUtils.sendErrorMessage(getHandler(), code, msg);
						}
					}
				}.start();
				break;
			case R.id.img_item_goods_list_share:
				// 分享
				ShareManager.getInstance().share(getActivity(),
						ShareModelFactory.buildShareModel(getPageContext(),
								getItems().get(position).getShare_title(), getItems().get(position).getShare_content(),
								getItems().get(position).getShare_url(), getItems().get(position).getGoods_img(), null));
				break;
			default:
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed first for every message, so the one opened in adapterViewClick
		// closes whether the request succeeded or failed.
		LoadingDialogs.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
			case 0:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
				// Any receiver registered for "up_goods" with the local broadcast manager is told
				// that a goods item was changed.
				Intent intent = new Intent("up_goods");
				LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
				break;
			case 100:
				// arg1 carries the response code. A value of -1 shows the generic network-error
				// string, and any other value shows the server's msg text. For example, a response
				// code of 5 arrives as what 100 with arg1 5, and its msg is toasted as it is.
				switch (msg.arg1) {
					case -1:
						LoadingDialogs.getInstance().showToast(getPageContext(), R.string.net_error);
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
}
