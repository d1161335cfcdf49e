/*
 * Shows the current user's collected goods in a pull-to-refresh list, fetched 30 at a time from
 * user/goodscollectlist on worker threads. Each load posts its parsed page to processHandlerMsg,
 * which drops replies from replaced loads, then either rebuilds the adapters for page 1 or appends
 * a later page. Scrolling to the bottom after a full page asks for the next one. The title's edit
 * button switches the item adapter's edit flag. A delete icon click or a long press asks for
 * confirmation and calls GoodsApi.collectGoods, after which the list reloads from page 1. Tapping
 * an item opens the goods detail, and a RESULT_OK return also reloads.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView.OnRefreshListener;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.main.MainGoodsListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员中心--->收藏商品
 */
public class UserCollectGoodsActivity extends HHBaseDataActivity implements
		OnClickListener, OnScrollListener, OnRefreshListener,
		AdapterViewClickListener {
	/**
	 * Backs the list adapters: page 1 clears and refills it in place, and later pages append. The
	 * click and delete handlers index into it by position.
	 */
	List<MainGoodsListModel> goodsList;
	private HHRefreshListView listView;
	private MainGoodsListAdapter goodsAdapter;
	/**
	 * Wraps goodsAdapter and is the adapter actually set on the list. It stays null until a
	 * non-empty page 1 arrives, and a new one is built on every page 1 reload.
	 */
	private HHMultiItemRowListAdapter multiItemAdapter;
	private View footerView;
	private TextView rightTextView;
	/**
	 * Kept across reloads, because each new goodsAdapter is given the current value.
	 */
	private boolean isEditMode;
	/**
	 * Pages start at 1. lastPageCount is the size of the latest page that loaded (a failed later
	 * page keeps the full page before it), and a value of 30 (the page_size) means another page
	 * may exist. loading is set while a load is under way; loadId numbers the loads, and a reply
	 * from a load that a later one replaced is dropped.
	 */
	int page =1;
	int lastPageCount = 0;
	/**
	 * Holds the latest accepted page reply; processHandlerMsg treats a null here as a failed load.
	 */
	List<MainGoodsListModel> loadedGoods;
	private boolean loading;
	private int loadId;
	/**
	 * Number of adapter rows up to the bottom of the visible range, worked out in onScroll and
	 * compared with the adapter count to detect the end of the list.
	 */
	private int scrollOffset = 0;
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.my_collection);
		// The title bar's right-hand text becomes the edit/done toggle; clicks on its layout reach
		// onClick.
		HHTopViewManagerImp titleView = getTopManager().getTopViewManager();
		rightTextView = titleView.getMoreTextView();
		rightTextView.setTextSize(14);
		rightTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_color));
		titleView.getMoreLayout().setOnClickListener(this);
		isEditMode = false;
		rightTextView.setText(getString(R.string.sc_edit));
		return false;
	}

	@Override
	public void onPageLoad() {
		final String userId = UserUtils.getUserId(getPageContext());
		// loading and the new id are set on the main thread before the worker starts, so any load
		// begun after this one, such as a refresh, makes this reply stale.
		loading = true;
		final int id = ++loadId;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// page is read when the thread runs, not when the load is asked for, so callers
				// set page before calling onPageLoad.
				int currentPage = page;
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				params.put("page", currentPage+"");
				params.put("page_size", "30");
				String json = BaseDataManager.requestData(
						"user/goodscollectlist", params);
				// The page goes to the handler in the message, with this load's id in arg2.
				List<MainGoodsListModel> goods = ModelParser.getModelList(
						MainGoodsListModel.class, json);
				int code = JsonUtils.getJsonInt(json, "code");
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = id;
				msg.obj = goods;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_base_refresh_listview, null);
		listView = (HHRefreshListView) view.findViewById(R.id.lv_goods_list);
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched only when four things hold: no load is under way, the last page
		// was full, the list is scrolled to its final adapter row, and scrolling has stopped.
		if (!loading && lastPageCount == 30) {
			if (scrollOffset == multiItemAdapter.getCount()) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// page goes up before the load; a failed reply for a later page steps it back
					// in processHandlerMsg.
					page++;
					onPageLoad();
				}
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: with 15 adapter rows, one header and one footer, first visible 8 and 9 visible
		// gives 8 + 9 - 1 - 1 = 15, equal to the count, so stopping there loads the next page.
		scrollOffset = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
	
	@Override
	public final void onRefresh() {
		// Back on page 1, the reply rebuilds the list and adapters; a page load still under way is
		// dropped because this call takes a newer loadId.
		page = 1;
		onPageLoad();
	}

	@Override
	public void adapterViewClick(final int position, final View view) {
		switch (view.getId()) {
		case R.id.iv_item_main_goods_del:
			DialogUtils.showConfirmDialog(getPageContext(),
					getString(R.string.is_cancel_collect_goods), new HHDialogListener() {
						
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							final String userId = UserUtils.getUserId(getPageContext());
							// position is the one the item adapter reports for the clicked delete
							// view, used directly as an index into goodsList.
							final String goodsId = goodsList.get(position).getGoods_id();
							LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String json = GoodsApi.collectGoods(userId, goodsId);
									int code = JsonUtils.getJsonInt(json, "code");
									String msgStr = JsonUtils.getJsonString(json, "msg");
									// Only code 100 sends message 20, which shows the server text
									// as a toast and reloads from page 1; other codes send an
									// error message with the code and text.
									if(100 == code){
										Message msg = getNewHandlerMessage();
										msg.what = 20;
										msg.obj = msgStr;
										sendHandlerMessage(msg);
									}else{
										HandlerUtils.sendErrorMessage(getHandler(), code, msgStr);
									}
								}
							}).start();
						}
					}, new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK==resultCode){
			switch (requestCode) {
			case 10:
				// Returning from the goods detail (request 10) reloads from page 1.
				onRefresh();
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// The toggle does nothing while no goods are loaded, so edit mode cannot be entered on
			// an empty or failed list.
			if (goodsList == null || goodsList.size() == 0) {
				return;
			}
			if (isEditMode) {
				isEditMode = false;
				rightTextView.setText(getString(R.string.sc_edit));
			} else {
				isEditMode = true;
				rightTextView.setText(getString(R.string.sc_finished));
			}
			// Only the flag on goodsAdapter changes; notifying the wrapping adapter redraws the
			// rows with the new flag.
			goodsAdapter.setIsEdit(isEditMode);
			multiItemAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, so a delete's progress dialog is cleared by its reply, or by any
		// load reply that comes in first.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// Example: a page 2 load takes id 3, then a pull to refresh takes id 4. Reply 3 is
			// ignored when it arrives, and loading stays true until reply 4 comes.
			if (msg.arg2 != loadId) {
				break;
			}
			loading = false;
			int code = msg.arg1;
			loadedGoods = (List<MainGoodsListModel>) msg.obj;
			// A null parse counts as 0 on page 1; a failed later page keeps the count before it.
			if (loadedGoods != null || page == 1) {
				lastPageCount = loadedGoods == null ? 0 : loadedGoods.size();
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
			// The footer comes off once a page is not full, which marks the end. A failed later
			// page keeps lastPageCount at 30, so the footer stays.
			if (footerView != null && listView.getFooterViewsCount() > 0 && lastPageCount != 30) {
				listView.removeFooterView(footerView);
			}
			// A null parse on page 1 shows NODATA for code 101 and FAILED for anything else. On
			// later pages it shows a toast and steps back, so the next stop at the bottom asks
			// for the page again.
			if (loadedGoods == null) {
				if (page == 1) {
					if (code == 101) {
						changeLoadState(HHLoadState.NODATA);
					} else {
						changeLoadState(HHLoadState.FAILED);
					}
				} else {
					page--;
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				}
				return;
			}
			// An empty page sets lastPageCount to 0, so scrolling asks for no more pages until a
			// refresh.
			if (loadedGoods.size() == 0) {
				if (page == 1) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.no_more_data);
				}
				return;
			}
			// Page 1 replaces the whole list and creates new adapters, so a refresh after a delete
			// shows the server's current list.
			if (page == 1) {
				changeLoadState(HHLoadState.SUCCESS);
				if (goodsList == null) {
					goodsList = new ArrayList<MainGoodsListModel>();
				} else {
					goodsList.clear();
				}
				goodsList.addAll(loadedGoods);
				// The footer is added only when the first page is full and no footer is on the
				// list; its view is inflated the first time and reused after that.
				if (lastPageCount == 30
						&& listView.getFooterViewsCount() == 0) {
					if (footerView == null) {
						footerView = View.inflate(getPageContext(),
								R.layout.hh_include_footer, null);
					}
					listView.addFooterView(footerView);
				}
				goodsAdapter = new MainGoodsListAdapter(getPageContext(), goodsList);
				goodsAdapter.setIsEdit(isEditMode);
				goodsAdapter.setListener(this);
				// Item clicks and long presses are set on this wrapping adapter rather than on the
				// list view itself.
				multiItemAdapter = new HHMultiItemRowListAdapter(getPageContext(), goodsAdapter, 2, 0, new ItemClickListener());
				multiItemAdapter.setOnItemLongClickListener(new ItemLongClickListener());
				listView.setAdapter(multiItemAdapter);
			} else {
				// Later pages add to the same list object, so only a notify is needed.
				goodsList.addAll(loadedGoods);
				multiItemAdapter.notifyDataSetChanged();
			}
			break;
		case 20:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// After a successful collectGoods call the list reloads from page 1 rather than
			// removing the row locally.
			onRefresh();
			break;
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
		}
	}
	
	private final class ItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The same confirm and collectGoods flow as the delete icon in adapterViewClick,
			// started by a long press on a row whatever the edit flag.
			DialogUtils.showConfirmDialog(getPageContext(),
					getString(R.string.is_cancel_collect_goods), new HHDialogListener() {
						
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							final String userId = UserUtils.getUserId(getPageContext());
							final String goodsId = goodsList.get(position).getGoods_id();
							LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String json = GoodsApi.collectGoods(userId, goodsId);
									int code = JsonUtils.getJsonInt(json, "code");
									String msgStr = JsonUtils.getJsonString(json, "msg");
									if(100 == code){
										Message msg = getNewHandlerMessage();
										msg.what = 20;
										msg.obj = msgStr;
										sendHandlerMessage(msg);
									}else{
										HandlerUtils.sendErrorMessage(getHandler(), code, msgStr);
									}
								}
							}).start();
						}
					}, new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					});
			// Consumes the long press, so no item click (opening the goods page) follows it.
			return true;
		}
		
	}
	
	private final class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
			// Request code 10 is checked in onActivityResult, which refreshes the list when the
			// detail page returns RESULT_OK.
			intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
			intent.putExtra("order_source", "1");
			startActivityForResult(intent, 10);
		}
		
	}
}
