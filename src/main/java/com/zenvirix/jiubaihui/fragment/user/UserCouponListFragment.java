/*
 * Shows a paged list of a user's coupons, filtered by the "state" argument, and lets a long press
 * delete one. fetchPage makes one request per page. A long press on a data row opens a confirm
 * dialog, which starts a CouponDeleteRunnable on a new thread with the row's index.
 * processHandlerMsg then gets the result on the handler, removes that row and switches to the
 * no-data state when the list becomes empty. It also asks the hosting activity to reload its
 * coupon count.
 */
package com.zenvirix.jiubaihui.fragment.user;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.UserCouponListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.UserCouponListModel;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.ui.user.UserCouponListActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 *
 */
public class UserCouponListFragment extends
		HHBaseRefreshListViewFragement<UserCouponModel> implements
		AdapterView.OnItemLongClickListener, AdapterViewClickListener {

	/**
	 * Holds the last loaded page. A server code other than 100 or 101 leaves it unchanged and
	 * returns null, so the base class shows the failure.
	 */
	private List<UserCouponModel> couponList = new ArrayList<UserCouponModel>();
	private UserCouponListAdapter adapter;

	@Override
	protected final List<UserCouponModel> fetchPage(int page) {
		String state = getArguments().getString("state");
		String userId = getArguments().getString("user_id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("page", page + "");
		// page_size 30 must match getPageSize, which also returns 30.
		params.put("page_size", 30 + "");
		params.put("state", state);
		String json = BaseDataManager.requestData("user/getusercouponlist",
				params);
		int code = JsonUtils.getJsonInt(json, "code");
		if (100 == code) {
			couponList = ModelParser.getModel(UserCouponListModel.class, json)
					.getCoupon_list();
		} else if (101 == code) {
			couponList = new ArrayList<UserCouponModel>();
		} else {
			return null;
		}
		return couponList;
	}

	@Override
	protected final BaseAdapter createAdapter(List<UserCouponModel> data) {
		// The adapter receives the same state argument that fetchPage uses, plus this fragment as
		// its click listener.
		adapter = new UserCouponListAdapter(getPageContext(), data,
				getArguments().getString("state"), this);
		return adapter;
	}

	@Override
	protected final void onItemClicked(int position) {

	}

	@Override
	protected final void initData() {
		getBaseTopLayout().removeAllViews();
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeLoadState(HHLoadState.LOADING);
					}
				});
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getRefreshListView().setOnItemLongClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The page loads again through onPageLoad each time it becomes visible to the user.
		if (isVisibleToUser) {
			onPageLoad();
		}
	}

	@Override
	protected final int getPageSize() {
		return 30;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The position counts header views, so only presses on data rows open the dialog. With 1
		// header and 3 items, positions 1 to 3 qualify and map to locations 0 to 2.
		if (position >= getRefreshListView().getHeaderViewsCount()
				&& position <= getItems().size() - 1 + getRefreshListView().getHeaderViewsCount()) {
			final int location = position - getRefreshListView().getHeaderViewsCount();
			DialogUtils.showConfirmDialog(getPageContext(),
					getString(R.string.ucl_sure_delete),
					new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							// The coupon id is read when the user confirms, using the location
							// worked out at long-press time.
							String couponId = getItems().get(location)
									.getCoupon_id();
							String userId = UserUtils.getUserId(getPageContext());
							LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
									R.string.deleting);
							// The delete runs on a new thread and reports back through the
							// fragment's handler, with location as arg2.
							new Thread(new CouponDeleteRunnable(
									UserCouponListFragment.this, userId, couponId,
									location)).start();
						}
					}, new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					});
		} else {
			// A long press outside the data rows only ends any refresh indicator.
			getRefreshListView().onRefreshComplete();
		}
		// Returning true consumes the long press in both branches, so no normal click follows it.
		return true;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// arg2 is an int, so this removes by index: the location that the runnable was given.
			getItems().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			if (getItems().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			}
			// The coupon count is reloaded after a delete only when the host is a
			// UserCouponListActivity.
			if (getActivity() instanceof UserCouponListActivity) {
				((UserCouponListActivity) getActivity()).loadCouponCount();
			}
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

	@Override
	public void adapterViewClick(int position, View view) {
		String state = getArguments().getString("state");
		if (state.equals("5")) {

		}else if (state.equals("1")) {

		}
	}

}
