/*
 * Shows a store's shopping cart for the current user and lets the user select goods, change their
 * counts, delete goods, clear invalid goods and start settlement for the selection. Each server
 * call runs on a worker thread and reports back through a handler message. In processHandlerMsg,
 * message 0 carries the loaded cart, 1 a deletion, 2 a count update, and 100 is shown as an error
 * toast. The items' is_check flags, selectedGoods and the select-all box are kept in step by
 * onItemChecked and the box's listener, and refreshTotalPrice recomputes the total from
 * selectedGoods after each change. The cart reloads on every resume and after each deletion.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.shopcar.ShopCarApi;
import com.zenvirix.jiubaihui.base.shopcar.ShopsCartAdapter;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopsShoppingCartGoodsListModel;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopsShoppingCartModel;
import com.zenvirix.jiubaihui.base.shopcar.presenter.OnItemCheckListener;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店购物车页面
 * 
 */
public class ShopsShoppingCartActivity extends HHBaseDataActivity implements
		View.OnClickListener, OnItemCheckListener, AdapterViewClickListener {
	private TextView manageView, deleteView, cancelView;
	private HHAtMostListView goodsListView, invalidListView;
	private CheckBox selectAllBox;
	private LinearLayout invalidLayout;
	private TextView invalidCountView, invalidClearView, totalPriceView,
			settleView;

	/**
	 * Assigned only in processHandlerMsg when the load message arrives; the list callbacks and the
	 * select-all listener use it after that.
	 */
	ShopsShoppingCartModel shoppingCart;
	/**
	 * Replaced by a new list on each change rather than edited in place, it holds the goods whose
	 * is_check is "1" and is what the total, deletion and settlement use.
	 */
	private List<ShopsShoppingCartGoodsListModel> selectedGoods;// 选中的商品
	private ShopsCartAdapter cartAdapter;
	/**
	 * Comma-separated cart ids built by deleteSelectedGoods and read by its worker thread.
	 */
	String cartIdStr;
	/**
	 * When not -1, it tells the select-all listener to uncheck just this item instead of all
	 * items; the listener resets it to -1.
	 */
	private int checkedPosition = -1;// 保存点击的位置
	/**
	 * Keeps delete and cancel showing instead of manage across reloads of a non-empty cart;
	 * loading an empty cart resets it.
	 */
	private boolean isManaging = false; // 管理

	@Override
	public boolean initOnCreate() {
		// 替换顶部布局
		getBaseTopLayout().removeAllViews();
		// The custom top bar replaces the base one and is 48dp high, converted to pixels for the
		// screen density.
		View topView = View.inflate(getPageContext(),
				R.layout.shops_activity_shopping_cart_top, null);
		topView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
						getPageContext(), 48.0F)));
		ImageView backView = (ImageView) topView
				.findViewById(R.id.iv_shopping_cart_top_back);
		manageView = (TextView) topView
				.findViewById(R.id.tv_shopping_cart_top_manager);
		deleteView = (TextView) topView
				.findViewById(R.id.tv_shopping_cart_top_delete);
		cancelView = (TextView) topView
				.findViewById(R.id.tv_shopping_cart_top_cancel);
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(topView);
		backView.setVisibility(View.VISIBLE);
		// Manage, delete and cancel stay hidden until a loaded cart shows there is something to
		// manage.
		manageView.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		cancelView.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		return false;
	}

	@Override
	public void onPageLoad() {
		final String userId = UserUtils.getUserId(getPageContext());
		// The request runs off the main thread; the new model travels in obj and is assigned to
		// shoppingCart only when message 0 reaches the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = ShopCarApi
						.getCartList(userId);
				ShopsShoppingCartModel model = ModelParser.getModel(ShopsShoppingCartModel.class,
						json);
				// processHandlerMsg treats code 100 as success, -1 and 100001 as failure, and any
				// other code as no data.
				int code = JsonUtils.getJsonInt(json, "code");
				Message msg = getHandler()
						.obtainMessage();
				msg.what = 0;
				msg.obj = model;
				msg.arg1 = code;
				String message = JsonUtils.getJsonString(json, "msg");
				// The server's msg text is set as the no-data info before the code is checked, so
				// the no-data state can show it.
				getLoadViewManager().setLoadStateInfo(HHLoadState.NODATA,
						0, message);
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_shopping_cart, null);
		goodsListView = (HHAtMostListView) view.findViewById(R.id.lv_shop_cart);
		invalidLayout = (LinearLayout) view
				.findViewById(R.id.ll_shop_cart_invalid);
		invalidCountView = (TextView) view
				.findViewById(R.id.tv_shop_cart_invalid_count);
		invalidClearView = (TextView) view
				.findViewById(R.id.tv_shop_cart_invalid_clear);
		invalidListView = (HHAtMostListView) view
				.findViewById(R.id.lv_shop_cart_invalid);
		selectAllBox = (CheckBox) view.findViewById(R.id.cb_shop_cart_all);
		totalPriceView = (TextView) view.findViewById(R.id.tv_shops_cart_price);
		settleView = (TextView) view.findViewById(R.id.tv_shops_cart_settle);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		manageView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		invalidClearView.setOnClickListener(this);
		selectAllBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box marks every goods item and copies all of them into the
						// selection.
						if (isChecked) { // 全选
							for (int i = 0; i < shoppingCart.getGoods_list().size(); i++) {
								shoppingCart.getGoods_list().get(i)
										.setIs_check("1");
							}
							cartAdapter.notifyDataSetChanged();
							checkedPosition = -1;
							selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
							selectedGoods.addAll(shoppingCart.getGoods_list());
						} else {
							// Unchecking comes either from the user, with checkedPosition -1,
							// which clears every item, or from onItemChecked unchecking one item
							// while all were selected. In that case only that item is cleared and
							// the selection is rebuilt from the flags. Example: with 3 items
							// selected and item 1 unchecked, the selection becomes items 0 and 2.
							if (checkedPosition < 0) {
								for (int i = 0; i < shoppingCart.getGoods_list()
										.size(); i++) {
									shoppingCart.getGoods_list().get(i)
											.setIs_check("0");
								}
								selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
								cartAdapter.notifyDataSetChanged();
							} else {// 只取消点击位置商品的选中
								shoppingCart.getGoods_list()
										.get(checkedPosition).setIs_check("0");
								selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
								for (int i = 0; i < shoppingCart.getGoods_list()
										.size(); i++) {
									if ("1".equals(shoppingCart.getGoods_list()
											.get(i).getIs_check())) {
										selectedGoods.add(shoppingCart
												.getGoods_list().get(i));
									}
								}
								cartAdapter.notifyDataSetChanged();
								checkedPosition = -1;
							}
						}
						refreshTotalPrice();
					}
				});
		settleView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the page, including the first start, so changes made on other
		// pages show.
		onPageLoad();
	}

	/**
	 * 修改商品的数量
	 */
	private void updateGoodsCount(int position, int buyNum) {
		// Read on the main thread before the worker starts, so the request targets the item at
		// this position now.
		final String cartId = shoppingCart.getGoods_list().get(position)
				.getShop_cart_id();
		// The worker thread returns position and buyNum in message 2, with the cart id in its data.
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
				R.string.update_shop_cart_count);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = ShopCarApi.updateCount(
						cartId, buyNum + "");
				int code = JsonUtils.getJsonInt(json, "code");
				String message = JsonUtils.getJsonString(json, "msg");
				// Only code 100 produces message 2; any other code takes the error path and the
				// shown count stays as it was.
				if (100 == code) {
					Message msg = getHandler()
							.obtainMessage();
					msg.what = 2;
					msg.arg1 = position;
					msg.arg2 = buyNum;
					msg.obj = message;
					msg.getData().putString("shop_cart_id", cartId);
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendErrorMessage(getHandler(), code, message);
				}
			}
		}).start();

	}

	/**
	 * 删除选中的商品
	 */
	private void deleteSelectedGoods() {
		final String userId = UserUtils.getUserId(getPageContext());
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < selectedGoods.size(); i++) {
			builder.append("," + selectedGoods.get(i).getShop_cart_id());
		}
		// Drops the leading comma: ids a and b give ",a,b" and then "a,b". The selection must not
		// be empty, since an empty builder makes substring(1, 0) throw.
		cartIdStr = builder.toString().substring(1, builder.length());
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
				R.string.deleting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = ShopCarApi
						.deleteCart(userId, cartIdStr);
				int code = JsonUtils.getJsonInt(json, "code");
				String message = JsonUtils.getJsonString(
						json, "msg");
				if (100 == code) {
					Message msg = getHandler()
							.obtainMessage();
					// Message 1 shows the server text and reloads the cart.
					msg.what = 1;
					msg.obj = message;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendErrorMessage(getHandler(), code,
							message);
				}
			}
		}).start();
	}

	/**
	 * 刷新总价
	 */
	private void refreshTotalPrice() {
		// No selection shows count 0 and price 0.00.
		if (selectedGoods == null || selectedGoods.size() == 0) {
			totalPriceView.setText(Html.fromHtml(String.format(
					getString(R.string.shops_cart_total), "0", "0.00")));
		} else {
			float price = 0.00f;
			int count = 0;
			float oneItemPrice = 0.00f;
			// Each item adds price times buy_num to the total and buy_num to the count; text that
			// does not parse counts as 0. Example: "12.50" x 2 and "3" x 1 give count 3 and price
			// 28.00.
			for (int i = 0; i < selectedGoods.size(); i++) {
				oneItemPrice = NumberUtils.stringToFloat(selectedGoods.get(i)
						.getGoods_price(), 0.00f);
				price = price
						+ oneItemPrice
						* NumberUtils.stringToInt(selectedGoods.get(i).getBuy_num(), 0);
				count += NumberUtils.stringToInt(selectedGoods.get(i).getBuy_num(), 0);
			}
			totalPriceView.setText(Html.fromHtml(String.format(
					getString(R.string.shops_cart_total), count + "",
					String.format("%.2f", price))));
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		switch (view.getId()) {
		// Requests one more than the current count, so 3 becomes 4; the shown count changes only
		// when message 2 arrives.
		case R.id.tv_shop_cart_list_add: // 添加
			updateGoodsCount(position,
					NumberUtils.stringToInt(shoppingCart.getGoods_list()
							.get(position).getBuy_num(), 0) + 1);
			break;
		case R.id.tv_shop_cart_list_cut:
			// A count of 1 cannot go lower here: a toast is shown and no request is sent.
			if (1 == NumberUtils.stringToInt(shoppingCart.getGoods_list()
					.get(position).getBuy_num(), 0)) {
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.baby_can_not_cut);
				return;
			}
			updateGoodsCount(position,
					NumberUtils.stringToInt(shoppingCart.getGoods_list()
							.get(position).getBuy_num(), 0) - 1);
			break;
		default:
			break;
		}

	}

	/**
	 * ischeck is the item's state before the click, so "1" means the item is being unchecked and
	 * anything else means it is being checked.
	 */
	@Override
	public final void onItemChecked(int position, String ischeck) {
		if ("1".equals(ischeck)) { // 变为没选中
			// If not every item was selected, the item is unchecked and the selection rebuilt
			// here. If all were selected, the work goes to the select-all listener by setting
			// checkedPosition and unchecking the box, so the box and the items change together.
			if (selectedGoods == null
					|| selectedGoods.size() != shoppingCart.getGoods_list()
							.size()) {
				shoppingCart.getGoods_list().get(position).setIs_check("0");
				selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
				for (int i = 0; i < shoppingCart.getGoods_list().size(); i++) {
					if ("1".equals(shoppingCart.getGoods_list().get(i)
							.getIs_check())) {
						selectedGoods.add(shoppingCart.getGoods_list().get(i));
					}
				}
				refreshTotalPrice();
				cartAdapter.notifyDataSetChanged();
			} else {
				checkedPosition = position;
				selectAllBox.setChecked(false);
			}
		} else { // 变为选中
			shoppingCart.getGoods_list().get(position).setIs_check("1");
			selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
			for (int i = 0; i < shoppingCart.getGoods_list().size(); i++) {
				if ("1".equals(shoppingCart.getGoods_list().get(i)
						.getIs_check())) {
					selectedGoods.add(shoppingCart.getGoods_list().get(i));
				}
			}
			// Checking the box fires its listener, which marks all items and copies them into the
			// selection again.
			if (shoppingCart.getGoods_list().size() == selectedGoods.size()) {
				selectAllBox.setChecked(true);
			}
			refreshTotalPrice();
			cartAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 is the order confirmation started from settle; besides the reload in onResume,
		// the cart reloads here only when that page returns OK with data.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 3: // 返回 需要进行刷新
				if (data != null) {
					// 进行刷新
					onPageLoad();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_cart_top_back:
			finish();
			break;
		case R.id.tv_shop_cart_invalid_clear: // 清空失效商品
			DialogUtils.showConfirmDialog(getPageContext(),
					getString(R.string.is_invalid_clear),
					new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							// Reuses the delete path with the invalid goods as the selection,
							// then puts the selection of valid goods back for a failed clear.
							List<ShopsShoppingCartGoodsListModel> selected = selectedGoods;
							selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
							selectedGoods
									.addAll(shoppingCart.getInvalid_goods_list());
							// deleteSelectedGoods builds cartIdStr from the invalid goods before
							// it returns, so restoring the old list right after does not change
							// what is deleted.
							deleteSelectedGoods();
							selectedGoods = selected;
							dialog.dismiss();
						}
					}, new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.tv_shopping_cart_top_cancel: // 取消
			// Leaves manage mode; the current selection is kept.
			isManaging = false;
			manageView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			break;
		case R.id.tv_shopping_cart_top_delete: // 删除
			// Managing mode is recorded here as well as when the manage button is pressed; with
			// nothing selected the click does nothing further.
			isManaging = true;
			if (selectedGoods == null || selectedGoods.size() == 0) {
				return;
			}
			DialogUtils.showConfirmDialog(getPageContext(),
					getString(R.string.delete_shop_cart),
					new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							deleteSelectedGoods();
							dialog.dismiss();
						}
					}, new HHDialogListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					});

			break;
		case R.id.tv_shopping_cart_top_manager: // 管理
			isManaging = true;
			manageView.setVisibility(View.GONE);
			deleteView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_shops_cart_settle: // 结算
			if (selectedGoods == null || selectedGoods.size() == 0) {
				return;
			}
			Intent orderConfirmIntent = new Intent(getPageContext(),
					ShopsShopCartOrderConfirmActivity.class);
			StringBuilder shopCartIdStr = new StringBuilder();
			// Builds the same comma-separated id list as deletion, for example "a,b", for the
			// order confirmation page; request code 3 brings its result back to onActivityResult.
			for (int i = 0; i < selectedGoods.size(); i++) {
				shopCartIdStr.append("," + selectedGoods.get(i).getShop_cart_id());
			}
			orderConfirmIntent.putExtra(
					"shop_cart_id_str",
					shopCartIdStr.toString().substring(1,
							shopCartIdStr.length()));
			orderConfirmIntent.putExtra("from", "2");
			startActivityForResult(orderConfirmIntent, 3);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message ends a request, so any progress dialog is closed first.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0: // 加载购物车
			shoppingCart = (ShopsShoppingCartModel) msg.obj;
			// Each load starts with an empty selection.
			selectedGoods = new ArrayList<ShopsShoppingCartGoodsListModel>();
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				// If the box was checked, its listener runs now with checkedPosition -1 and clears
				// is_check on each item of the newly loaded list.
				selectAllBox.setChecked(false);
				if (shoppingCart.getGoods_list() == null
						|| shoppingCart.getGoods_list().size() == 0) {
					manageView.setVisibility(View.GONE);
					deleteView.setVisibility(View.GONE);
					cancelView.setVisibility(View.GONE);
					isManaging = false;
				} else {
					// In manage mode the delete and cancel buttons stay as they were.
					if (!isManaging) {
						manageView.setVisibility(View.VISIBLE);
						deleteView.setVisibility(View.GONE);
						cancelView.setVisibility(View.GONE);
					}
				}
				// Each load makes a new adapter and attaches this page's click and check listeners
				// to it.
				cartAdapter = new ShopsCartAdapter(getPageContext(),
						shoppingCart.getGoods_list());
				goodsListView.setAdapter(cartAdapter);
				if (cartAdapter != null) {
					cartAdapter.setOnItemClickListener(this);
					cartAdapter.setOnCheckedChangeListener(this);
				}
				if (shoppingCart.getInvalid_goods_list() == null
						|| shoppingCart.getInvalid_goods_list().size() <= 0) {
					invalidLayout.setVisibility(View.GONE);
				} else {
					invalidLayout.setVisibility(View.VISIBLE);
					// The count shown is the number of invalid goods entries.
					invalidCountView.setText(String.format(
							getString(R.string.invalid_count),
							shoppingCart.getInvalid_goods_list().size()));
					ShopsCartAdapter invalidAdapter = new ShopsCartAdapter(getPageContext(),
							shoppingCart.getInvalid_goods_list(), (byte) 0);
					invalidListView.setAdapter(invalidAdapter);
				}
				// With the selection just emptied, this shows count 0 and price 0.00.
				refreshTotalPrice();
				break;
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				// With no cart shown, all three top buttons are hidden.
				if (manageView != null && deleteView != null
						&& cancelView != null) {
					manageView.setVisibility(View.GONE);
					deleteView.setVisibility(View.GONE);
					cancelView.setVisibility(View.GONE);
				}
				break;
			}
			break;
		case 1: // 删除成功
			LoadingDialogs.getInstance().showToast(getPageContext(),
					(String) msg.obj);
			onPageLoad();
			break;
		case 2: // 更新数量
			LoadingDialogs.getInstance().showToast(getPageContext(),
					(String) msg.obj);
			// arg2 is the new count for the item with the cart id in the data (a reload may have
			// moved it from position arg1); the local model changes only after the server accepts
			// the new count.
			for (ShopsShoppingCartGoodsListModel goods : shoppingCart.getGoods_list()) {
				if (goods.getShop_cart_id().equals(msg.getData().getString("shop_cart_id"))) {
					goods.setBuy_num(msg.arg2 + "");
				}
			}
			cartAdapter.notifyDataSetChanged();
			refreshTotalPrice();
			break;
		case 100:
			// arg1 carries the code: -1 shows the network error text, and any other code shows the
			// text in obj.
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.hh_net_error);
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(),
						(String) msg.obj);
				break;
			}
			break;
		}
	}
}
