/*
 * Shows the user's wallet balance and links to the recharge, withdraw, statement, account,
 * withdrawal-record and bank-card pages. loadWalletData fetches user info on a worker thread,
 * stores the balance and bank-binding fields, and posts a message with what 0 and a result code in
 * arg1. processHandlerMsg reads that message, sets the page load state and shows the balance.
 * Pages opened with request codes 10 to 13 that return RESULT_OK trigger the same reload, so the
 * balance stays current after a recharge, withdrawal or card change.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.ui.user.UserChangeBankCardActivity;
import com.zenvirix.jiubaihui.ui.user.account.UserWithDrawRecordListActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

public class AccountWalletMainActivity extends HHBaseDataActivity
		implements View.OnClickListener {
	/** 头部返回图片 */
	private ImageView backImg;
	/** 资金额度文本 */
	private TextView moneyText;
	/** 充值 */
	private TextView rechargeText;
	/** 提现 */
	private TextView promoteText;
	/** 资金流水 */
	private TextView capitalFlowText;
	/** 账号管理 */
	private TextView accountEditText;
	/** 提现记录 */
	private TextView withdrawRecordText;
	/** 修改银行卡 */
	private TextView bankCardText;

	/**
	 * Balance text shown in moneyText; written by the worker thread only when the user-info call
	 * returns code 100.
	 */
	private String userFees = "";

	/**
	 * Raw binding flag from user info; only the exact string "1" counts as bound when opening the
	 * bank-card page.
	 */
	private String isBind = "";

	/** The bound bank card's account id, kept with isBind. */
	private String userAccountId = "";

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.account_my_wallet);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadWalletData();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.account_activity_my_wallet, null);
		backImg = (ImageView) view.findViewById(
				R.id.img_account_my_wallet_back);
		moneyText = (TextView) view.findViewById(
				R.id.tv_account_my_wallet_money);
		rechargeText = (TextView) view.findViewById(
				R.id.tv_account_my_wallet_recharge);
		promoteText = (TextView) view.findViewById(
				R.id.tv_account_my_wallet_promote);
		capitalFlowText = (TextView) view
				.findViewById(R.id.tv_account_my_wallet_capital_flow);
		accountEditText = (TextView) view
				.findViewById(R.id.tv_account_my_wallet_account_edit);
		withdrawRecordText = (TextView) view
				.findViewById(R.id.tv_account_my_wallet_record);
		bankCardText = (TextView) view
				.findViewById(R.id.tv_account_my_wallet_bank_card);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the base class's top bar; the inflated layout has its own back image, which
		// onClick handles by finishing.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		backImg.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
		promoteText.setOnClickListener(this);
		capitalFlowText.setOnClickListener(this);
		accountEditText.setOnClickListener(this);
		withdrawRecordText.setOnClickListener(this);
		bankCardText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_account_my_wallet_back:
			finish();
			break;
		case R.id.tv_account_my_wallet_account_edit:
			intent = new Intent(getPageContext(), AccountManagerListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_account_my_wallet_capital_flow:
			intent = new Intent(getPageContext(), AccountDetailListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_account_my_wallet_recharge:
			// Request codes 10 to 13 are the ones onActivityResult reloads on; the statement and
			// account pages are started without a result, so returning from them does not refresh
			// the balance.
			startActivityForResult(
					new Intent(getPageContext(), AccountRechargeActivity.class),
					10);
			break;
		case R.id.tv_account_my_wallet_promote:
			startActivityForResult(
					new Intent(getPageContext(), AccountWithDrawActivity.class),
					11);
			break;
		case R.id.tv_account_my_wallet_record:
			startActivityForResult(
					new Intent(getPageContext(), UserWithDrawRecordListActivity.class),
					12);
			break;
		case R.id.tv_account_my_wallet_bank_card:
			intent = new Intent(getPageContext(), UserChangeBankCardActivity.class);
			// Sent as a boolean; before the first load succeeds isBind is empty, so the card page
			// is told the card is unbound.
			intent.putExtra("is_bind", "1".equals(isBind));
			intent.putExtra("user_account_id", userAccountId);
			startActivityForResult(intent, 13);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("jdoe", "requestCode==" + requestCode + "resultCode==" + resultCode
				+ "RESULT_OK==" + Activity.RESULT_OK);
		// Cancelled or failed child pages return another result code and leave the shown balance
		// as it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
			case 11:
			case 12:
			case 13:
				
				loadWalletData();

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs the network call off the main thread; the fields are assigned before
	 * sendHandlerMessage, so the handler sees them when it reads the message.
	 */
	private void loadWalletData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = UserUtils.getUserInfo(getPageContext());
				final int code = JsonUtils.getJsonInt(json, "code");
				Message msg = new Message();
				msg.what = 0;
				// Code 100 maps to arg1 100, code -1 (no network) to -1, and every other code to
				// 1.
				switch (code) {
				case 100:
					userFees = JsonUtils.getJsonNestedString(json, "result", "user_fees");
					isBind = JsonUtils.getJsonNestedString(json, "result", "is_bind");
					userAccountId = JsonUtils.getJsonNestedString(json, "result", "user_account_id");
					// 获取成功
					msg.arg1 = 100;
					break;
				case -1:
					// 没有网络
					msg.arg1 = -1;
					break;
				default:
					// 获取失败
					msg.arg1 = 1;
					break;
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				moneyText.setText(userFees);
				break;
			// No network and other failures both show the FAILED state; only arg1 tells them
			// apart.
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		default:
			break;
		}
	}
}
