/*
 * Screen for adding a payout account of one of three kinds (bank card, Alipay or WeChat), picked
 * by the "position" argument. initListeners reads the accountType that initValues sets, so it must
 * run after it; only then is the card-number formatter attached. The code button fetches an SMS
 * code on a worker thread, the bank-name view opens a picker whose result fills that view, and the
 * confirm button checks the form, then posts it on a worker thread. Worker threads report back
 * through the fragment handler, and processHandlerMsg turns each message into a toast, a
 * 120-second countdown, or closing the activity with RESULT_OK.
 */
package com.zenvirix.jiubaihui.base.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.VerifyCodeApi;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerBankListModel;
import com.zenvirix.jiubaihui.base.account.ui.AccountManagerBankListActivity;
import com.zenvirix.jiubaihui.utils.CountDownHelper;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理收款账号--添加
 */
public class AccountAddFragment extends HHBaseFragment implements View.OnClickListener {
	/** 验证码编辑器 */
	private EditText verCodeEdit;
	/** 获取验证码按钮 */
	private TextView getCodeView;
	/** 银行卡号编辑器 */
	private EditText bankNumEdit;
	/** 持卡人姓名编辑器 */
	private EditText userNameEdit;
	/** 银行名称选择控件 */
	private TextView bankNameView;
	/** 是否默认账号复选框 */
	private CheckBox defaultCheckBox;
	/** 确定按钮 */
	private TextView sureView;
	/** 短信验证码提示信息控件 */
	private TextView smsHintView;
	/** 账号类型：3 银行卡，1 支付宝，2 微信 */
	String accountType;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.account_fragment_add, null);
        verCodeEdit = (EditText) view.findViewById(R.id.et_account_add_ver_code);
		getCodeView = (TextView) view.findViewById(R.id.tv_account_add_get_code);
		bankNumEdit = (EditText) view.findViewById(R.id.et_account_add_bank_num);
		userNameEdit = (EditText) view.findViewById(R.id.et_account_add_user_name);
		bankNameView = (TextView) view.findViewById(R.id.tv_account_add_bank_name);
		defaultCheckBox = (CheckBox) view.findViewById(R.id.cb_account_add_is_default);
		sureView = (TextView) view.findViewById(R.id.tv_account_add_sure);
		smsHintView = (TextView) view.findViewById(R.id.tv_account_add_hint_sms);
		return view;
	}

	@Override
	public void initValues() {
		// Empties the container from getBaseTopLayout, so nothing is shown in it on this page.
		getBaseTopLayout().removeAllViews();
		String phone = UserUtils.getUserInfo(getPageContext(), "login_name");
		String smsHint;
		// The hint shows only the last four characters of the login name: a name ending in 5678
		// gives 5678. A missing or shorter value falls back to the account_add_sms_hint_loss_4
		// text.
		if (null != phone && phone.length() >= 4) {
			smsHint = String
					.format(getPageContext().getString(R.string.account_add_sms_hint), phone.substring(phone.length() - 4,
							phone.length()));
		} else {
			smsHint = getString(R.string.account_add_sms_hint_loss_4);
		}
		smsHintView.setText(smsHint);
		// A missing position defaults to 1, the bank card. Only a bank card shows the bank-name
		// picker and gets a numeric keyboard.
		int position = getArguments().getInt("position", 1);
		switch (position) {
		case 1:
			accountType = "3";
			bankNameView.setVisibility(View.VISIBLE);
			bankNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			bankNumEdit.setHint(getString(R.string.input_bank_card_num));
			break;
		case 2:
			accountType = "1";
			bankNumEdit.setHint(getString(R.string.input_alipay_account));
			break;
		case 3:
			accountType = "2";
			bankNumEdit.setHint(getString(R.string.input_wechat_account));
			break;
		}
	}

	@Override
	public void initListeners() {
		// Only bank card numbers are grouped into blocks of four; other account types stay as
		// typed.
		if ("3".equals(accountType)) {
			bankNumEdit.addTextChangedListener(new TextWatcher() {
				// State shared across the callbacks of one edit: beforeTextChanged records the old
				// length and space count, onTextChanged decides whether to format, and
				// afterTextChanged reformats.
				private int lastLength = 0;
				private boolean shouldFormat = true;
				private int currentLength = 0;
				private int oldSpace = 0;
				private int mSpaceCount = 0;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					currentLength = s.length();
					if (currentLength != lastLength) {
						// 进入当前，描述有字符输入
						shouldFormat = true;
					} else {
						shouldFormat = false;
					}
					// A change that keeps the length, or leaves three characters or fewer, is not
					// reformatted.
					if (shouldFormat) {
						if (currentLength <= 3) {
							shouldFormat = false;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					lastLength = s.length();
					oldSpace = 0;
					for (int i = 0; i < s.toString().length(); i++) {
						if (s.charAt(i) == ' ') {
							oldSpace++;
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (shouldFormat) {
						// 获取光标所在位置
						int cursorPosition = bankNumEdit.getSelectionEnd();
						// Spaces are stripped, then one is inserted after every fourth digit. j
						// counts the spaces already inserted, so each insert lands at the right
						// index in the growing buffer. For 12345678, spaces go in at index 4 and
						// 9, giving "1234 5678 " with a trailing space that is cut below.
						StringBuffer stringBuffer = new StringBuffer(s.toString().replaceAll(" ", ""));
						String digits = stringBuffer.toString();
						mSpaceCount = 0;
						int j = 1;
						for (int i = 0; i < digits.length(); i++) {

							if ((i + 1) % 4 == 0) {
								stringBuffer.insert(i + j, " ");
								j++;
								mSpaceCount++;
							}
						}
						String formatted = stringBuffer.toString();
						// A trailing space appears whenever the digit count is a multiple of four;
						// mSpaceCount still counts it.
						if (formatted.endsWith(" ")) {
							formatted = formatted.substring(0, formatted.length() - 1);
						}
						// setText fires this watcher again. The nested passes stop once one leaves
						// the length unchanged, which clears shouldFormat.
						bankNumEdit.setText(formatted);
						// 增强用户体验，将光标移动到指尖的地方
						if (mSpaceCount > oldSpace) {
							cursorPosition = mSpaceCount - oldSpace + cursorPosition;
						}
						// 检查光标位置
						if (cursorPosition > formatted.length() || cursorPosition + 1 == formatted.length()) {
							cursorPosition = formatted.length();
						} else {
							if (cursorPosition < 0) {
								cursorPosition = 0;
							}
						}
						// 设置光标
						bankNumEdit.setSelection(cursorPosition);
						shouldFormat = false;
					}

				}
			});
		}
		getCodeView.setOnClickListener(this);
		bankNameView.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_account_add_get_code:
			// The code goes to the stored login name. The request runs off the main thread and
			// reports only through the handler, because views may be touched only on the main
			// thread.
			final String userPhone = UserUtils.getUserInfo(getPageContext(), "login_name");
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
			//新的线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = VerifyCodeApi.getVerifyCode(userPhone, "21");
					// A code of 100 counts as success and is tagged 0, which processHandlerMsg
					// maps to the countdown; any other code goes out as an error message.
					int code = JsonUtils.getJsonInt(result, "code");

					String msg = JsonUtils.getJsonString(result, "msg");
					//成功
					if (code == 100) {
						HandlerUtils.sendHandlerMessage(getHandler(), 0, code, msg);
					} else {
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}).start();
			break;
		case R.id.tv_account_add_bank_name:
			Intent intent = new Intent(getPageContext(), AccountManagerBankListActivity.class);
			// Request code 10 ties the picker's result to its branch in onActivityResult.
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_account_add_sure:
			final String userId = UserUtils.getUserId(getPageContext());
			// Checks run in order: verify code, account, holder name, then the bank name for
			// cards. The first failing check shows a toast and returns, so nothing is sent.
			final String verifyCode = verCodeEdit.getText().toString().trim();

			if (TextUtils.isEmpty(verifyCode)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.input_code));
				return;
			}
			// A bank card number is sent without the grouping spaces the watcher puts in.
			final String userAccount = "3".equals(accountType) ? bankNumEdit.getText().toString().replace(" ", "")
					: bankNumEdit.getText().toString().trim();
			switch (accountType) {
			case "3":
				if (TextUtils.isEmpty(userAccount)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_bank_card_num));
					return;
				}
				break;
			case "1":
				if (TextUtils.isEmpty(userAccount)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_alipay_account));
					return;
				}
				break;
			case "2":
				if (TextUtils.isEmpty(userAccount)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_wechat_account));
					return;
				}
				break;
			}
			final String cardMaster = userNameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cardMaster)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.qsr_xing_ming));
				return;
			}
			// Non-card accounts send an empty bank_name. A card whose bank view still shows the
			// choose_bank_name text has no bank picked, so it is rejected.
			String bankNameTemp = "";
			if ("3".equals(accountType)) {
				bankNameTemp = bankNameView.getText().toString().trim();
				if (getString(R.string.choose_bank_name).equals(bankNameTemp)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.choose_bank_name));
					return;
				}
			}
			final String bankName = bankNameTemp;
			// The checkbox is sent as "1" or "0".
			final String isDefault = defaultCheckBox.isChecked() ? "1" : "0";
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
			// Every value but accountType is captured in a final local before the thread starts,
			// so the worker reads no views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", userId);
					params.put("is_default", isDefault);
					params.put("bank_name", bankName);
					params.put("verify_code", verifyCode);
					params.put("card_master", cardMaster);
					params.put("account_type", accountType);
					params.put("user_account", userAccount);
					String result = BaseDataManager.requestData("user/adduseraccountinfo", params);
					int code = JsonUtils.getJsonInt(result, "code");
					String msg = JsonUtils.getJsonString(result, "msg");
					// Success is tagged 1, which makes processHandlerMsg close the activity with
					// RESULT_OK.
					if (code == 100)
						HandlerUtils.sendHandlerMessage(getHandler(), 1, code, msg);
					else
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}).start();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case 10:
				// Only a picker returning RESULT_OK with data updates the view. The chosen model's
				// bank name becomes the displayed text, which confirm later sends as bank_name.
				if (data != null) {
					AccountManagerBankListModel model = (AccountManagerBankListModel) data.getSerializableExtra("model");
					bankNameView.setText(model.getBank_name());
				}
				break;
			}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message first dismisses the progress dialog shown before its request.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			//开始倒计时
			CountDownHelper.getInstance().startCountDown(getCodeView, 120, getPageContext());

			break;
		case 1:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The opener receives RESULT_OK only after a successful add.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		// Tag 100 carries failures: an arg1 of -1 shows the hh_net_error text, any other value
		// shows the message text in msg.obj.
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
