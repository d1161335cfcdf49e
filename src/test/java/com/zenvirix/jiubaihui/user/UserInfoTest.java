/*
 * Drives the user screens under Robolectric: the Me tab of MainActivity, the profile screen with
 * its nickname and avatar editors, and the phone-rebinding screen. Each test logs a user in,
 * builds an activity, clicks views by id, and checks three things: toasts, the next intent started
 * on the activity's shadow, and data read back from user/usercenter. Screens are chained by hand.
 * The intent captured from one screen is passed to Robolectric.buildActivity to build the next,
 * and results are delivered with receiveResult. The last two tests register fresh numbers with
 * newUser, while the first relies on the existing user 13800000003.
 */
package com.zenvirix.jiubaihui.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.ui.user.PointsChangeRecordListActivity;
import com.zenvirix.jiubaihui.ui.user.UserBindPhoneActivity;
import com.zenvirix.jiubaihui.ui.user.UserCouponListActivity;
import com.zenvirix.jiubaihui.ui.user.UserEditNickActivity;
import com.zenvirix.jiubaihui.ui.user.UserInfoActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderListActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;



import static com.zenvirix.jiubaihui.user.LoginTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23 user info (avatar, nickname), J24 change phone, J25 the Me tab.
 */
public class UserInfoTest extends AppTestBase {

    @Test
    public void meTabShowsTheUsersFiguresAndOpensItsEntries() {
        // The screen is expected to show the figures of user id 3, so that id must belong to this
        // number.
        login("13800000003");
        MainActivity main = openMeTab();
        // The balance and points are fetched from the same user-center call rather than fixed, so
        // the test follows whatever the backend holds.
        JSONObject center = post("user/usercenter", "user_id", "3");
        // the name shows at once from the login's cache; the service phone only with the user-center reply
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("王店长")
                && texts(main.getWindow().getDecorView()).contains("400-800-1234"));
        String shown = texts(main.getWindow().getDecorView());
        // The whole screen text is the failure message, so a failed assertion shows what was
        // actually displayed.
        assertTrue(shown, shown.contains("13800000003"));
        assertTrue(shown, shown.contains(field(center, "user_fees")));
        assertTrue(shown, shown.contains("400-800-1234"));
        assertTrue(shown, shown.contains(field(center, "points")));
        assertTrue(main.findViewById(R.id.llayout_user_center_banlance).isShown());

        // These are parallel arrays: clicking entries[i] must start screens[i]. For example, the
        // head image opens UserInfoActivity and tv_wait_pay opens UserOrderListActivity. Adding or
        // reordering one array needs the same change in the other.
        int[] entries = {R.id.img_user_center_head, R.id.llayout_user_center_coupon, R.id.llayout_user_center_score, R.id.tv_wait_pay};
        Class<?>[] screens = {UserInfoActivity.class, UserCouponListActivity.class, PointsChangeRecordListActivity.class,
                UserOrderListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every click is checked on
            // its own intent. A click that starts nothing gives null, and the test fails on
            // getComponent.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Once the four intents are taken the queue must be empty, which proves no click started
        // an extra screen.
        assertEquals(1, shadowOf(main).getNextStartedActivity() == null ? 1 : 0);

        UserUtils.clearUser(main);
        // The tab was set up while logged in, so sending this click to login proves the coupon
        // entry checks login at click time.
        main.findViewById(R.id.llayout_user_center_coupon).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userInfoChangesNicknameAndAvatar() throws Exception {
        String userId = newUser("13912340041", "123456");
        login("13912340041");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("13912340041", ((TextView) info.findViewById(R.id.tv_user_info_phone)).getText().toString());
        info.findViewById(R.id.ll_user_info_nick).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        // The default of -1 makes a missing type extra fail instead of passing as 0.
        assertEquals(0, edit.getIntExtra("type", -1));
        UserEditNickActivity nick = Robolectric.buildActivity(UserEditNickActivity.class, edit).setup().get();
        // The default nickname is expected to be 用户 followed by the phone's last four digits:
        // 13912340041 gives 用户0041.
        assertEquals("用户0041", ((TextView) nick.findViewById(R.id.et_edit_nick)).getText().toString());
        // A nickname of only a space must be refused like an empty one.
        type(nick, R.id.et_edit_nick, " ");
        assertEquals("请输入昵称", toastOf(nick, R.id.tv_edit_nick_submit));
        type(nick, R.id.et_edit_nick, "雨后");
        nick.findViewById(R.id.tv_edit_nick_submit).performClick();
        // The submit completes asynchronously, and the editor finishes only after the change is
        // accepted.
        waitFor(nick::isFinishing);
        // The two activities were built separately, so the editor's result is handed to the info
        // screen by hand, and its label must update from that result.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("雨后", ((TextView) info.findViewById(R.id.tv_user_info_nick)).getText().toString());
        // The new nickname must also be stored by the backend, not only shown.
        assertEquals("雨后", field(post("user/usercenter", "user_id", userId), "nick_name"));

        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted first so that the head click goes straight to the photo
        // picker.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        info.findViewById(R.id.ll_user_info_head).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(HHSelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        pickPhoto(info, pick);
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = field(post("user/usercenter", "user_id", userId), "head_img");
        // The backend stores the uploaded avatar under a /files/ path, and the local user cache
        // must hold the same value.
        assertTrue(head, head.contains("/files/"));
        assertEquals(head, UserUtils.getUserInfo(app, "head_img"));
    }

    @Test
    public void changePhoneChecksItsFieldsThenLogsOut() {
        String phone = "13912340031";
        // The two numbers differ only in the last digit. The ten-digit prefix typed below must be
        // refused as malformed.
        String newPhone = "13912340032";
        newUser(phone, "123456");
        login(phone);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_user_info_phone).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        UserBindPhoneActivity bind = Robolectric.buildActivity(UserBindPhoneActivity.class, next).setup().get();
        // Every check uses the same button. Each step fills one more field, which fixes the order
        // of checks: phone, phone format, code, password.
        int go = R.id.tv_bind_phone;
        assertEquals("请输入手机号码", toastOf(bind, go));
        type(bind, R.id.et_bind_phone, "1391234003");
        assertEquals("请输入正确的手机号", toastOf(bind, go));
        type(bind, R.id.et_bind_phone, newPhone);
        assertEquals("请输入验证码", toastOf(bind, go));
        type(bind, R.id.et_bind_phone_ver_code, LoginTest.sendCode(bind, R.id.tv_bind_phone_get_ver_code, newPhone));
        assertEquals("请输入登录密码", toastOf(bind, go));
        // A wrong login password must be rejected by the backend. The toast arrives
        // asynchronously, so the test waits for it.
        type(bind, R.id.et_original_password, "123457");
        bind.findViewById(go).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_original_password, "123456");
        bind.findViewById(go).performClick();
        waitFor(bind::isFinishing);

        // After a successful rebinding, the user is logged out and sent to login with is_just_main
        // and FLAG_ACTIVITY_CLEAR_TASK set.
        Intent relogin = shadowOf(bind).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("is_just_main", false));
        assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UserUtils.isLogin(bind));
        UserLoginActivity login = LoginTest.login(relogin, null, "123456");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After logging back in with the same password, the stored login name must be the new
        // number.
        assertEquals(newPhone, UserUtils.getLoginName(login));
    }
}
