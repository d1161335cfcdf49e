/*
 * Lists a merchant's goods for one class, fetched 30 per page from "brand/goodslist", and toggles
 * each item's shelf state. page, lastPageSize and loadedGoods are shared between the worker thread
 * in onPageLoad and processHandlerMsg. Page 1 rebuilds the list and its adapters, and later pages
 * are appended. While the last page came back full, a footer is shown, and stopping at the end of
 * the list loads the next page. Pull-to-refresh sets page back to 1. A shelf toggle calls
 * MerchantApi on a thread, then flips the local flag and sends a local "up_goods" broadcast.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.main.MainGoodsListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品上下架列表
 */
public class GoodsUpAndDownListActivity extends HHBaseDataActivity
		implements AbsListView.OnScrollListener,HHRefreshListView.OnRefreshListener,AdapterViewClickListener {

	private HHRefreshListView listView;
	private HHMultiItemRowListAdapter goodsAdapter;
	private MainGoodsListAdapter mainGoodsAdapter;
	String merchantId;
	String classId;
	private View footerView;
	private List<MainGoodsListModel> goodsList;
	List<MainGoodsListModel> loadedGoods;
	/**
	 * page counts from 1. lastPageSize is the row count of the last accepted page, and a value of
	 * 30 means more rows may follow.
	 */
	int page=1;
	int lastPageSize = 0;

	@Override
	public boolean initOnCreate() {
		merchantId = getIntent().getStringExtra("merchant_id");
		classId= getIntent().getStringExtra("class_id");
		setPageTitle(R.string.choose_up_goods);
		return false;
	}

	@Override
	public void onPageLoad() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The page number is read once and sent with the reply in arg2, so the handler knows
				// which page this is.
				int currentPage = page;
				Map<String, String> params = new HashMap<String, String>();
				params.put("merchant_id", merchantId);
				params.put("class_id", classId);
				// The page size of 30 must match the 30 that the footer and scroll checks compare
				// against.
				params.put("page_size", "30");
				params.put("page",currentPage+"");
				String result = BaseDataManager.requestData(
						"brand/goodslist", params);
				int code = JsonUtils.getJsonInt(result, "code");
				// loadedGoods is replaced only on code 100, and not by a later page that a refresh
				// has since replaced. On other codes the old value stays, but the handler reads it
				// only under code 100.
				if (100 == code && currentPage <= page) {
					loadedGoods = ModelParser.getModelList(MainGoodsListModel.class,result);
					lastPageSize = loadedGoods == null ? 0 : loadedGoods.size();
				}

				Message message = getHandler().obtainMessage();
				message.what = 0;
				message.obj = JsonUtils.getJsonString(result, "msg");
				message.arg1 = code;
				message.arg2 = currentPage;
				getHandler().sendMessage(message);
			}
		}.start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.fragment_vip_shop_main, null);
		listView = (HHRefreshListView) view.findViewById(R.id.lv_vip_shop_main);
		return view;
	}

	@Override
	public void initValues() {
		listView.setDividerHeight(0);
	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void adapterViewClick(int position, View view) {
		switch (view.getId()) {
			case R.id.tv_item_main_goods_shelf:
				// A row whose is_in_store is "1" is sent "2", and any other value is sent "1".
				if ("1".equals(goodsList.get(position).getIs_in_store())) {
					updateGoodsShelf("2", position);
				}else {
					updateGoodsShelf("1", position);
				}
				break;
		}
	}

	private void updateGoodsShelf(final String shelfState, final int position) {
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(),R.string.watting);
		new Thread(){
			@Override
			public void run() {
				super.run();
				String result = MerchantApi.updateGoodsShelves(UserUtils.getUserId(getPageContext()),
						goodsList.get(position).getGoods_id(), shelfState);
				int code = JsonUtils.getJsonInt(result, "code");
				String msg = JsonUtils.getJsonString(result, "msg");
				if (100 == code) {
					Message message = getHandler().obtainMessage();
					message.what = 1;
					message.obj = msg;
					message.arg1 = code;
					// The row position travels in arg2 so the handler can flip the flag on that
					// row.
					message.arg2 = position;
					getHandler().sendMessage(message);
				}else {
					HandlerUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every reply closes the progress dialog, including list pages that show none.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:// 商品列表
			// A reply for a later page that a pull-to-refresh has since replaced is dropped.
			if (msg.arg2 > page) {
				break;
			}
			switch (msg.arg1) {
				case -1:
				case 100001:
					// A later page that fails keeps the rows shown and is asked for again on the
					// next scroll.
					if (page==1) {
						changeLoadState(HHLoadState.FAILED);
					}else {
						// Winding page back lets the same page be requested again. For example, a
						// failed page 3 sets page to 2, and the next scroll to the end raises it
						// to 3 again.
						page = msg.arg2 - 1;
						LoadingDialogs.getInstance().showToast(getPageContext(),R.string.hh_net_error);
					}
					break;
				case 100:
					changeLoadState(HHLoadState.SUCCESS);
					if (listView!=null) {
						listView.onRefreshComplete();
					}

					// Once a page returns fewer than 30 rows, the footer is removed. For example,
					// a page 2 with 12 rows sets lastPageSize to 12, so the footer goes and
					// scrolling no longer loads.
					if (footerView != null &&
							listView.getFooterViewsCount() > 0
							&& lastPageSize != 30) {
						listView.removeFooterView(footerView);
					}

					if (loadedGoods == null) {
						//网络异常
						if (page==1) {
							changeLoadState(HHLoadState.FAILED);
						}else {
							LoadingDialogs.getInstance().showToast(getPageContext(),R.string.hh_net_error);
						}

					}else if(loadedGoods.size() == 0){
						//没有更多数据
						if (page==1) {
							changeLoadState(HHLoadState.NODATA);
						}else {
							LoadingDialogs.getInstance().showToast(getPageContext(),R.string.no_more_data);
						}
					}else {
						// Page 1, from the first load or a refresh, clears and refills goodsList
						// and builds new adapters around it.
						if (page==1) {
							changeLoadState(HHLoadState.SUCCESS);
							//下拉刷新,或者第一次加载
							if (goodsList == null) {
								goodsList = new ArrayList<>();
							}else {
								goodsList.clear();
							}
							goodsList.addAll(loadedGoods);

							//添加脚标

							if (lastPageSize==30&&
									listView.getFooterViewsCount()==0) {
								if (footerView == null) {
									footerView = View.inflate(
											getPageContext(),
											R.layout.hh_include_footer, null);
								}
								listView.addFooterView(footerView);
							}

							mainGoodsAdapter = new MainGoodsListAdapter(getPageContext(), goodsList);
							mainGoodsAdapter.setType(1);
							mainGoodsAdapter.setListener(this);
							goodsAdapter = new HHMultiItemRowListAdapter(
									getPageContext(),
									mainGoodsAdapter,
									2, 0, new EmptyItemClickListener());
							listView.setAdapter(goodsAdapter);
						}else {
							// Later pages append to the existing list and only notify the adapter.
							goodsList.addAll(loadedGoods);
							goodsAdapter.notifyDataSetChanged();
						}

					}
					break;

				// Other codes show NODATA on page 1, or a no_more_data toast later on, without
				// winding page back.
				default:
					if (page==1) {
						changeLoadState(HHLoadState.NODATA);
					}else {
						LoadingDialogs.getInstance().showToast(getPageContext(),R.string.no_more_data);
					}
					break;
			}
			break;
			case 1:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
				//通知主页面刷新
				Intent intent = new Intent("up_goods");
				// 发送广播
				LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
				// After a successful call, the local flag flips between "1" and "0" and both
				// adapters redraw.
				if ("1".equals(goodsList.get(msg.arg2).getIs_in_store())) {
					goodsList.get(msg.arg2).setIs_in_store("0");
				}else {
					goodsList.get(msg.arg2).setIs_in_store("1");
				}
				mainGoodsAdapter.notifyDataSetChanged();
				goodsAdapter.notifyDataSetChanged();
				break;
		case 100:
			switch (msg.arg1) {
				case -1:
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.net_error);
					break;
				default:
					LoadingDialogs.getInstance().showToast(getPageContext(),(String)msg.obj);
					break;
			}
			break;
		}
	}

	/**
	 * Row taps are ignored; item actions reach the page through adapterViewClick.
	 */
	private final class EmptyItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到最后一行且停止滚动时加载下一页
		if (lastPageSize == 30
			    && lastVisibleIndex == goodsAdapter.getCount()
			    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			page++;
			onPageLoad();
		}
	}

	private int lastVisibleIndex = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer views are subtracted so the index counts only adapter rows.
		lastVisibleIndex = firstVisibleItem + visibleItemCount
		        - listView.getHeaderViewsCount()
		        - listView.getFooterViewsCount();
	}

	@Override
	public final void onRefresh() {
		// Resetting page makes processHandlerMsg drop any reply still in flight for a higher page.
		page=1;
		onPageLoad();
	}
}
