/*
 * Shows one shop order in detail and lets the user act on it according to its state. onPageLoad
 * fetches the order on a worker thread using the "order_id" intent extra, keeps the parsed model
 * in orderDetail and posts message 0 with the response code, which processHandlerMsg turns into a
 * load state. initValues fills the views from orderDetail and ends in updateOrderState, which sets
 * the status text, the icon and the labels of the two action buttons. onClick picks an action by
 * the tapped button's label, either opening another screen for a result or, after a confirm
 * dialog, posting a state change on a worker thread whose reply comes back through the handler.
 * Each completed change updates orderDetail locally, redraws the state or closes the page, and
 * sends a local broadcast.
 */
package com.zenvirix.jiubaihui.ui.user.order;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.UserApi;
import com.zenvirix.jiubaihui.model.user.order.ShopsDefaultAddressInfoModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;
import com.zenvirix.jiubaihui.model.user.order.UserOrderDetailModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城订单信息
 */
public class UserOrderInfoActivity extends HHBaseDataActivity implements OnClickListener {
	private ImageView orderStateIcon;
	/**
	 * button2Text takes the first argument of setButtonsVisibility and setButtonTexts and
	 * button1Text takes the second, so the field names run opposite to those parameters.
	 */
	private TextView orderStateText, consigneeText, phoneText, addressText, logisticsNumText, copyText, orderSnText,
			addTimeText, paymentNameText, memoText, totalPriceText, actualPriceText, button2Text, button1Text,
			pointDeductionText, couponDeductionText;
	private LinearLayout goodsListLayout, logisticsAndInvoiceLayout, logisticsInfoLayout, buttonLayout,
			pointDeductionLayout, couponDeductionLayout;

