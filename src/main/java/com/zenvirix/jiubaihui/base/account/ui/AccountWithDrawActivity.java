/*
 * Lets the user withdraw money from the wallet to a chosen Alipay, WeChat or bank-card account.
 * onPageLoad fetches the balance on a worker thread and stores it in maxMoney as the upper limit
 * for the amount. Picking an account goes through AccountManagerListActivity with request code 10,
 * which returns a serialized model. Pressing confirm posts handler message 20 after 300 ms; the
 * handler checks the amount and account, then opens the inherited password pad. Once six digits
 * are typed, onPasswordEntered submits the withdrawal on a worker thread; on success the page sets
 * RESULT_OK and finishes, so the wallet page reloads.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.KeyboardUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.account.AccountRecordApi;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerListModel;
import com.zenvirix.jiubaihui.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

public class AccountWithDrawActivity extends PutInPswActivity {
	/**
	 * Amount field; the text watcher keeps its value at or below maxMoney.
	 */
	EditText moneyEdit;
	/** 最高金额 */
	private TextView maxMoneyText;
	/** 选择提现账户Text */
	private TextView chooseAccountText;
	/** 提现账户类型Text */
	private TextView accountTypeText;
	/** 提现账户号码Text */
	private TextView accountNumText;
	/** 提现密码 */
	private TextView pwdText;
	/** 确认提现 */
	private TextView sureText;
	/**
	 * Balance string from user info, empty until the page load succeeds; used both as the cap and
	 * in the max-money label.
	 */
	String maxMoney = "";
	/**
	 * Empty until an account is picked; confirm refuses to open the password pad while it stays
	 * empty.
	 */
	private String selectedAccountId = "";

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.account_promote);
		return false;
	}

	@Override
	public void onPageLoad() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserUtils.getUserInfo(getPageContext());
				final int code = JsonUtils.getJsonInt(json, "code");
				Message msg = new Message();
				// Message what 1 marks the balance-load result; the handler also uses 0, 100 and
				// 20 for other events.
				msg.what = 1;
				switch (code) {
				case 100:
					// 获取成功
					msg.arg1 = 100;
					maxMoney = JsonUtils.getJsonNestedString(json, "result", "user_fees");
					break;
				case -1:
					// 没有网络
					msg.arg1 = -1;
					break;
				default:
					// 获取失败
					msg.arg1 = 1;
					// The server message is attached, but the what 1 handler branch shows only the
					// FAILED state and does not read it.
					msg.obj = JsonUtils.getJsonString(json, "msg");
					break;
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.account_activity_withdraw, null);
		moneyEdit = (EditText) view.findViewById(
				R.id.et_with_draw_money);
		maxMoneyText = (TextView) view.findViewById(
				R.id.tv_with_draw_max_money);
		chooseAccountText = (TextView) view
				.findViewById(R.id.tv_with_draw_chose_account);
		accountTypeText = (TextView) view
				.findViewById(R.id.tv_with_draw_account_type);
		accountNumText = (TextView) view.findViewById(
				R.id.tv_with_draw_account_num);
		pwdText = (TextView) view
				.findViewById(R.id.tv_with_draw_pwd);
		sureText = (TextView) view
				.findViewById(R.id.tv_with_draw_sure);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		chooseAccountText.setOnClickListener(this);
		pwdText.setOnClickListener(this);
		sureText.setOnClickListener(this);
		moneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String money = s.toString().trim();
				// Any entry above the balance is replaced by the balance itself, with the cursor
				// at the end; for example, typing 600 with maxMoney "500" leaves "500". That
				// setText fires the watcher again, but the new value equals the cap, so it does
				// not loop.
				if (NumberUtils.stringToFloat(money, 0.0F) > NumberUtils
						.stringToFloat(maxMoney, 0.0F)) {
					moneyEdit.setText(maxMoney);
					moneyEdit.setSelection(maxMoney.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Passes clicks to PutInPswActivity first, which handles the password-pad keys; this
		// switch handles only the form's own buttons.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_with_draw_chose_account:
			intent = new Intent(getPageContext(), AccountManagerListActivity.class);
			intent.putExtra("is_choose_account", true);
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_with_draw_sure:
			// Hides the keyboard and delays message 20 by 300 ms; the actual checks run in
			// processHandlerMsg on the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					KeyboardUtils.hideSoftInput(getPageContext(), moneyEdit);
					Message message = getNewHandlerMessage();
					message.what = 20;
					getHandler().sendMessageDelayed(message, 300);
				}
			}).start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				// 选择账号页面传过来的值
				if (data != null) {
					final AccountManagerListModel account = (AccountManagerListModel) data
							.getSerializableExtra("model");
					// The id is stored even when the account type is unrecognized; in that case
					// the type and number labels keep their old text.
					selectedAccountId = account.getUser_account_id();
					int accountType = -1;
					// Maps the server's account type "1", "2" and "3" to 0, 1 and 2 (Alipay,
					// WeChat, bank card); any other value gives -1, which matches no label case.
					switch (account.getAccount_type()) {
					case "1":
						accountType = 0;
						break;
					case "2":
						accountType = 1;
						break;
					case "3":
						accountType = 2;
						break;
					}
					switch (accountType) {

					case 0:
						accountTypeText.setText(getString(
								R.string.with_draw_account_type)
								+ getString(R.string.account_alipay));
						accountNumText.setText(getString(
								R.string.with_draw_account_num)
								+ account.getUser_account());
						break;
					case 1:
						accountTypeText.setText(getString(
								R.string.with_draw_account_type)
								+ getString(R.string.account_wechat));
						accountNumText.setText(getString(
								R.string.with_draw_account_num)
								+ account.getUser_account());
						break;
					case 2:
						accountTypeText.setText(getString(
								R.string.with_draw_account_type)
								+ getString(R.string.account_bank_card));
						accountNumText.setText(getString(
								R.string.with_draw_account_num)
								+ account.getUser_account());
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every handled message dismisses the progress dialog, including the page-load and confirm
		// messages, not only the submit result.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0: // 提现成功

			Log.i("jdoe", "提现成功 RESULT_OK==" + Activity.RESULT_OK);
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			
			// RESULT_OK is what makes the wallet page, which opened this one with request code 11,
			// reload its balance.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		// Failure branch for the submit: arg1 -1 shows the network-error string, and any other
		// code shows the text in msg.obj.
		case 100:
			// 失败
			switch (msg.arg1) {
			case -1:
				// 没有网络
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.hh_net_error);
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		case 1:
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				maxMoneyText.setText(getString(R.string.with_draw_max_money)
						+ maxMoney);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		case 20: // 确定

			String money = moneyEdit.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				LoadingDialogs.getInstance().showToast(getPageContext(),
						getString(R.string.please)
								+ getString(R.string.input_with_draw_money));
			} else {
				// Rejects a zero amount read as either an int or a float, with 0 as the fallback
				// for both; for example, "0.00" is rejected here.
				if (NumberUtils.stringToInt(money, 0) == 0
						|| 0.0F == NumberUtils.stringToFloat(money, 0.0F)) {
					LoadingDialogs.getInstance().showToast(getPageContext(),
							getString(R.string.withdraw_count_not_0));
				} else {
					// Only whole hundreds of at least 100 pass: "300" gives 300, 300 % 100 is 0
					// and 300 >= 100, so the check goes on; "250" or "50" shows the
					// with_draw_hint3 toast instead.
					if (NumberUtils.stringToInt(money, 0) % 100 == 0
							&& NumberUtils.stringToInt(money, 0) >= 100) {
						if(TextUtils.isEmpty(selectedAccountId)){
							LoadingDialogs.getInstance().showToast(getPageContext(),
									getString(R.string.with_draw_chose_account_type));
							return;
						}
						showPswWindow();
					} else {
						LoadingDialogs.getInstance().showToast(getPageContext(),
								getString(R.string.with_draw_hint3));
					}
				}
			}
			break;
		}
	}

	@Override
	protected final void onPasswordEntered(String psw, PopupWindow pw) {
		pw.dismiss();
		// User id and amount are read on the main thread before the worker starts; the worker uses
		// only these finals, selectedAccountId and psw.
		final String userId = UserUtils.getUserId(getPageContext());
		final String money = moneyEdit.getText().toString().trim();
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
				R.string.add_withdraw_ing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The six-digit password is passed through EncryptUtils.encrypt twice before it is
				// sent with the user id, account id and amount.
				String result = AccountRecordApi.addWithdrawals(userId, selectedAccountId, money,
						EncryptUtils.encrypt(EncryptUtils.encrypt(psw)));
				final int code = JsonUtils.getJsonInt(result, "code");
				final String msg = JsonUtils.getJsonString(result, "msg");
				// Code 100 posts message 0 with the server text to show as a toast; any other code
				// goes to HandlerUtils.sendErrorMessage with the code and text.
				if (code == 100) {
					Message message = getNewHandlerMessage();
					message.what = 0;
					message.obj = msg;
					sendHandlerMessage(message);
				} else {
					HandlerUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected final void onForgetPassword() {
		// Opens the payment-password settings page; the password popup is not dismissed here.
		startActivity(new Intent(getPageContext(), PwdPaySetActivity.class));
	}
}
