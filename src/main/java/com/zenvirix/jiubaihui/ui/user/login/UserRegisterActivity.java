/*
 * Creates an account from a phone number, a verification code and a password, then sends the user
 * to the login page with that number filled in. initValues turns the tail of the agreement hint
 * into a coloured, clickable link that opens the agreement page. The register button runs the same
 * field checks as password reset, plus a required agreement tick. A new thread then posts to
 * user/regist and reports back through the handler. On success, processHandlerMsg shows the server
 * message, opens UserLoginActivity with login_name and finishes this page.
 */
package com.zenvirix.jiubaihui.ui.user.login;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.albetia.hhbaseutils.StatusBarUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.VerifyCodeUtils;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterActivity extends HHBaseActivity implements View.OnClickListener {
    private LinearLayout topLayout;
    private ImageView closeView;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView sendVerifyCodeView;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private CheckBox agreementCheckBox;
    private TextView agreementView;
    private TextView registerView;
    private TextView toLoginView;
    /**
     * The worker thread sets this from result.user_id in the register reply, before the handler
     * message is sent.
     */
    String userId;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_register, null);
        topLayout = view.findViewById(R.id.ll_register_top);
        closeView = view.findViewById(R.id.iv_register_close);
        phoneInput = view.findViewById(R.id.et_register_phone);
        verifyCodeInput = view.findViewById(R.id.et_register_verify_code);
        sendVerifyCodeView = view.findViewById(R.id.tv_register_send_verify_code);
        passwordInput = view.findViewById(R.id.et_register_password);
        confirmPasswordInput = view.findViewById(R.id.et_register_confirm_password);
        agreementCheckBox = view.findViewById(R.id.cb_register_agreement);
        agreementView = view.findViewById(R.id.tv_register_agreement);
        registerView = view.findViewById(R.id.tv_register_register);
        toLoginView = view.findViewById(R.id.tv_register_to_login);
        return view;
    }

    @Override
    public void initValues() {
        StatusBarUtils.initStatusBar(this);
        // The shared title bar is cleared because this layout has its own close and login
        // controls.
        getBaseTopLayout().removeAllViews();

        String hint = getString(R.string.register_hint);
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.main_color));
        // Characters from index 6 to the end get the main colour. register_hint must therefore be
        // at least six characters long, or setSpan throws. For a 12-character hint, positions 6 to
        // 11 are coloured.
        builder.setSpan(span, 6, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.register_agreement));
                // The helper_id "13" and the localized agreement title are passed unchanged to
                // WebViewHelperActivity.
                intent.putExtra("helper_id", "13");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is turned off so the link looks like plain coloured text.
                ds.setUnderlineText(false);
            }
        };
        // The clickable span covers the same range as the colour span. Both use exclusive bounds,
        // so text inserted at either edge is not included.
        builder.setSpan(clickSpan, 6, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(builder);
    }

    @Override
    public void initListeners() {
        closeView.setOnClickListener(this);
        sendVerifyCodeView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        toLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_register_close:
                finish();
                break;
            case R.id.tv_register_send_verify_code: {
                String phone = phoneInput.getText().toString().trim();
                // The phone is passed without any check, with "1" as the third argument. The
                // password-reset page passes "3" to the same helper.
                VerifyCodeUtils.sendVerifyCode(getPageContext(), phone, "1", sendVerifyCodeView);
                break;
            }
            case R.id.tv_register_register:
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_phone_num);
                    return;
                }
                if (phone.length() < 11) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_true_phone);
                    return;
                }
                String verifyCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_verify_code);
                    return;
                }
                final String password = passwordInput.getText().toString().trim();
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
                // confirm value reports pwd_fail first.
                if (!password.equals(confirmPassword)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.password_not_same);
                    return;
                }
                // The agreement tick is checked last, only after every field check has passed.
                if (!agreementCheckBox.isChecked()) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.please_register_hint);
                    return;
                }
                // The device token is read before the worker starts, and it is sent together with
                // device_type "1".
                final String deviceToken = UserUtils.getDeviceToken(getPageContext());
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.registering);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("login_name", phone);
                        params.put("verify_code", verifyCode);
                        // The password uses the same two-pass EncryptUtils.encrypt form as login
                        // and reset, so a password registered here matches what the login page
                        // sends.
                        params.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(password)));
                        params.put("device_type", "1");
                        params.put("device_token", deviceToken);
                        String result = BaseDataManager.requestData("user/regist", params);
                        userId = JsonUtils.getJsonNestedString(result, "result", "user_id");
                        //判断是否成功并处理相应的数据
                        int code = JsonUtils.getJsonInt(result, "code");
                        String msg = JsonUtils.getJsonString(result, "msg");
                        // A server code of 100 is treated as success, and the server's msg becomes
                        // the toast text. Any other code goes to HandlerUtils.sendErrorMessage.
                        if (100 == code) {
                            Message msg1 = getNewHandlerMessage();
                            msg1.what = 0;
                            msg1.obj = msg;
                            UserRegisterActivity.this.sendHandlerMessage(msg1);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }
                }).start();
                break;
            case R.id.tv_register_to_login:
                // Switching to login finishes this page, in the same way the login page's register
                // button does.
                startActivity(new Intent(getPageContext(), UserLoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed before any branch, so every reply ends the waiting state.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0://注册成功
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
                // UserLoginActivity.initValues reads login_name as its first choice for the phone
                // field.
                intent.putExtra("login_name", phoneInput.getText().toString().trim());
                startActivity(intent);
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
