/*
 * Shows the current user's system messages as a paged list and lets the user open, delete or clear
 * them. Each page is requested from "app.system/systemlist" with a fixed page size of 30. Tapping
 * a row, confirming a single delete, or confirming clear-all each start a worker thread that calls
 * the server and reports back through the shared handler. Successes arrive as what 3 (marked
 * read), 1 (one deleted) or 2 (all cleared), and failures go through
 * HandlerUtils.sendErrorMessage. processHandlerMsg then makes every UI change: it updates
 * getItems() and the adapter, toggles the clear-all label and starts follow-up screens.
 */
package com.zenvirix.jiubaihui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.SystemNewsListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.SystemNewsModel;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表界面
 */
public class SystemNewsListActivity extends
		HHBaseListViewActivity<SystemNewsModel> implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Kept so processHandlerMsg can call notifyDataSetChanged after editing getItems(); it stays
	 * null until createAdapter runs, and cases 1 and 3 of the handler depend on it.
	 */
	private SystemNewsListAdapter adapter;
	/**
	 * The top bar's "more" text, reused as the clear-all action; processHandlerMsg shows it only
	 * while the list holds items.
	 */
	private TextView clearAllView;

	@Override
	protected final void initData() {
		setPageTitle(R.string.system_news);
		HHTopViewManagerImp topBar = getTopManager().getTopViewManager();
		clearAllView = topBar.getMoreTextView();
		clearAllView.setText(R.string.clear_all);
		clearAllView.setTextColor(getResources().getColor(
				R.color.black_text));
		// Starts hidden. The click listener goes on the enclosing more layout, and onClick reacts
		// only when the clicked view's id is hh_ll_top_more.
		clearAllView.setVisibility(View.GONE);
		topBar.getMoreLayout().setOnClickListener(this);
	}

	@Override
	protected final List<SystemNewsModel> fetchPage(int pageIndex) {
		String user_id = UserUtils.getUserId(getPageContext());
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", pageIndex+"");
		params.put("page_size", "30");
		String result = BaseDataManager.requestData("app.system/systemlist", params);
		List<SystemNewsModel> list = ModelParser.getModelList(SystemNewsModel.class, result);
		return list;
	}

	@Override
	protected final BaseAdapter createAdapter(List<SystemNewsModel> list) {
		adapter = new SystemNewsListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected final void onItemClicked(final int position) {
		// position is used directly as an index into getItems(). The id is read on the UI thread
		// before the worker starts.
		final String info_id = getItems().get(position).getInfo_id();
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(),R.string.watting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserUtils.getUserId(getPageContext());
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", user_id);
				params.put("info_id", info_id);
				String result = BaseDataManager.requestData("app.system/editsystemusermsgstate", params);
				int code = JsonUtils.getJsonInt(result, "code");
				String msg = JsonUtils.getJsonString(result, "msg");
				// 100 is the success code in every response check of this class. On success,
				// processHandlerMsg's case 3 reads the row index back from arg1.
				if(code==100){
					HandlerUtils.sendHandlerMessage(getHandler(), 3, position, msg);
				}else{
					HandlerUtils.sendErrorMessage(getHandler(),code,msg);
				}
			}
		}).start();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List view positions count header rows, so only positions from headers to headers + size
		// - 1 are data rows. For example, with 1 header and 5 items, positions 1..5 are accepted
		// and map to indexes 0..4, while 0 (the header) or 6 fall through. Returning true consumes
		// the long press.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= getItems().size() - 1
						+ getPageListView().getHeaderViewsCount()) {
			showDeleteDialog(position - getPageListView().getHeaderViewsCount(),
					getString(R.string.usml_sure_delete));
			return true;
		} else {
			// Outside the data rows the long press is left unhandled and the list view's loading
			// is stopped instead.
			getPageListView().stopLoading();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// Clear-all is offered only when there is something to clear; -1 is the sentinel that
			// showDeleteDialog reads as "all".
			if (getItems() != null && getItems().size() > 0) {
				showDeleteDialog(-1,
						getString(R.string.usml_sure_clear_all));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提示删除单个项或者清空所有
	 * 
	 * @param position
	 */
	private void showDeleteDialog(final int position, String msg) {
		DialogUtils.showConfirmDialog(getPageContext(), msg,
				new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						// The confirm dialog is closed before any work starts, and a progress
						// dialog replaces it until the handler answers.
						dialog.dismiss();
						// -1 means clear all; any other value is a data index into
						// getItems().
						if (-1 == position) {
							// 清空
							final String user_id = UserUtils
									.getUserId(getPageContext());
							LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
									R.string.usml_deleting);
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									params.put("user_id", user_id);
									String result = BaseDataManager.requestData("app.system/emptysystemusermsg", params);
									int responseCode = JsonUtils.getJsonInt(result, "code");
									String responseMsg = JsonUtils.getJsonString(result, "msg");
									if (responseCode == 100) {
										// what 2 tells processHandlerMsg to treat the whole list
										// as emptied; arg1 carries the success code and obj the
										// server message for the toast.
										Message handlerMessage = getHandler().obtainMessage();
										handlerMessage.what = 2;
										handlerMessage.arg1 = responseCode;
										handlerMessage.obj = responseMsg;
										sendHandlerMessage(handlerMessage);
									} else {
										HandlerUtils.sendErrorMessage(getHandler(), responseCode,responseMsg);
									}
								}
							}).start();
						} else {
							// 删除单个
							final String info_id = getItems()
									.get(position).getInfo_id();
							// The id and user are captured on the UI thread, so the request
							// deletes the item that was confirmed.
							final String user_id = UserUtils
									.getUserId(getPageContext());
							LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
									R.string.usml_deleting);
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									params.put("info_id", info_id);
									params.put("user_id", user_id);
									String result = BaseDataManager.requestData("app.system/delsinglesystemusermsg", params);
									int responseCode = JsonUtils.getJsonInt(result, "code");
									String responseMsg = JsonUtils.getJsonString(result, "msg");
									if (responseCode == 100) {
										Message handlerMessage = getHandler().obtainMessage();
										handlerMessage.what = 1;
										handlerMessage.arg1 = responseCode;
										// Case 1 of processHandlerMsg removes getItems() at arg2,
										// so this must be a data index, not a list view position.
										handlerMessage.arg2 = position;
										handlerMessage.obj = responseMsg;
										sendHandlerMessage(handlerMessage);
									} else {
										HandlerUtils.sendErrorMessage(getHandler(), responseCode,responseMsg);
									}
								}
							}).start();
						}
					}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Any handler message, including the base class's own, ends the progress dialog.
		LoadingDialogs.getInstance().dismissProgressDialog();
		// Label visibility is recomputed from the items before the switch. Cases 1 and 2 hide it
		// again after they empty the list.
		if (getItems() != null && getItems().size() > 0) {
			clearAllView.setVisibility(View.VISIBLE);
		} else {
			clearAllView.setVisibility(View.GONE);
		}
		switch (msg.what) {
		case 1:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// remove(int) removes by index. For example, deleting index 2 of 5 items leaves 4;
			// when the last one goes, the page switches to the no-data state.
			getItems().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			if (getItems().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
				clearAllView.setVisibility(View.GONE);
			}
			break;
		case 2:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			clearAllView.setVisibility(View.GONE);
			changeLoadState(HHLoadState.NODATA);
			break;
		case 3:
			// The row is marked read locally ("1") only after the server accepted the change, so
			// the adapter redraws it as read.
			getItems().get(msg.arg1).setIs_read("1");
			adapter.notifyDataSetChanged();
			//改变读取状态
			switch (getItems().get(msg.arg1).getType()){
				case "0":
					Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
					intent.putExtra("title", getString(R.string.system_news));
					intent.putExtra("url", getItems().get(msg.arg1).getInfo_url());
					startActivity(intent);
					break;
				case "1":
					Intent intentMessage = new Intent("refresh");
					LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intentMessage);
					break;
				case "2":
					Intent intentMessage2 = new Intent("refresh");
					LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intentMessage2);
					break;
				case "3":
					Intent goodsIntent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
					goodsIntent.putExtra("goods_id",getItems().get(msg.arg1).getInfo_id());
					goodsIntent.putExtra("order_source", "1");
					startActivity(goodsIntent);
					break;
			}

			break;
		// For this branch, an arg1 of -1 shows the generic network error text; any other code
		// shows the server's message from obj.
		case 100:
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.hh_net_error);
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
