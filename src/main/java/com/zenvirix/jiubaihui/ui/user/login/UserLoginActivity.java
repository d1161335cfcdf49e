/*
 * Signs a user in with a phone number and password, then stores the returned account data on the
 * device. initValues prefills the phone from an incoming login_name extra or from the saved login
 * name, and fills the password if one was remembered. The login button checks the input, then a
 * new thread posts to user/login, keeps the parsed LoginModel in a field and reports back through
 * the handler. On success, processHandlerMsg saves the remember-password choice and every
 * non-empty LoginModel field to preferences, broadcasts up_goods and finishes with RESULT_OK.
 */
package com.zenvirix.jiubaihui.ui.user.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.LoginModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends HHBaseActivity implements View.OnClickListener {
    private LinearLayout topLayout;
    private ImageView closeView;
    private EditText phoneInput;
    private EditText passwordInput;
    private CheckBox rememberPasswordBox;
    private TextView loginView;
    private TextView forgetPasswordView;
    private TextView goRegisterView;
    /**
     * The login thread writes this field before it sends its handler message, and
     * processHandlerMsg reads it afterwards. If it is null, the success case stops after the toast
     * and the page stays open.
     */
    LoginModel loginModel;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_login, null);
        topLayout = view.findViewById(R.id.ll_login_top);
        closeView = view.findViewById(R.id.iv_login_close);
        phoneInput = view.findViewById(R.id.et_login_phone);
        passwordInput = view.findViewById(R.id.et_login_password);
        rememberPasswordBox = view.findViewById(R.id.tv_login_is_remember_password);
        loginView = view.findViewById(R.id.tv_login_login);
        forgetPasswordView = view.findViewById(R.id.tv_login_forget_password);
        goRegisterView = view.findViewById(R.id.tv_login_go_register);
        return view;
    }

    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();
        // The phone field is filled by priority. A non-empty login_name extra wins; otherwise the
        // stored login name is used unless it is empty or "0"; otherwise the field stays empty.
        // For example, with no extra and a stored value of "0", the field starts blank.
        String loginName = "";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("login_name"))) {
            loginName = getIntent().getStringExtra("login_name");
        } else if (!"0".equals(UserUtils.getLoginName(getPageContext())) && !TextUtils.isEmpty(UserUtils.getLoginName(getPageContext()))) {
            loginName = UserUtils.getLoginName(getPageContext());
        }
        phoneInput.requestFocus();
        phoneInput.setText(loginName);
        // The caret is placed at the end of the prefilled text so typing continues after it.
        phoneInput.setSelection(loginName.length());
        String password = UserUtils.getUserInfo(getPageContext(), "password");
        // processHandlerMsg stores the password when the box is ticked and clears it when it is
        // not. A non-empty saved value therefore ticks the box again.
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
            rememberPasswordBox.setChecked(true);
        }
    }

    @Override
    public void initListeners() {
        closeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        goRegisterView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 10 matches the startActivityForResult call for the forgot-password
                // page, which returns the reset phone number as login_name.
                case 10://忘记密码
                    if (data != null) {
                        String loginName = data.getStringExtra("login_name");
                        phoneInput.requestFocus();
                        phoneInput.setText(loginName);
                        phoneInput.setSelection(loginName.length());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_close:
                finish();
                break;
            case R.id.tv_login_login:
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_phone_num);
                    return;
                }
                // These are the same checks as on the register and reset pages, without the code
                // and confirm fields. The phone needs at least 11 characters and the password at
                // least 6, both counted after trimming.
                if (phone.length() < 11) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_true_phone);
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
                // The device token is read before the worker starts, and it is sent together with
                // device_type "1".
                final String deviceToken = UserUtils.getDeviceToken(getPageContext());
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.login_ing);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("login_name", phone);
                        params.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(password)));
                        params.put("device_type", "1");
                        params.put("device_token", deviceToken);
                        String result = BaseDataManager.requestData("user/login", params);
                        // The model is parsed before the handler message is sent, so
                        // processHandlerMsg always sees the result of this request.
                        loginModel = ModelParser.getModel(LoginModel.class, result);
                        //判断是否成功并处理相应的数据
                        int code = JsonUtils.getJsonInt(result, "code");
                        String msg = JsonUtils.getJsonString(result, "msg");
                        if (100 == code) {
                            Message msg1 = getNewHandlerMessage();
                            msg1.what = 0;
                            msg1.obj = msg;
                            UserLoginActivity.this.sendHandlerMessage(msg1);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }
                }).start();
                break;
            case R.id.tv_login_forget_password:
                // The page is started for a result with code 10, so onActivityResult can fill in
                // the phone number after a reset.
                startActivityForResult(new Intent(getPageContext(), UserForgetPasswordActivity.class), 10);
                break;
            case R.id.tv_login_go_register:
                startActivity(new Intent(getPageContext(), UserRegisterActivity.class));
                // This page finishes when moving to registration. A successful registration opens
                // a fresh login page with the new number.
                finish();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0://登录成功
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                if (loginModel != null) {
                    // Ticking the box stores the trimmed password under "password". Unticking
                    // stores an empty string, which initValues treats as nothing saved.
                    if (rememberPasswordBox.isChecked()) {
                        UserUtils.setUserInfo(getPageContext(), "password", passwordInput.getText().toString().trim());
                    } else {
                        UserUtils.setUserInfo(getPageContext(), "password", "");
                    }
                    //保存数据
                    loginModel.setLogin_name(phoneInput.getText().toString().trim());
                    // every non-empty field of the model is stored under its field name
                    SharedPreferences preferences = getPageContext().getSharedPreferences("AdPlatform", Context.MODE_PRIVATE);
                    // Only fields declared directly on LoginModel are visited, so inherited fields
                    // are skipped. A null or empty value writes nothing, which leaves any entry
                    // stored earlier under that name in place.
                    Field[] fields = loginModel.getClass().getDeclaredFields();
                    SharedPreferences.Editor editor = preferences.edit();
                    try {
                        for (Field field : fields) {
                            // setAccessible lets private model fields be read by reflection.
                            field.setAccessible(true);
                            if (field.get(loginModel) != null && !TextUtils.isEmpty(field.get(loginModel).toString())) {
                                editor.putString(field.getName(), field.get(loginModel).toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // commit runs in finally, so fields written before an exception are still
                        // saved even if the loop stopped early.
                        editor.commit();
                    }
                    // When the caller set is_just_main, the main screen is opened before this page
                    // finishes.
                    if (getIntent().getBooleanExtra("is_just_main", false)) {
                        startActivity(new Intent(getPageContext(), MainActivity.class));
                    }
                    // A local up_goods broadcast is sent to receivers in this app that are
                    // registered for that action.
                    Intent upGoodsIntent = new Intent("up_goods");
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
                    manager.sendBroadcast(upGoodsIntent);
                    setResult(RESULT_OK);
                    finish();
                }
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
