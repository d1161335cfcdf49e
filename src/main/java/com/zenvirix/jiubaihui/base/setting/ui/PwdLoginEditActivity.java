/*
 * Lets a logged-in user change the login password. initView builds the screen and stores the three
 * password fields and the submit button, and initListeners attaches the submit click to onClick.
 * onClick checks the fields in a fixed order and shows a toast for the first rule that fails. Once
 * all checks pass, it posts the user id and the old and new passwords to "user/editpwd" on a
 * background thread. processHandlerMsg receives the outcome; on success it clears the stored user
 * data and notifications and opens the login screen in a fresh task.
 */
package com.zenvirix.jiubaihui.base.setting.ui;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登陆密码
 */
public class PwdLoginEditActivity extends HHBaseActivity implements
		View.OnClickListener {

	/**
	 * 旧密码的编辑框
	 */
	private EditText oldPwdEdit;
	/**
	 * 新密码
	 */
	private EditText newPwdEdit;
	/**
	 * 再次输入新密码
	 */
	private EditText newAgainPwdEdit;
	/**
	 * 提交
	 */
	private TextView submitView;

	/**
	 * submitView must be assigned here before initListeners attaches the click listener to it.
	 */
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.setting_pwd_activity_login_edit, null);
		oldPwdEdit = (EditText) view.findViewById(R.id.et_set_login_pwd_old);
		newPwdEdit = (EditText) view.findViewById(R.id.et_set_login_pwd_new);
		newAgainPwdEdit = (EditText) view
				.findViewById(R.id.et_set_login_pwd_new_again);
		submitView = (TextView) view.findViewById(R.id.tv_set_login_pwd_submit);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.edit_login_pwd);
	}

	@Override
	public void initListeners() {
		submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_login_pwd_submit:
			// Values are trimmed, so surrounding spaces do not count toward the six-character
			// minimum: "  abc12 " becomes "abc12", length 5, and is rejected.
			final String oldPwd = oldPwdEdit.getText().toString().trim();
			final String newPwd = newPwdEdit.getText().toString().trim();
			final String newAgainPwd = newAgainPwdEdit.getText().toString()
					.trim();
			// Each field is checked for emptiness before its length, so an empty field gets its
			// own message rather than the too-short one; only the first failing rule shows a
			// toast, and nothing is sent.
			if (TextUtils.isEmpty(oldPwd)) {
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.input_old_login_pwd);
			} else if (oldPwd.length() < 6) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.old_pwd_fail));
			} else if (TextUtils.isEmpty(newPwd)) {
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.input_new_login_pwd);
			} else if (newPwd.length() < 6) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.new_pwd_fail));
			} else if (TextUtils.isEmpty(newAgainPwd)) {
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.input_new_again_login_pwd);
			} else if (newAgainPwd.length() < 6) {
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.new_again_pwd_fail));
			} else if (!newPwd.equals(newAgainPwd)) {
                // Reached only when both new entries already pass the length rule but differ, e.g.
                // "abcdef" and "abcdeg".
                LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.pwd_same_no));
			} else {
				// The progress dialog stays up until processHandlerMsg dismisses it.
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
						R.string.hh_loading);
				// oldPwd and newPwd are final locals, so the anonymous thread captures the values
				// that were validated above.
				new Thread() {
					public void run() {
						String userId = UserUtils.getUserId(getPageContext());
						Map<String, String> params = new HashMap<String, String>();
						params.put("user_id", userId);
						// Each password goes through EncryptUtils.encrypt twice; the output of the
						// inner call is the input of the outer one.
						params.put("login_pwd",
								EncryptUtils.encrypt(EncryptUtils.encrypt(oldPwd)));
						params.put("new_pwd",
								EncryptUtils.encrypt(EncryptUtils.encrypt(newPwd)));
						String result = BaseDataManager.requestData(
								"user/editpwd", params);
						int code = JsonUtils.getJsonInt(result, "code");
						String message = JsonUtils.getJsonString(result, "msg");
						// A response code of 100 takes the success path, and the server's "msg"
						// text travels to the UI in msg.obj with what set to 0.
						if (code == 100) {
							Message msg = getHandler().obtainMessage();
							msg.what = 0;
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
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed first, so it closes whichever branch follows.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			LoadingDialogs.getInstance().showToast(getPageContext(),
					msg.obj.toString());
			// After a successful change, all of the app's shown notifications are cancelled, the
			// stored user is cleared and the saved "password" value is blanked, so the user must
			// sign in again with the new password.
			NotificationManager nm = (NotificationManager) getPageContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			UserUtils.clearUser(getPageContext());
			UserUtils.setUserInfo(getPageContext(), "password",
					"");
			Intent intent = new Intent(getPageContext(),
					UserLoginActivity.class);
			// NEW_TASK with CLEAR_TASK clears the activities already in the task, so Back cannot
			// lead to the settings pages.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("is_just_main", true);
			startActivity(intent);
			finish();
			break;
		// For what 100, an arg1 of -1 shows the generic network error string, and any other arg1
		// shows the text in msg.obj.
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