	// 订单详情实体类
	UserOrderDetailModel orderDetail;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.order_detail);
		return false;
	}

	@Override
	public void onPageLoad() {
		// The request runs off the main thread; orderDetail is assigned here and is read on the
		// main thread only after message 0 has gone through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 从前一个页面获得订单ID
				String orderId = getIntent().getStringExtra("order_id");
				Map<String, String> params = new HashMap<>();
				params.put("order_id", orderId);
				String json = BaseDataManager.requestData("user/orderdetail", params);
				orderDetail = ModelParser.getModel("code", "result",
						UserOrderDetailModel.class, json);
				// The raw server code travels in arg1 and processHandlerMsg maps it: 100 to
				// SUCCESS, 100001 or -1 to FAILED, anything else to NODATA.
				int code = JsonUtils.getJsonInt(json, "code");
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_user_order_info, null);
		orderStateText = (TextView) view.findViewById(R.id.tv_goods_order_info_order_state);
		orderStateIcon = (ImageView) view.findViewById(R.id.iv_goods_order_info_order_state);
		consigneeText = (TextView) view.findViewById(R.id.tv_goods_order_info_consignee);
		phoneText = (TextView) view.findViewById(R.id.tv_goods_order_info_phone);
		addressText = (TextView) view.findViewById(R.id.tv_goods_order_info_address);
		goodsListLayout = (LinearLayout) view.findViewById(R.id.ll_goods_order_info_goods_list);
		logisticsAndInvoiceLayout = (LinearLayout) view
				.findViewById(R.id.ll_goods_order_info_logistics_info_and_invoice_info);
		logisticsInfoLayout = (LinearLayout) view.findViewById(R.id.ll_goods_order_info_logistics_info);
		logisticsNumText = (TextView) view.findViewById(R.id.tv_goods_order_info_logistics_num);
		copyText = (TextView) view.findViewById(R.id.tv_goods_order_info_copy);
		orderSnText = (TextView) view.findViewById(R.id.tv_goods_order_info_order_sn);
		addTimeText = (TextView) view.findViewById(R.id.tv_goods_order_info_add_time);
		paymentNameText = (TextView) view.findViewById(R.id.tv_goods_order_info_payment_name);
		memoText = (TextView) view.findViewById(R.id.tv_goods_order_info_memo);
		totalPriceText = (TextView) view.findViewById(R.id.tv_goods_order_info_total_price);
		actualPriceText = (TextView) view.findViewById(R.id.tv_goods_order_info_actual_price);
		pointDeductionText = (TextView) view.findViewById(R.id.tv_point_deduction);
		pointDeductionLayout = (LinearLayout) view.findViewById(R.id.llayouy_point_deduction);
		couponDeductionLayout = (LinearLayout) view.findViewById(R.id.llayouy_coupon_deduction);
		couponDeductionText = (TextView) view.findViewById(R.id.tv_coupon_deduction);
		buttonLayout = (LinearLayout) view.findViewById(R.id.ll_goods_order_info_btn);
		button2Text = (TextView) view.findViewById(R.id.tv_goods_order_info_btn_2);
		button1Text = (TextView) view.findViewById(R.id.tv_goods_order_info_btn_1);
		return view;
	}

	/**
	 * Dereferences orderDetail, its address and its goods list without null checks, so it must
	 * only run once the detail has loaded.
	 */
	@Override
	public void initValues() {
		// 收货地址
		ShopsDefaultAddressInfoModel consignee = orderDetail.getDefault_address_info();
		consigneeText.setText(consignee.getConsignee());
		phoneText.setText(consignee.getTelphone());
		addressText.setText(consignee.getAddress_detail());
		// 物流信息和发票信息
		if (TextUtils.isEmpty(orderDetail.getLogistics_number()) && "0".equals(orderDetail.getInvoice_type())) {
			logisticsAndInvoiceLayout.setVisibility(View.GONE);
		} else {
			logisticsAndInvoiceLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(orderDetail.getLogistics_number())) {
				logisticsInfoLayout.setVisibility(View.GONE);
			} else {
				logisticsInfoLayout.setVisibility(View.VISIBLE);
				logisticsNumText.setText(String.format(getString(R.string.logistics_num), orderDetail.getLogistics_number()));
			}
		}
		// 商品列表
		goodsListLayout.removeAllViews();
		// The list is cleared on the line above before rows are appended, so a repeated call does
		// not duplicate them; one row is inflated per goods item.
		for (int i = 0; i < orderDetail.getOrder_goods_list().size(); i++) {
			View view = View.inflate(getPageContext(), R.layout.shops_item_shops_order_goods_list, null);
			LinearLayout goodsLayout = (LinearLayout) view.findViewById(R.id.ll_goods_order_goods_list);
			ImageView goodsImg = (ImageView) view.findViewById(R.id.iv_goods_order_goods_img);
			TextView goodsNameText = (TextView) view.findViewById(R.id.tv_goods_order_goods_name);
			TextView specificationsText1 = (TextView) view.findViewById(R.id.tv_goods_order_first_specification);
			TextView specificationsText2 = (TextView) view.findViewById(R.id.tv_goods_order_second_specification);
			TextView goodsPriceText = (TextView) view.findViewById(R.id.tv_goods_order_goods_sell_price);
			TextView marketPriceText = (TextView) view.findViewById(R.id.tv_goods_order_goods_original_price);
			TextView buyNumText = (TextView) view.findViewById(R.id.tv_goods_order_buy_num);
			goodsLayout.setBackgroundResource(R.color.white);
			ShopsOrderGoodsInfoModel model = orderDetail.getOrder_goods_list().get(
					i);
			// 商品图片
			ImageLoader.getInstance();
			ImageLoader.loadImage(getPageContext(), R.drawable.default_img, model.getGoods_photo(), goodsImg);
			// 商品名称
			goodsNameText.setText(model.getGoods_name());
			// A specification line is filled only when both its name and value are non-empty,
			// joined with a full-width colon, as in "颜色：红"; otherwise the TextView keeps whatever
			// the layout gives it.
			if (!TextUtils.isEmpty(model.getFirst_specification_name()) && !TextUtils.isEmpty(model.getFirst_specification_value_name())) {
				specificationsText1.setText(model.getFirst_specification_name() + "：" + model.getFirst_specification_value_name());
			}
			if (!TextUtils.isEmpty(model.getSecond_specification_name()) && !TextUtils.isEmpty(model.getSecond_specification_value_name())) {
				specificationsText2.setText(model.getSecond_specification_name() + "：" + model.getSecond_specification_value_name());
			}
			// 商品售价
			goodsPriceText.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_color));
			// The price string from the model is appended to the currency sign as is, with no
			// number formatting.
			goodsPriceText.setText(getString(R.string.rmb) + model.getGoods_price());
			// 添加删除中间横线，商品原价
			marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			marketPriceText.setText(getString(R.string.rmb) + model.getMarket_price());
			// 商品数量
			buyNumText.setText("×" + model.getBuy_num());
			goodsListLayout.addView(view);
		}
		// 订单编号
		orderSnText.setText(String.format(getString(R.string.order_sn), orderDetail.getOrder_no()));
		// 创建时间
		addTimeText.setText(getString(R.string.add_time) + orderDetail.getAdd_time());
		// 支付方式
		paymentNameText.setText(String.format(getString(R.string.order_pay_type), orderDetail.getPayment_name()));
		// 买家留言
		memoText.setText(String.format(getString(R.string.message_memo), orderDetail.getMemo()));
		// A deduction row is shown only for an amount above zero, e.g. point_amount "5.00" gives
		// "-￥ 5.00"; otherwise the row is hidden, and nothing here makes it visible again.
		if (NumberUtils.toDouble(orderDetail.getPoint_amount()) > 0) {
			pointDeductionText.setText("-￥ " + orderDetail.getPoint_amount());
		} else {
			pointDeductionLayout.setVisibility(View.GONE);
		}
		if (NumberUtils.toDouble(orderDetail.getCoupon_amount()) > 0) {
			couponDeductionText.setText("-￥ " + orderDetail.getCoupon_amount());
		} else {
			couponDeductionLayout.setVisibility(View.GONE);
		}
		// 共计（）件商品，总计
		totalPriceText.setText(String.format(getString(R.string.order_total), orderDetail.getOrder_goods_list().size(),
				orderDetail.getGoods_total_fees()));
		// 实付款
		actualPriceText.setText(String.format(getString(R.string.order_actual_price), orderDetail.getPay_amount()));
		// 订单按钮和状态
		updateOrderState();
	}

	/**
	 * Both action buttons share one handler, which decides what to do from the label
	 * updateOrderState put on them.
	 */
	@Override
	public void initListeners() {
		copyText.setOnClickListener(this);
		button2Text.setOnClickListener(this);
		button1Text.setOnClickListener(this);
	}

	/**
	 * 更新订单状态
	 */
	private void updateOrderState() {
		// Matches the state as a string; the labels set here are the exact strings onClick
		// compares against, so a label and its action must change together. States "8" and "10"
		// only hide buttonLayout and leave the buttons' text and visibility as they were, and any
		// unlisted state such as "7" changes nothing.
		switch (orderDetail.getOrder_state()) {
		case "1":// 待付款 去支付 取消订单
			orderStateText.setText(getString(R.string.goods_order_state_1));
			orderStateIcon.setImageResource(R.drawable.shops_pending_payment);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.VISIBLE, View.VISIBLE);
			setButtonTexts(getString(R.string.cancel_order), getString(R.string.go_to_pay));
			break;
		case "2":// 待发货
			orderStateText.setText(getString(R.string.goods_order_state_2));
			orderStateIcon.setImageResource(R.drawable.shops_pending_send_goods);
			// While awaiting shipment, a refund can be requested only when order_source is "1";
			// any other source shows no buttons.
			if("1".equals(orderDetail.getOrder_source())){
				buttonLayout.setVisibility(View.VISIBLE);
				setButtonsVisibility(View.GONE, View.VISIBLE);
				setButtonTexts("", getString(R.string.request_refund));
			}else{
				buttonLayout.setVisibility(View.GONE);
				setButtonsVisibility(View.GONE, View.GONE);
			}
			break;
		case "3":// 待收货 查看物流 确认收货
			orderStateText.setText(getString(R.string.goods_order_state_3));
			orderStateIcon.setImageResource(R.drawable.shops_pending_send_goods);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.VISIBLE, View.VISIBLE);
			setButtonTexts(getString(R.string.view_logistics), getString(R.string.confirm_receive));
			break;
		case "4":// 待评价 申请售后 去评价
			orderStateText.setText(getString(R.string.goods_order_state_4));
			orderStateIcon.setImageResource(R.drawable.shops_transaction_success);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.GONE, View.VISIBLE);
			setButtonTexts(getString(R.string.apply_for_after_sale), getString(R.string.go_to_comment));
			break;
		case "5":// 已完成 删除
			orderStateText.setText(getString(R.string.goods_order_state_5));
			orderStateIcon.setImageResource(R.drawable.shops_transaction_success);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.GONE, View.VISIBLE);
			setButtonTexts("", getString(R.string.delete));
			break;
		case "6":// 已取消 删除
			orderStateText.setText(getString(R.string.goods_order_state_6));
			orderStateIcon.setImageResource(R.drawable.shops_already_cancel);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.GONE, View.VISIBLE);
			setButtonTexts("", getString(R.string.delete));
			break;
		case "8":// 申请售后
			orderStateText.setText(getString(R.string.goods_order_state_8));
			orderStateIcon.setImageResource(R.drawable.shops_refund);
			buttonLayout.setVisibility(View.GONE);
			break;
		case "9":// 填写物流单号
			orderStateText.setText(getString(R.string.goods_order_state_9));
			orderStateIcon.setImageResource(R.drawable.shops_refund);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.GONE, View.VISIBLE);
			setButtonTexts("", getString(R.string.input_logistics_num));
			break;
		case "10":// 已发货
			orderStateText.setText(getString(R.string.goods_order_state_10));
			orderStateIcon.setImageResource(R.drawable.shops_refund);
			buttonLayout.setVisibility(View.GONE);
			break;
		case "11":// 退款成功
			orderStateText.setText(getString(R.string.goods_order_state_11));
			orderStateIcon.setImageResource(R.drawable.shops_refund);
			buttonLayout.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.GONE, View.VISIBLE);
			setButtonTexts("", getString(R.string.delete));
			break;
		default:
			break;
		}

	}

	/**
	 * 设置按钮显示状态
	 * 
	 * @param state1
	 *            第一个按钮显示状态
	 * @param state2
	 *            第二个按钮显示状态
	 */
	private void setButtonsVisibility(int state1, int state2) {
		// state1 controls button2Text and state2 controls button1Text, matching the swapped order
		// in setButtonTexts.
		button2Text.setVisibility(state1);
		button1Text.setVisibility(state2);
	}

	/**
	 * 设置按钮上的文字
	 * 
	 * @param button1
	 *            第一个按钮上的文字
	 * @param button2
	 *            第二个按钮上的文字
	 */
	private void setButtonTexts(String button1, String button2) {
		button2Text.setText(button1);
		button1Text.setText(button2);
	}

	/**
	 * 编辑订单后需要发送本地广播
	 */
	private void sendOrderStateChangedBroadcast() {
		// Goes through LocalBroadcastManager, so only receivers in this app process registered for
		// this action string get it.
		Intent intent = new Intent("edit_goods_order_state_success");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled or failed child screen leaves the order state untouched.
		if (resultCode == RESULT_OK) {
			// The request codes pair with the startActivityForResult calls in onClick: 3 refund
			// request sets "8", 5 logistics number entry sets "10", 10 payment sets "2", 11
			// comment sets "5"; the state is changed locally without reloading the order.
			switch (requestCode) {
			case 3:// 申请退款
				orderDetail.setOrder_state("8");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			case 5:
				orderDetail.setOrder_state("10");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			case 10:// 付款
				orderDetail.setOrder_state("2");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			case 11:// 评论
				orderDetail.setOrder_state("5");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 复制物流信息
		case R.id.tv_goods_order_info_copy:
			// The logistics number is copied as plain text, and the success toast appears only
			// when the clipboard service was obtained.
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", orderDetail.getLogistics_number());
			if (cmb != null) {
				cmb.setPrimaryClip(clip);
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.copy_success);
			}
			break;
		// 跳转
		case R.id.tv_goods_order_info_btn_1:
		case R.id.tv_goods_order_info_btn_2:
			// The label is trimmed and compared with string resources in a chain of separate ifs,
			// one per action, so the labels set in updateOrderState decide which branch runs.
			String txt = ((TextView) v).getText().toString().trim();
			if (getString(R.string.go_to_pay).equals(txt)) {
				Intent payIntent = new Intent(getPageContext(), PayActivity.class);
				Bundle bundle = new Bundle();
				// PayActivity gets the order number under "order_sn", mark 1 and order_total_fees
				// as the amount; its OK result arrives as request code 10.
				bundle.putString("order_sn", orderDetail.getOrder_no());
				bundle.putInt("mark", 1);
				bundle.putString("money", orderDetail.getOrder_total_fees());
				payIntent.putExtra("bundle", bundle);
				startActivityForResult(payIntent, 10);
			}
			if (txt.equals(getString(R.string.cancel_order))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_cancel_order),
						new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								// User and order ids are read on the main thread and captured as
								// finals for the worker; the progress dialog shown next is
								// dismissed at the start of processHandlerMsg for any message.
								final String userId = UserUtils.getUserId(getPageContext());
								final String orderId = orderDetail.getOrder_id();
								LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
								new Thread(new Runnable() {

									@Override
									public void run() {
										// State "6" cancels the order; on code 100 the server's
										// msg text is posted as message 1, otherwise HandlerUtils
										// posts the error.
										String json = UserApi.updateOrderState(orderId, "6", userId);
										String msg = JsonUtils.getJsonString(json, "msg");
										int code = JsonUtils.getJsonInt(json, "code");
										if (code == 100) {
											Message msg1 = getHandler().obtainMessage();
											msg1.what = 1;
											msg1.obj = msg;
											sendHandlerMessage(msg1);
										} else {
											HandlerUtils.sendErrorMessage(getHandler(), code, msg);
										}
									}
								}).start();
								dialog.dismiss();
							}
						}, new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						});
			}
			if (txt.equals(getString(R.string.view_logistics))) {
				// Viewing logistics passes the number and company and expects no result, unlike
				// the logistics number entry below, which uses the same screen with order_id.
				Intent logisticsListIntent = new Intent(getPageContext(), ShopsLogisticsListActivity.class);

				logisticsListIntent.putExtra("logistics_number", orderDetail.getLogistics_number());
				logisticsListIntent.putExtra("logistics_company", orderDetail.getLogistics_company());
				startActivity(logisticsListIntent);

			}
			if (txt.equals(getString(R.string.confirm_receive))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_receive_goods),
						new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								final String userId = UserUtils.getUserId(getPageContext());
								final String orderId = orderDetail.getOrder_id();
								LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
								new Thread(new Runnable() {

									@Override
									public void run() {
										// State "4" confirms receipt; success is posted as message
										// 2.
										String json = UserApi.updateOrderState(orderId, "4", userId);
										String msg = JsonUtils.getJsonString(json, "msg");
										int code = JsonUtils.getJsonInt(json, "code");
										if (code == 100) {
											Message msg1 = getHandler().obtainMessage();
											msg1.what = 2;
											msg1.obj = msg;
											sendHandlerMessage(msg1);
										} else {
											HandlerUtils.sendErrorMessage(getHandler(), code, msg);
										}
									}
								}).start();
								dialog.dismiss();
							}
						}, new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						});
			}
			if (txt.equals(getString(R.string.go_to_comment))) {
				Intent commentIntent = new Intent(getPageContext(), ShopsAddCommentActivity.class);
				commentIntent.putExtra("order_id", orderDetail.getOrder_id());
				commentIntent.putExtra("list", orderDetail.getOrder_goods_list());
				// The whole goods list goes to the comment screen, and an OK result moves the
				// order to "5" via request code 11.
				startActivityForResult(commentIntent, 11);
			}
			if (txt.equals(getString(R.string.delete))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_delete_order),
						new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								final String userId = UserUtils.getUserId(getPageContext());
								final String orderId = orderDetail.getOrder_id();
								LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
								new Thread(new Runnable() {

									@Override
									public void run() {
										// State "7" deletes the order; success is posted as
										// message 6, which closes this page instead of redrawing
										// it.
										String json = UserApi.updateOrderState(orderId, "7", userId);
										String msg = JsonUtils.getJsonString(json, "msg");
										int code = JsonUtils.getJsonInt(json, "code");
										if (code == 100) {
											Message msg1 = getHandler().obtainMessage();
											msg1.what = 6;
											msg1.obj = msg;
											sendHandlerMessage(msg1);
										} else {
											HandlerUtils.sendErrorMessage(getHandler(), code, msg);
										}
									}
								}).start();
								dialog.dismiss();
							}
						}, new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						});
			}
			if(txt.equals(getString(R.string.request_refund))){
				Intent applyIntent = new Intent(getPageContext(), ShopsApplyForAfterSaleActivity.class);
				applyIntent.putExtra("order_id", orderDetail.getOrder_id());
				// The OK result for request code 3 moves the order to "8", which hides the
				// buttons.
				startActivityForResult(applyIntent, 3);
			}
			if(txt.equals(getString(R.string.input_logistics_num))){
				Intent logisticsListIntent = new Intent(getPageContext(), ShopsLogisticsListActivity.class);
				logisticsListIntent.putExtra("order_id", orderDetail.getOrder_id());
				// The OK result for request code 5 moves the order to "10".
				startActivityForResult(logisticsListIntent, 5);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the progress dialog for every message, including the initial load result,
		// before dispatching on what.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case 100001:
			case -1:
				changeLoadState(HHLoadState.FAILED);

				break;

			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 1:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The local state is set to the same value sent to the server, so the buttons change
			// without a reload.
			orderDetail.setOrder_state("6");
			updateOrderState();
			sendOrderStateChangedBroadcast();

			break;
		case 2:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			orderDetail.setOrder_state("4");
			updateOrderState();
			sendOrderStateChangedBroadcast();

			break;
		case 6:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The broadcast goes out before finish so listeners learn of the deletion even though
			// this page closes.
			sendOrderStateChangedBroadcast();
			finish();

			break;
		// With arg1 -1 the generic network error string is shown; otherwise the server's message
		// text in obj is shown.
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
}
