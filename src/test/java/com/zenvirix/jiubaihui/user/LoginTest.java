/*
 * Drives the login, registration and password-reset screens end to end, taking verification codes
 * from StubServer. login(Intent, …), toastOf and sendCode are reused by other tests. Screens are
 * chained by building each one from the intent the previous screen started, and results go back
 * through receiveResult. The form test fills in one field at a time, and each tap expects the next
 * validation message, so the order of typing mirrors the order in which each form checks its
 * fields.
 */
package com.zenvirix.jiubaihui.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserForgetPasswordActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserRegisterActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 login, J21 register, J22 forgot password, and their input checks.
 */
public class LoginTest extends AppTestBase {

    /** Logs in through the login screen built from intent (phone null: as prefilled). */
    static UserLoginActivity login(Intent intent, String phone, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        // Passing a null phone keeps whatever the intent prefilled, for example a phone handed
        // back by another screen.
        if (phone != null) {
            type(login, R.id.et_login_phone, phone);
        }
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.tv_login_login).performClick();
        // Login runs asynchronously. The screen finishing, with RESULT_OK checked next, marks
        // success.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return login;
    }

    /** Taps the view and returns the toast it shows at once (null when none). */
    static String toastOf(Activity activity, int id) {
        // Clears earlier toasts, so a null result really means this tap showed none.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Drains the main looper so that a toast posted by synchronous validation has been shown
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code by tapping the send view and returns the code the server made. */
    static String sendCode(Activity activity, int sendId, String phone) {
        // The previous code lets a resend for the same phone be told apart from the old one.
        String before = StubServer.lastCode(phone);
        ShadowToast.reset();
        activity.findViewById(sendId).performClick();
        // Also waits for a toast, so the screen has handled the server's reply and not merely
        // caused the code to be made.
        waitFor(() -> StubServer.lastCode(phone) != null && !StubServer.lastCode(phone).equals(before)
                && ShadowToast.shownToastCount() > 0);
        return StubServer.lastCode(phone);
    }

    @Test
    public void loginSavesTheUserAndRemembersThePassword() {
        // With is_just_main set, a successful login starts MainActivity, as asserted below.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent().putExtra("is_just_main", true)).setup().get();
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_password, "123456");
        ((CheckBox) login.findViewById(R.id.tv_login_is_remember_password)).setChecked(true);
        login.findViewById(R.id.tv_login_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The saved id, type and password come from the server's reply and the remember checkbox.
        assertEquals("2", UserUtils.getUserId(app));
        assertEquals("2", UserUtils.getUserType(app));
        assertEquals("123456", UserUtils.getUserInfo(app, "password"));
        // A fresh login screen must prefill phone, password and the checkbox from what was just
        // saved.
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("13800000002", ((TextView) again.findViewById(R.id.et_login_phone)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.et_login_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.tv_login_is_remember_password)).isChecked());
    }

    @Test
    public void registerWithCodeThenLogIn() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_go_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The intent the login screen started opens the register screen, as the app would.
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        TextView agreement = (TextView) register.findViewById(R.id.tv_register_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("13", terms.getStringExtra("helper_id"));

        String phone = "13912340021";
        type(register, R.id.et_register_phone, phone);
        // sendCode runs first, and the code field gets exactly the code the server issued for this
        // phone.
        type(register, R.id.et_register_verify_code, sendCode(register, R.id.tv_register_send_verify_code, phone));
        type(register, R.id.et_register_password, "abcdef");
        type(register, R.id.et_register_confirm_password, "abcdef");
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        register.findViewById(R.id.tv_register_register).performClick();
        waitFor(register::isFinishing);
        // After registering, the screen starts login with the phone in login_name, and the new
        // login screen shows it prefilled.
        Intent toLogin = shadowOf(register).getNextStartedActivity();
        assertEquals(phone, toLogin.getStringExtra("login_name"));
        UserLoginActivity second = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        assertEquals(phone, ((TextView) second.findViewById(R.id.et_login_phone)).getText().toString());
        type(second, R.id.et_login_password, "abcdef");
        second.findViewById(R.id.tv_login_login).performClick();
        waitFor(second::isFinishing);
        assertEquals(phone, UserUtils.getLoginName(RuntimeEnvironment.getApplication()));
        assertTrue(UserUtils.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String phone = "13912340022";
        // The account must exist, with an old password, before it can be reset.
        newUser(phone, "old-pw1");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        UserForgetPasswordActivity forget = Robolectric.buildActivity(UserForgetPasswordActivity.class, next).setup().get();
        type(forget, R.id.et_forget_password_phone, phone);
        type(forget, R.id.et_forget_password_verify_code, sendCode(forget, R.id.tv_forget_password_send_verify_code, phone));
        type(forget, R.id.et_forget_password_password, "new-pw2");
        type(forget, R.id.et_forget_password_confirm_password, "new-pw2");
        forget.findViewById(R.id.tv_forget_password_sure).performClick();
        waitFor(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // Hands the reset screen's result back to the login screen, which fills in the phone from
        // it.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_login_phone)).getText().toString());
        // A blank intent means nothing is prefilled, so the helper types the phone itself.
        login(new Intent(), phone, "new-pw2");
        assertTrue(UserUtils.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void formsCheckTheirFieldsInOrder() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Login checks in this order: empty phone, phone format (a 10-digit number fails), empty
        // password, then length under 6 (5 characters fail).
        assertEquals("请输入手机号码", toastOf(login, R.id.tv_login_login));
        type(login, R.id.et_login_phone, "1380000000");
        assertEquals("请输入正确的手机号", toastOf(login, R.id.tv_login_login));
        type(login, R.id.et_login_phone, "13800000001");
        assertEquals("请输入密码", toastOf(login, R.id.tv_login_login));
        type(login, R.id.et_login_password, "12345");
        assertEquals("密码不能少于6位", toastOf(login, R.id.tv_login_login));
        type(login, R.id.et_login_password, "654321");
        // The format checks pass, but the password is wrong, so the toast comes from the server's
        // reply and the screen stays open and logged out.
        login.findViewById(R.id.tv_login_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing() && !UserUtils.isLogin(login));

        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        int go = R.id.tv_register_register;
        type(register, R.id.et_register_phone, "13912340023");
        assertEquals("请输入验证码", toastOf(register, go));
        type(register, R.id.et_register_verify_code, "1234");
        assertEquals("请输入密码", toastOf(register, go));
        type(register, R.id.et_register_password, "abcdef");
        assertEquals("请再次输入密码", toastOf(register, go));
        type(register, R.id.et_register_confirm_password, "abcde");
        // The length message comes from a 5-character confirmation while the password has 6. So
        // length is checked before the two entries are compared.
        assertEquals("密码不能少于6位", toastOf(register, go));
        type(register, R.id.et_register_confirm_password, "abcdeg");
        assertEquals("两次输入的密码不一致", toastOf(register, go));
        type(register, R.id.et_register_confirm_password, "abcdef");
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(false);
        assertEquals("请阅读并同意注册协议", toastOf(register, go));
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // All local checks pass, but "1234" was never issued, so the server rejects the code.
        register.findViewById(go).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        UserForgetPasswordActivity forget = Robolectric.buildActivity(UserForgetPasswordActivity.class).setup().get();
        go = R.id.tv_forget_password_sure;
        assertEquals("请输入手机号码", toastOf(forget, go));
        type(forget, R.id.et_forget_password_phone, "13800000001");
        assertEquals("请输入验证码", toastOf(forget, go));
        type(forget, R.id.et_forget_password_verify_code, "1234");
        type(forget, R.id.et_forget_password_password, "abcdef");
        type(forget, R.id.et_forget_password_confirm_password, "abcdeg");
        // On the reset form, two 6-character entries that differ give the mismatch message.
        assertEquals("两次输入的密码不一致", toastOf(forget, go));
        type(forget, R.id.et_forget_password_phone, "138");
        // The send-code view checks the phone format itself: a 3-digit phone is refused before any
        // request.
        assertEquals("请输入正确的手机号", toastOf(forget, R.id.tv_forget_password_send_verify_code));
    }
}
