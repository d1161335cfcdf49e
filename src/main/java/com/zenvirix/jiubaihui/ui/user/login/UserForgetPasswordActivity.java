/*
 * Resets a forgotten login password using a phone number and a verification code. The send-code
 * button hands the phone to VerifyCodeUtils. The confirm button checks every field on the calling
 * thread, then a new thread posts the phone, the code and the twice-encrypted password to
 * user/findloginpwd. The reply comes back as a handler message to processHandlerMsg, which closes
 * the progress dialog and either finishes with the phone as a RESULT_OK extra or shows the error.
 * The login page starts this screen for a result and puts that number back into its phone field.
 */
package com.zenvirix.jiubaihui.ui.user.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.albetia.hhbaseutils.StatusBarUtils;
import com.zenvirix.jiubaihui.utils.VerifyCodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码页面
 */
public class UserForgetPasswordActivity extends HHBaseActivity implements View.OnClickListener {
    private ImageView closeView;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView sendVerifyCodeView;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView sureView;
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_forget_password,null);
        closeView = view.findViewById(R.id.iv_forget_password_close);
        phoneInput = view.findViewById(R.id.et_forget_password_phone);
        verifyCodeInput = view.findViewById(R.id.et_forget_password_verify_code);
        sendVerifyCodeView = view.findViewById(R.id.tv_forget_password_send_verify_code);
        passwordInput = view.findViewById(R.id.et_forget_password_password);
        confirmPasswordInput = view.findViewById(R.id.et_forget_password_confirm_password);
        sureView = view.findViewById(R.id.tv_forget_password_sure);
        return view;
    }

    @Override
    public void initValues() {
        StatusBarUtils.initStatusBar(this);
        // The shared title bar is cleared because this layout carries its own close button.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initListeners() {
        closeView.setOnClickListener(this);
        sendVerifyCodeView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget_password_close:
                finish();
                break;
            case R.id.tv_forget_password_send_verify_code: {
                String phone = phoneInput.getText().toString().trim();
                // No check is made on the phone before this call, unlike the confirm path. The
                // third argument is "3" here and "1" on the register page.
                VerifyCodeUtils.sendVerifyCode(getPageContext(), phone, "3", sendVerifyCodeView);
                break;
            }
            case R.id.tv_forget_password_sure:
                // Checks run in a fixed order and stop at the first failure with a single toast.
                // Every field is trimmed first, so spaces never count toward a length: a password
                // typed as "12345 " trims to 5 characters and fails the six-character rule.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_phone_num);
                    return;
                }
                // Only a minimum length of 11 is enforced here, so longer input or input that is
                // not all digits still passes.
                if (phone.length() < 11) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_true_phone);
                    return;
                }
                String verifyCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_verify_code);
                    return;
                }
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_password);
                    return;
                }
                if (password.length() < 6) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.pwd_fail);
                    return;
                }
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                if (TextUtils.isEmpty(confirmPassword)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.confirm_input_password);
                    return;
                }
                if (confirmPassword.length() < 6) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.pwd_fail);
                    return;
                }
                // The comparison is case-sensitive and comes after both length checks, so a short
                // confirm value reports pwd_fail rather than password_not_same.
                if (!password.equals(confirmPassword)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.password_not_same);
                    return;
                }
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
                // The request runs on a plain thread. phone, verifyCode and password are captured
                // as they were at the tap, so later edits do not change what is sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("tel", phone);
                        params.put("verify_code", verifyCode);
                        // The password is encrypted twice by passing EncryptUtils.encrypt its own
                        // output. Login and registration send the same two-pass form, so all three
                        // screens must change together.
                        params.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(password)));

                        String result = BaseDataManager.requestData("user/findloginpwd", params);
                        //判断是否成功并处理相应的数据
                        int code = JsonUtils.getJsonInt(result, "code");
                        String msg = JsonUtils.getJsonString(result, "msg");
                        // A server code of 100 is treated as success, and the server's msg becomes
                        // the toast text. Any other code goes to HandlerUtils.sendErrorMessage.
                        if (100 == code) {
                            Message msg1 = getNewHandlerMessage();
                            msg1.what = 0;
                            msg1.obj = msg;
                            UserForgetPasswordActivity.this.sendHandlerMessage(msg1);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }
                }).start();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed before any branch, so both the success path and the error path
        // end the waiting state.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0://修改成功
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                Intent intent = new Intent();
                // The phone is read again from the field rather than from the request. It becomes
                // the login_name extra that the login page reads in onActivityResult.
                intent.putExtra("login_name", phoneInput.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 100://返回错误信息
                switch (msg.arg1) {
                    // An arg1 of -1 shows the generic network error. Any other value shows the
                    // server message carried in obj.
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }
}
