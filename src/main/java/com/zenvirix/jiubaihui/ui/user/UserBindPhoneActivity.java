/*
 * Changes the account's phone number. The user requests a verification code for the new number,
 * enters it with the current password, and the change is sent to the server on a worker thread. A
 * code-100 reply comes back as handler message 0, which logs the user out locally, stores the new
 * number as the login name and restarts at the login screen in a fresh task. Other replies only
 * show a toast.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.VerifyCodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 */

public class UserBindPhoneActivity extends HHBaseActivity implements View.OnClickListener {
	private EditText phoneInput,verCodeInput;
	private TextView getCodeButton, bindButton;
	/**
	 * Its text is sent as login_pwd after encryption.
	 */
	private TextView originalPasswordView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_change_phone, null);
		phoneInput = (EditText) view.findViewById(R.id.et_bind_phone);
		verCodeInput = (EditText) view.findViewById(R.id.et_bind_phone_ver_code);
		getCodeButton = (TextView) view.findViewById(R.id.tv_bind_phone_get_ver_code);
		originalPasswordView = (TextView) view.findViewById(R.id.et_original_password);
		bindButton = (TextView) view.findViewById(R.id.tv_bind_phone);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.edit_phone);
	}

	@Override
	public void initListeners() {
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bind_phone_get_ver_code:
				// The trimmed number is passed on as typed; this click path does no length check
				// of its own.
				VerifyCodeUtils.sendVerifyCode(getPageContext(), phoneInput.getText().toString().trim(), "4", getCodeButton);
				break;
			case R.id.tv_bind_phone:
				// The inputs are read on the main thread before the worker starts, and are final
				// so the Runnable can capture them.
				final String phone = phoneInput.getText().toString().trim();
				final String verifyCode = verCodeInput.getText().toString().trim();
				final String password = originalPasswordView.getText().toString().trim();
				// The checks run in order; the first failure shows its toast and ends the click
				// without a request.
				if (TextUtils.isEmpty(phone)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_phone_num);
					break;
				}
				// Only input shorter than 11 characters is rejected; longer input passes.
				if (phone.length() < 11) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_true_phone);
					break;
				}
				if (TextUtils.isEmpty(verifyCode)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_verification_code);
					break;
				}
				if (TextUtils.isEmpty(password)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.original_password);
					break;
				}
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String userId = UserUtils.getUserId(getPageContext());
						Map<String, String> params = new HashMap<>();
						params.put("user_id", userId);
						// The password goes through EncryptUtils.encrypt twice before it is sent.
						params.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(password)));
						params.put("verify_code", verifyCode);
						params.put("user_tel", phone);
						String result = BaseDataManager.requestData("user/editusertel", params);
						int code = JsonUtils.getJsonInt(result, "code");
						String msg = JsonUtils.getJsonString(result, "msg");
						// Success is posted as message 0 carrying the server msg; any other code
						// goes through HandlerUtils.sendErrorMessage.
						if (100 == code) {
							HandlerUtils.sendHandlerMessage(getHandler(),0, code, msg);
						} else {
							HandlerUtils.sendErrorMessage(getHandler(),  code, msg);
						}
					}
				}).start();
				break;
			default:
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0:
				LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
				// All of the app's notifications are cleared before the local logout.
				NotificationManager notificationManager = (NotificationManager) getPageContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				// 退出
				UserUtils.clearUser(getPageContext());
				// After the user is cleared, the saved password is blanked and the new number is
				// stored as login_name.
				UserUtils.setUserInfo(getPageContext(), "password", "");
				UserUtils.setUserInfo(getPageContext(), "login_name", phoneInput.getText().toString().trim());
				Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
				// NEW_TASK together with CLEAR_TASK drops every activity in the current task, so
				// Back cannot return to pages of the logged-out session.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("is_just_main", true);
				startActivity(intent);
				finish();
				break;
			case 100:
				// arg1 -1 shows the generic network error; otherwise obj carries the server
				// message.
				if (-1 == msg.arg1) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				} else {
					LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
				}
				break;
			default:
				break;
		}
	}
}
