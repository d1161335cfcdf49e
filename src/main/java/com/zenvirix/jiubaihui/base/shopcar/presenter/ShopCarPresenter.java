/*
 * Keeps the cart rows in an IShopCarModel list and drives a weakly held ShopCarCallback view from
 * them. Nothing reaches the view until attachView is called, and detachView drops it. Loading
 * replaces the list. Check state lives in each bean's isCheckIgnore as "1" or "0", and totals,
 * select-all, collect, delete and count edits all read or change it. Server calls go through the
 * model with HttpCallback instances, and each callback checks that the view still exists before
 * touching it.
 */
package com.zenvirix.jiubaihui.base.shopcar.presenter;

import android.text.TextUtils;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.shopcar.ShopCarActivity;
import com.zenvirix.jiubaihui.base.shopcar.model.IShopCarModel;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopCarBean;
import com.zenvirix.jiubaihui.base.shopcar.model.impl.ShopCarModelImpl;
import com.zenvirix.jiubaihui.base.shopcar.mvp.BasePresenter;
import com.zenvirix.jiubaihui.base.shopcar.mvp.HttpCallback;
import com.zenvirix.jiubaihui.base.shopcar.view.ShopCarCallback;
import com.zenvirix.jiubaihui.utils.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public final class ShopCarPresenter extends BasePresenter<ShopCarActivity> {

	private IShopCarModel model;

	/**
	 * Weak so the presenter does not keep the view alive; it is null before attachView and after
	 * detachView, which is why every method checks both the reference and get().
	 */
	protected WeakReference<ShopCarCallback> viewRef;

	public ShopCarPresenter() {
		super();
		// The presenter creates and owns its model; every method works on that model's list.
		model = new ShopCarModelImpl();
	}

	public final void attachView(ShopCarCallback view) {
		this.viewRef = new WeakReference<ShopCarCallback>(view);
	}

	public final void detachView() {
		if (this.viewRef != null) {
			this.viewRef.clear();
			this.viewRef = null;
		}
	}

	public final void loadShopCarList(String user_id) {
		model.getShopCarJson(user_id, new HttpCallback<ShopCarActivity>() {
			@Override
			public final void onSuccess(String json) {
				if (viewRef != null && viewRef.get() != null) {
					List<ShopCarBean> rows = ModelParser.getModelList(ShopCarBean.class, json);
					// Replaces the rows, so loading again does not duplicate them.
					model.getShopCarList().clear();
					// The load state is set before the list is handed over, so the view leaves its
					// loading state first.
					model.getShopCarList().addAll(rows);
					viewRef.get().setLoadState(HHLoadState.SUCCESS);
					viewRef.get().showShopCarList(model.getShopCarList());
				}
			}

			@Override
			public final void onFailure(String error) {
				if (viewRef != null && viewRef.get() != null) {
					// Failure codes map as follows: -1 or 10001 gives FAILED, 100 gives SUCCESS
					// with the list left as it was, and any other code gives NODATA.
					int code = JsonUtils.getJsonInt(error, "code");
					if (code != -1 && code != 10001) {
						if (code == 100) {
							viewRef.get().setLoadState(HHLoadState.SUCCESS);
						} else {
							viewRef.get().setLoadState(HHLoadState.NODATA);
						}
					} else {
						viewRef.get().setLoadState(HHLoadState.FAILED);
					}
				}
			}
		});
	}

	public final void toggleCheck(int position) {
		if (viewRef != null && viewRef.get() != null) {
			String isCheckIgnore;
			// Flips the flag: "1" becomes "0", and anything else, including null, becomes "1".
			if ("1".equals(model.getShopCarList().get(position).getIsCheckIgnore())) {
				isCheckIgnore = "0";
			} else {
				isCheckIgnore = "1";
			}
			model.getShopCarList().get(position).setIsCheckIgnore(isCheckIgnore);
			viewRef.get().refresh();
			// Totals are pushed before the early return below, so they update even when showCheckAll
			// is skipped.
			viewRef.get().showTotals(calculateTotals());
			// showCheckAll(0) is called only if no item is exactly "0" after checking one. Unchecking
			// always calls showCheckAll(1).
			if ("1".equals(isCheckIgnore)) {
				// Example: after checking the first of ["1", "0"] the loop returns at index 1, so
				// the select-all state is left as it was. Values other than "0", such as null, do
				// not stop it.
				for (int i = 0; i < model.getShopCarList().size(); i++) {
					if ("0".equals(model.getShopCarList().get(i).getIsCheckIgnore())) {
						return;
					}
				}
				viewRef.get().showCheckAll(0);
			} else {
				viewRef.get().showCheckAll(1);
			}
		}
	}

	public final void setEditMode(int state) {
		if (viewRef != null && viewRef.get() != null) {
			viewRef.get().showEditMode(state);
		}
	}

	/**
	 * Adds up buy_num over checked items and buy_num times the parsed price. Example: checked
	 * items (2, "10.5") and (1, "3") give count 3 and 24.0, which NumberUtils.formatMoney then
	 * formats. The result holds the count at index 0 and the money at index 1.
	 */
	public final String[] calculateTotals() {
		int count = 0;
		double totalPrice = 0;
		for (int i = 0; i < model.getShopCarList().size(); i++) {
			ShopCarBean bean = model.getShopCarList().get(i);
			if ("1".equals(bean.getIsCheckIgnore())) {
				int buyNum = NumberUtils.stringToInt(bean.getBuy_num(), 1);
				count += buyNum;
				totalPrice += buyNum * NumberUtils.toDouble(bean.getGoods_price());
			}
		}
		String[] result = new String[2];
		result[0] = String.valueOf(count);
		result[1] = NumberUtils.formatMoney(totalPrice);
		return result;
	}

	public final void toggleSelectAll(int mode) {
		if (viewRef != null && viewRef.get() != null) {
			String isCheckIgnore;
			// Mode 0 checks every item; any other value unchecks all. The same mode is passed to
			// showCheckAll.
			if (mode == 0) {
				isCheckIgnore = "1";
			} else {
				isCheckIgnore = "0";
			}
			for (int i = 0; i < model.getShopCarList().size(); i++) {
				model.getShopCarList().get(i).setIsCheckIgnore(isCheckIgnore);
			}
			// The list is refreshed before select-all and totals are shown, so the rows match the
			// flags just written.
			viewRef.get().refresh();
			viewRef.get().showCheckAll(mode);
			viewRef.get().showTotals(calculateTotals());
		}
	}

	public final void collectSelected() {
		if (viewRef != null && viewRef.get() != null) {
			// Checked ids are joined by commas in list order; checked ids 12 and 15 give "12,15".
			String contents = "";
			for (int i = 0; i < model.getShopCarList().size(); i++) {
				ShopCarBean bean = model.getShopCarList().get(i);
				if ("1".equals(bean.getIsCheckIgnore())) {
					if (TextUtils.isEmpty(contents)) {
						contents = bean.getShop_cart_id();
					} else {
						contents = contents + "," + bean.getShop_cart_id();
					}
				}
			}
			// With nothing selected no request is sent; showNothingChosen is called instead.
			if (TextUtils.isEmpty(contents)) {
				viewRef.get().showNothingChosen();
			} else {
				viewRef.get().showLoading(R.string.sc_collecting);
				model.collectShopCarGoods(contents, new HttpCallback<ShopCarActivity>() {
					@Override
					public final void onSuccess(String json) {
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get().hideLoading();
							String msg = JsonUtils.getJsonString(json, "msg");
							// The server's msg is shown through showMessage on success as well.
							viewRef.get().showMessage(msg);
						}
					}

					@Override
					public final void onFailure(String error) {
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get().hideLoading();
							String msg = JsonUtils.getJsonString(error, "msg");
							viewRef.get().showMessage(msg);
						}
					}
				});
			}
		}
	}

	public final void deleteSelected() {
		if (viewRef != null && viewRef.get() != null) {
			String contents = "";
			for (int i = 0; i < model.getShopCarList().size(); i++) {
				ShopCarBean bean = model.getShopCarList().get(i);
				if ("1".equals(bean.getIsCheckIgnore())) {
					if (TextUtils.isEmpty(contents)) {
						contents = bean.getShop_cart_id();
					} else {
						contents = contents + "," + bean.getShop_cart_id();
					}
				}
			}
			if (TextUtils.isEmpty(contents)) {
				viewRef.get().showNothingChosen();
			} else {
				viewRef.get().showLoading(R.string.sc_deleteing);
				// Commas at both ends make contains match whole ids only: ",12,15," holds ",12,"
				// but not ",1,", so item 1 is kept.
				final String ids = "," + contents + ",";
				model.deleteShopCarGoods(contents, new HttpCallback<ShopCarActivity>() {
					@Override
					public final void onSuccess(String json) {
						// Removes the items whose ids were sent, whatever is checked when the
						// response arrives. The removal happens even if the view has already gone.
						Iterator<ShopCarBean> it = model.getShopCarList().iterator();
						while (it.hasNext()) {
							ShopCarBean bean = it.next();
							if (ids.contains("," + bean.getShop_cart_id() + ",")) {
								it.remove();
							}
						}
						String msg = JsonUtils.getJsonString(json, "msg");
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get().hideLoading();
							viewRef.get().showMessage(msg);
							viewRef.get().refresh();
							// Select-all is reset to mode 1, the unchecked state, after a delete.
							viewRef.get().showCheckAll(1);
							// Totals are counted again: items checked after the request was sent
							// are still there.
							viewRef.get().showTotals(calculateTotals());
							// An empty list after deletion switches the view to NODATA.
							if (model.getShopCarList().size() == 0) {
								viewRef.get().setLoadState(HHLoadState.NODATA);
							}
						}
					}

					@Override
					public final void onFailure(String error) {
						// The message is read before the view check, but it is shown only if the
						// view is still there.
						String msg = JsonUtils.getJsonString(error, "msg");
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get().hideLoading();
							viewRef.get().showMessage(msg);
						}
					}
				});
			}
		}
	}

	/**
	 * Removes checked items from the local list only; no request is sent.
	 */
	public final void removeSelected() {
		if (viewRef != null && viewRef.get() != null) {
			Iterator<ShopCarBean> it = model.getShopCarList().iterator();
			while (it.hasNext()) {
				ShopCarBean bean = it.next();
				if ("1".equals(bean.getIsCheckIgnore())) {
					it.remove();
				}
			}
			viewRef.get().refresh();
			viewRef.get().showCheckAll(1);
			// Totals are set straight to zero because no checked item is left after the removal.
			viewRef.get().showTotals(new String[] { "0", "0.00", });
			if (model.getShopCarList().size() == 0) {
				viewRef.get().setLoadState(HHLoadState.NODATA);
			}
		}
	}

	/**
	 * The list changes only after the server confirms the update in updateCount.
	 */
	public final void increaseCount(int position) {
		ShopCarBean bean = model.getShopCarList().get(position);
		int buy_num = NumberUtils.stringToInt(bean.getBuy_num(), 1);
		updateCount(position, (buy_num + 1) + "");
	}

	public final void decreaseCount(int position) {
		ShopCarBean bean = model.getShopCarList().get(position);
		int buy_num = NumberUtils.stringToInt(bean.getBuy_num(), 1);
		// A count of 1 or less sends no request, so the quantity cannot go below 1.
		if (buy_num > 1) {
			updateCount(position, (buy_num - 1) + "");
		}
	}

	private void updateCount(final int position, final String buyNum) {
		// With no view attached nothing is sent, because this check wraps the request.
		if (viewRef != null && viewRef.get() != null) {
			// Loading is shown before the request, and both callbacks hide it.
			viewRef.get().showLoading(R.string.sc_editting);
			final ShopCarBean bean = model.getShopCarList().get(position);
			String shop_cart_id = bean.getShop_cart_id();
			// The item is taken at request time, so the new count goes to it even if the list
			// changes before the response arrives.
			model.editShopCarInfo(shop_cart_id, buyNum, new HttpCallback<ShopCarActivity>() {
				@Override
				public final void onSuccess(String json) {
					if (viewRef != null && viewRef.get() != null) {
						String msg = JsonUtils.getJsonString(json, "msg");
						// The bean's count changes only on success, so the row keeps its old count
						// until the server confirms.
						bean.setBuy_num(buyNum);
						viewRef.get().hideLoading();
						viewRef.get().showMessage(msg);
						viewRef.get().refresh();
						viewRef.get().showTotals(calculateTotals());
					}
				}

				@Override
				public final void onFailure(String error) {
					if (viewRef != null && viewRef.get() != null) {
						viewRef.get().hideLoading();
						String msg = JsonUtils.getJsonString(error, "msg");
						viewRef.get().showMessage(msg);
					}
				}
			});
		}
	}

}
