/*
 * Sets the payment password for the current user. The user supplies a verification code, the login
 * password, and the new payment password entered twice. The code is requested through
 * VerifyCodeUtils. onClick serves both buttons: the get-code button requests a code, and the
 * submit button validates the fields in order and then posts them to "user/editpaypwd" on a
 * background thread. processHandlerMsg closes the progress dialog. On success it shows the server
 * message, returns RESULT_OK and finishes; otherwise it shows an error toast.
 */
package com.zenvirix.jiubaihui.base.setting.ui;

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
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.VerifyCodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码的页面
 */
public class PwdPaySetActivity extends HHBaseActivity implements
		View.OnClickListener {

	/**
	 * 验证码编辑框
	 */
	EditText codeEdit;
	/**
	 * 支付密码输入框
	 */
	EditText payPwdEdit;
	/**
	 * 再次确认输入的支付密码
	 */
	private EditText payPwdAgainEdit;
	/**
	 * 获取验证码
	 */
	private TextView getCodeView;
	/**
	 * 提交
	 */
	private TextView submitView;

	/**
	 * Login password field, assigned in initView and sent as login_pwd on submit.
	 */
	EditText loginPwdEdit;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.setting_activity_pwd_pay_set, null);
		codeEdit = (EditText) view.findViewById(R.id.et_set_pay_pwd_code);
		payPwdEdit = (EditText) view.findViewById(R.id.et_set_pay_pwd_pay_pwd);
		payPwdAgainEdit = (EditText) view
				.findViewById(R.id.et_set_pay_pwd_pay_pwd_again);
		getCodeView = (TextView) view.findViewById(R.id.tv_set_pay_pwd_get_code);
		submitView = (TextView) view.findViewById(R.id.tv_set_pay_pwd_submit);
		// All views are assigned here so that initListeners can attach listeners to getCodeView
		// and submitView, and onClick can read the edit fields.
		loginPwdEdit = (EditText) view.findViewById(R.id.et_set_login_pwd);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.set_pay_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_pay_pwd_get_code:
			// The current user id and the fixed "22" argument are passed as they stand, together
			// with the get-code view itself.
			VerifyCodeUtils.sendVerifyCode(getPageContext(),
					UserUtils.getUserId(getPageContext()), "22", getCodeView);
			break;
		case R.id.tv_set_pay_pwd_submit:
			// The code field only has to be non-empty and has no length rule. The login password,
			// payment password and confirmation each must be non-empty and at least six characters
			// after trimming. The first failing rule shows a toast, and nothing is sent.
			if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.input_code));
			} else if (TextUtils.isEmpty(loginPwdEdit.getText().toString().trim())) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.input_login_pwd_pay));
			} else if (loginPwdEdit.getText().toString().trim().length() < 6) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.login_again_type_fail));
			} else if (TextUtils.isEmpty(payPwdEdit.getText().toString().trim())) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.input_pay_pwd));
			} else if (payPwdEdit.getText().toString().trim().length() < 6) {

                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.pay_type_fail));
			} else if (TextUtils.isEmpty(payPwdAgainEdit.getText().toString()
					.trim())) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.input_pay_pwd_again));
			} else if (payPwdAgainEdit.getText().toString().trim().length() < 6) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.pay_again_type_fail));
			} else if (!payPwdEdit.getText().toString().trim()
					.equals(payPwdAgainEdit.getText().toString().trim())) {
                // Reached when both payment entries pass the length rule but differ, e.g. "123456"
                // and "123465".
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.pwd_same_no));
			} else {
				// The progress dialog stays up until processHandlerMsg dismisses it.
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
						getString(R.string.hh_loading));
				new Thread() {
					public void run() {
						// user_id 用户id verify_code 验证码 pay_pwd 要修改的支付密码 login_pwd 登陆密码
						String userId = UserUtils.getUserId(getPageContext());
						// Field text is read again inside run(), after the checks above, rather
						// than captured beforehand.
						String verifyCode = codeEdit.getText().toString()
								.trim();
						String payPwd = payPwdEdit.getText().toString().trim();
						String loginPwd = loginPwdEdit.getText().toString()
								.trim();
						Map<String, String> params = new HashMap<String, String>();
						params.put("user_id", userId);
						params.put("verify_code", verifyCode);
						// Both passwords go through EncryptUtils.encrypt twice, while the
						// verification code is sent trimmed but otherwise as typed.
						params.put("pay_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(payPwd)));
						params.put("login_pwd",
								EncryptUtils.encrypt(EncryptUtils.encrypt(loginPwd)));
						String result = BaseDataManager.requestData(
								"user/editpaypwd", params);
						int code = JsonUtils.getJsonInt(result, "code");
						String message = JsonUtils.getJsonString(result, "msg");
						// A response code of 100 is the success path, and what 1 is the value
						// processHandlerMsg treats as success.
						if (code == 100) {
							Message msg = getHandler().obtainMessage();
							msg.what = 1;
							msg.obj = message;
							sendHandlerMessage(msg);
						} else {
							// Any other code, together with the server message, goes to
							// HandlerUtils.sendErrorMessage.
							HandlerUtils.sendErrorMessage(getHandler(), code, message);
						}
					};
				}.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initListeners() {
		getCodeView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed first, so it closes on success and on error alike.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 1:
			LoadingDialogs.getInstance().showToast(getPageContext(),
					(String) msg.obj);
			// RESULT_OK is set before finish so that a caller that started this page for a result
			// can see that the password was set.
			setResult(RESULT_OK);
			finish();
			break;
		// For what 100, an arg1 of -1 shows the network error string, and any other arg1 shows the
		// text in msg.obj.
		case 100:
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
