package com.zenvirix.jiubaihui.user;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J20 login. loginAs(phone) logs a seed user in (password 123456) through the real login form;
 * other tests that need a logged-in user call it.
 */
public class LoginTest extends AppTestBase {

    /** Fills UserLoginActivity's form with phone / 123456, taps Login and waits until it closes. */
    public static void loginAs(String phone) {
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.tv_login_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
    }

    @Test
    public void loginSavesTheUserAndRemembersThePassword() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.tv_login_is_remember_password)).setChecked(true);
        login.findViewById(R.id.tv_login_login).performClick();
        waitFor(login::isFinishing);
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals("2", UserUtils.getUserId(app));
        assertEquals("2", UserUtils.getUserType(app));
        assertEquals("123456", UserUtils.getUserInfo(app, "password"));
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.et_login_phone)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.tv_login_is_remember_password)).isChecked());
    }
}
