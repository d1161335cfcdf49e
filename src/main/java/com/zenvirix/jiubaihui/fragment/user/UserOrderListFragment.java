/*
 * Lists a user's orders page by page, either as a shop's orders or as personal ones depending on
 * the "isShoper" argument, and turns the row buttons into actions. The button's visible label
 * picks the action. The payment, after-sale, comment and logistics-number screens open for a
 * result. Cancel, confirm receipt and delete go through a confirm dialog and an OrderStateRunnable
 * thread. Results come back through onActivityResult or processHandlerMsg, and a local broadcast
 * registered in initData also triggers refreshData.
 */
package com.zenvirix.jiubaihui.fragment.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.UserOrderListAdapter;
import com.zenvirix.jiubaihui.api.UserApi;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.order.UserOrderListModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsAddCommentActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsApplyForAfterSaleActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsLogisticsListActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsRefundClassActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderInfoActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.List;

public class UserOrderListFragment extends
		HHBaseRefreshListViewFragement<UserOrderListModel> implements
		AdapterViewClickListener {

	private UserOrderListAdapter adapter;
	/**
	 * Index of the row whose button was tapped last. onActivityResult updates that row's state, so
	 * this must be set before any screen is opened for a result.
	 */
	private int selectedPosition = 0;
	private OrderStateReceiver receiver;
	/**
	 * Kept so that onDestroy unregisters the receiver from the same manager it was registered
	 * with.
	 */
	private LocalBroadcastManager broadcastManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created in initData, and this check covers the fragment being
        // destroyed before that ran.
        if(receiver!=null){
            broadcastManager.unregisterReceiver(receiver);
        }
    }

	@Override
	protected final List<UserOrderListModel> fetchPage(int page) {
		String state = getArguments().getString("order_state");
		String userId = getArguments().getString("user_id");
		String json;
		// The last argument to getOrderList is "1" for a shop's orders and "0" for personal ones.
		// The same flag makes createAdapter call setType(1).
		if (getArguments().getBoolean("isShoper", false)) {
			json = UserApi.getOrderList(userId, state, page, "1");
		} else {
			// 个人订单
			json = UserApi.getOrderList(userId, state, page, "0");
		}
		// The parsed rows are returned directly as the page, with no check of the response code
		// here.
		return ModelParser.getModelList(UserOrderListModel.class, json);
	}

	@Override
	protected final BaseAdapter createAdapter(List<UserOrderListModel> data) {
		adapter = new UserOrderListAdapter(getPageContext(), data, this);
		if (getArguments().getBoolean("isShoper", false)) {
			adapter.setType(1);
		}
		return adapter;
	}

	@Override
	protected final void onItemClicked(int position) {
		Intent intent = new Intent(getPageContext(), UserOrderInfoActivity.class);
		intent.putExtra("order_id", getItems().get(position).getOrder_id());
		startActivity(intent);
	}

	@Override
	protected final void initData() {
		getBaseTopLayout().removeAllViews();
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the empty-state view puts the page back into the LOADING state.
						changeLoadState(HHLoadState.LOADING);
					}
				});
		// 接收订单状态修改广播，刷新列表
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action name makes the list reload, so the sender must use
		// exactly the same string.
		filter.addAction("edit_goods_order_state_success");
		receiver = new OrderStateReceiver();
		broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
		// the receiver.
		broadcastManager.registerReceiver(receiver, filter);

	}

	@Override
	public void initValues() {
		super.initValues();
		// The divider height is given as 8 dp and converted to pixels for the screen density.
		getRefreshListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 8));
	}

	@Override
	protected final int getPageSize() {
		return 30;
	}

	@Override
	public void adapterViewClick(final int position, View view) {
		// Only the two row button ids are handled. Any other view id does nothing.
		switch (view.getId()) {
		case R.id.tv_goods_order_list_btn_1:
		case R.id.tv_goods_order_list_btn_2:
			selectedPosition = position;
			// The action is chosen by comparing the button's trimmed text with string resources,
			// so the adapter must set its labels from those same resources. Each check is a
			// separate if, so a label that matches none does nothing.
			String label = ((TextView) view).getText().toString().trim();
			// 付款
			if (getString(R.string.go_to_pay).equals(label)) {
				Intent intent = new Intent(getPageContext(),PayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_sn", getItems().get(position).getOrder_no());
				// mark 1, the order number and the total fee go to PayActivity inside a nested
				// bundle under the key "bundle".
				bundle.putInt("mark", 1);
				bundle.putString("money", getItems().get(position).getOrder_total_fees());
				intent.putExtra("bundle", bundle);
				// Request code 10 makes onActivityResult set this row's state to "2" on success.
				startActivityForResult(intent, 10);
			}
			// 取消订单
			if (label.equals(getString(R.string.cancel_order))) {
				DialogUtils.showConfirmDialog(getPageContext(),
						getString(R.string.is_cancel_order),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								String userId = UserUtils.getUserId(getPageContext());
								String orderId = getItems().get(position)
										.getOrder_id();
								LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
								// State "6" is sent for a cancel. The result arrives later in
								// processHandlerMsg.
								new Thread(new OrderStateRunnable(
										UserOrderListFragment.this, orderId, "6",
										userId)).start();
								dialog.dismiss();
							}
						}, new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {

								dialog.dismiss();
							}
						});
			}
			// 查看物流
			if (label.equals(getString(R.string.view_logistics))) {

				Intent intent = new Intent(getPageContext(),
						ShopsLogisticsListActivity.class);
				intent.putExtra("logistics_number", getItems().get(position)
						.getLogistics_number());
				intent.putExtra("logistics_company", getItems().get(position)
						.getLogistics_company());
				startActivity(intent);
			}
			// 确认收货
			if (label.equals(getString(R.string.confirm_receive))) {
				DialogUtils.showConfirmDialog(getPageContext(),
						getString(R.string.is_receive_goods),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								String userId = UserUtils.getUserId(getPageContext());
								String orderId = getItems().get(position)
										.getOrder_id();
								LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
								new Thread(new OrderStateRunnable(
										UserOrderListFragment.this, orderId, "4",
										userId)).start();
								dialog.dismiss();
							}
						}, new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {

								dialog.dismiss();
							}
						});

			}
			// 去评价
			if (label.equals(getString(R.string.go_to_comment))) {
				Intent intent = new Intent(getPageContext(),
						ShopsAddCommentActivity.class);
				intent.putExtra("order_id", getItems().get(position)
						.getOrder_id());
				intent.putExtra("list", getItems().get(position)
						.getOrder_goods_list());
				// Request code 11 marks the row with state "5" when the comment screen returns
				// RESULT_OK.
				startActivityForResult(intent, 11);
			}
			// 删除
			if (label.equals(getString(R.string.delete))) {
				DialogUtils.showConfirmDialog(getPageContext(),
						getString(R.string.is_delete_order),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								String userId = UserUtils.getUserId(getPageContext());
								String orderId = getItems().get(position)
										.getOrder_id();
								LoadingDialogs.getInstance().showProgressDialog(getPageContext(),R.string.hh_loading);
								// State "7" is sent for a delete. On success the whole list
								// reloads instead of the row being removed locally.
								new Thread(new OrderStateRunnable(
										UserOrderListFragment.this, orderId, "7",
										userId)).start();
								dialog.dismiss();
							}
						}, new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {

								dialog.dismiss();
							}
						});

			}
			// 申请退款
			if (label.equals(getString(R.string.request_refund))) {
				Intent intent = new Intent(getPageContext(),
						ShopsApplyForAfterSaleActivity.class);
				intent.putExtra("order_id", getItems().get(position)
						.getOrder_id());
				// Request code 1 maps to state "8" in onActivityResult.
				startActivityForResult(intent, 1);
			}
			//录入物流单号
			if (label.equals(getString(R.string.input_logistics_num))) {
				Intent intent = new Intent(getPageContext(),
						ShopsRefundClassActivity.class);
				intent.putExtra("order_id",getItems().get(position).getOrder_id());
				// Request code 5 maps to state "10" in onActivityResult.
				startActivityForResult(intent, 5);
			}
			break;
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onPageLoad();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens leave the list as it is. The local state change shows at once, and
		// refreshData then reloads the list from the server.
		if (resultCode == Activity.RESULT_OK) {
			// Request codes map to new states as follows: 1 to "8", 5 to "10", 10 to "2" and 11 to
			// "5". Other codes are ignored. For example, after a successful payment for row 3, row
			// 3 shows state "2" until the reload replaces it.
			switch (requestCode) {
			case 1:// 跳转到售后申请页面
					getItems().get(selectedPosition).setOrder_state("8");
					adapter.notifyDataSetChanged();
					refreshData();
				break;
			case 5:// 跳转到录入退款物流单号界面
				getItems().get(selectedPosition).setOrder_state("10");
				adapter.notifyDataSetChanged();
				refreshData();
				break;
			case 10:// 跳转到付款界面
				getItems().get(selectedPosition).setOrder_state("2");
				adapter.notifyDataSetChanged();
				refreshData();
				break;
			case 11:// 跳转到发表评论界面
				getItems().get(selectedPosition).setOrder_state("5");
				adapter.notifyDataSetChanged();
				refreshData();
				break;
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The progress dialog is dismissed for each message handled here, so both the success and
		// error paths of OrderStateRunnable close the dialog shown before the thread started.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
			// A successful state change reloads the list from the server instead of editing the
			// row locally.
			refreshData();
			break;
		case 100:
			switch (msg.arg1) {
			// An arg1 of -1 shows the network error text. Any other value shows the String held in
			// obj.
			case -1:
                LoadingDialogs.getInstance().showToast(getPageContext(),R.string.hh_net_error);
				break;

			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		}
	}

	private final class OrderStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any non-null intent with the registered action reloads the list. Its extras are not
			// read.
			if (intent != null) {
				UserOrderListFragment.this.refreshData();
			}
		}
	}
}
