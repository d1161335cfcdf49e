/*
 * Covers the settings page, the login and pay password pages, feedback and about. Tests log in
 * through the stub backend, drive a page, then check the started page, the toast, the stored login
 * state or a backend field read back with post. The file helper writes zero-filled files, both as
 * cache to clear and as photos for the feedback picker. The settings test switches users part way
 * through, and the entries it clicks depend on the user logged in at that point.
 */
package com.zenvirix.jiubaihui.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.TipDialog;
import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.setting.ui.AboutUsActivity;
import com.zenvirix.jiubaihui.base.setting.ui.FeedbackActivity;
import com.zenvirix.jiubaihui.base.setting.ui.PwdLoginEditActivity;
import com.zenvirix.jiubaihui.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.jiubaihui.base.setting.ui.SettingMainActivity;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J47 to J51: settings, the login and pay password pages, feedback and about.
 */
public class SettingTest extends AccountTestBase {

    /**
     * Creates missing parent directories, then writes size zero bytes, replacing any file at the
     * path.
     */
    private static File file(String path, int size) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** J47: entries by user type, clearing the cache with its size, logout to a fresh main page. */
    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        login("13800000001");
        SettingMainActivity page = start(SettingMainActivity.class, new Intent());
        // For the first user the pay password entry is hidden; the user logged in next can open
        // it.
        assertEquals(View.GONE, page.findViewById(R.id.tv_setting_pay_pwd).getVisibility());

        // The 3 * 1024 = 3072 zero bytes make the cache size non-zero before the page measures it.
        File cached = file(StoragePaths.rootPath + "cache/a.dat", 3 * 1024);
        login("13800000003");
        SettingMainActivity settings = start(SettingMainActivity.class, new Intent());
        // The regex accepts any non-zero KB size or any MB size, since the cache can hold more
        // than the file written here.
        waitFor(() -> text(settings, R.id.tv_setting_clear).matches("[1-9][0-9.]*KB|[0-9.]+MB"));
        click(settings, R.id.ll_user_setting_clear);
        // Clearing resets the label to the zero-size text and removes the file written above.
        waitFor(() -> string(R.string.size_zero).equals(text(settings, R.id.tv_setting_clear)));
        assertFalse(cached.exists());
        click(settings, R.id.tv_setting_pay_pwd);
        next(settings, PwdPaySetActivity.class, -1);
        click(settings, R.id.tv_setting_pwd);
        next(settings, PwdLoginEditActivity.class, -1);
        click(settings, R.id.tv_feedback);
        next(settings, FeedbackActivity.class, -1);
        click(settings, R.id.tv_setting_about_we);
        next(settings, AboutUsActivity.class, -1);

        click(settings, R.id.tv_login_off);
        confirm();
        waitFor(() -> string(R.string.out_login_success).equals(toast()));
        Intent main = next(settings, MainActivity.class, -1);
        // Both flags are set, so the main page opens as a new task with the old activities
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertFalse(UserUtils.isLogin(settings));
        // Logging out keeps the login name while the login state becomes false.
        assertEquals("13800000003", UserUtils.getLoginName(settings));

        // After logout the page hides the logout entry, and the password entry goes to the login
        // page.
        SettingMainActivity guest = start(SettingMainActivity.class, new Intent());
        assertEquals(View.GONE, guest.findViewById(R.id.tv_login_off).getVisibility());
        click(guest, R.id.tv_setting_pwd);
        next(guest, UserLoginActivity.class, -1);
    }

    /** J48: a changed login password sends the user back to login, and the new one logs in. */
    @Test
    public void changeLoginPasswordReturnsToLogin() {
        login("13800000008");
        PwdLoginEditActivity page = start(PwdLoginEditActivity.class, new Intent());
        type(page, R.id.et_set_login_pwd_old, "123456");
        type(page, R.id.et_set_login_pwd_new, "654321");
        type(page, R.id.et_set_login_pwd_new_again, "654321");
        click(page, R.id.tv_set_login_pwd_submit);
        waitFor(page::isFinishing);
        // A successful change finishes the page and opens login with is_just_main set.
        Intent login = next(page, UserLoginActivity.class, -1);
        assertTrue(login.getBooleanExtra("is_just_main", false));
        assertFalse(UserUtils.isLogin(page));
        // The backend takes the password encrypted twice, so the new password is sent that way,
        // and the test expects code 100.
        String hash = EncryptUtils.encrypt(EncryptUtils.encrypt("654321"));
        assertEquals(100, post("user/login", "login_name", "13800000008", "login_pwd", hash).optInt("code"));
    }

    /** The login password form: required fields, lengths, mismatch, and a wrong old password. */
    @Test
    public void loginPasswordFormChecks() {
        login("13800000007");
        PwdLoginEditActivity page = start(PwdLoginEditActivity.class, new Intent());
        int submit = R.id.tv_set_login_pwd_submit;
        clickForToast(page, submit, string(R.string.input_old_login_pwd));
        // Five characters fail the length check, so each field is tested empty, then too short,
        // then valid.
        type(page, R.id.et_set_login_pwd_old, "12345");
        clickForToast(page, submit, string(R.string.old_pwd_fail));
        type(page, R.id.et_set_login_pwd_old, "111111");
        clickForToast(page, submit, string(R.string.input_new_login_pwd));
        type(page, R.id.et_set_login_pwd_new, "22222");
        clickForToast(page, submit, string(R.string.new_pwd_fail));
        type(page, R.id.et_set_login_pwd_new, "222222");
        clickForToast(page, submit, string(R.string.input_new_again_login_pwd));
        type(page, R.id.et_set_login_pwd_new_again, "22222");
        clickForToast(page, submit, string(R.string.new_again_pwd_fail));
        type(page, R.id.et_set_login_pwd_new_again, "333333");
        // Both new entries have six characters but differ, which shows the mismatch toast.
        clickForToast(page, submit, string(R.string.pwd_same_no));
        type(page, R.id.et_set_login_pwd_new_again, "222222");
        // The form passes every local check, so the wrong old password is reported by the
        // backend's reply.
        clickForToast(page, submit, "原密码错误");
        assertFalse(page.isFinishing());
    }

    /** J49: the pay password is set with a code sent for the user id and the login password. */
    @Test
    public void setPayPasswordWithACode() {
        login("13800000002");
        // Before the test the backend reports no pay password; after the submit it reports "1".
        assertEquals("0", field(post("user/getuserfees", "user_id", "2"), "is_set_pay_pwd"));
        PwdPaySetActivity page = start(PwdPaySetActivity.class, new Intent());
        clickForToast(page, R.id.tv_set_pay_pwd_get_code, "验证码已发送");
        // The code was sent for user id "2", so it is looked up under that id.
        type(page, R.id.et_set_pay_pwd_code, StubServer.lastCode("2"));
        type(page, R.id.et_set_login_pwd, "123456");
        type(page, R.id.et_set_pay_pwd_pay_pwd, "135790");
        type(page, R.id.et_set_pay_pwd_pay_pwd_again, "135790");
        click(page, R.id.tv_set_pay_pwd_submit);
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("1", field(post("user/getuserfees", "user_id", "2"), "is_set_pay_pwd"));
    }

    /** The pay password form: required fields, lengths and mismatch. */
    @Test
    public void payPasswordFormChecks() {
        login("13800000001");
        PwdPaySetActivity page = start(PwdPaySetActivity.class, new Intent());
        int submit = R.id.tv_set_pay_pwd_submit;
        clickForToast(page, submit, string(R.string.input_code));
        type(page, R.id.et_set_pay_pwd_code, "1234");
        clickForToast(page, submit, string(R.string.input_login_pwd_pay));
        type(page, R.id.et_set_login_pwd, "12345");
        clickForToast(page, submit, string(R.string.login_again_type_fail));
        type(page, R.id.et_set_login_pwd, "123456");
        clickForToast(page, submit, string(R.string.input_pay_pwd));
        type(page, R.id.et_set_pay_pwd_pay_pwd, "12345");
        clickForToast(page, submit, string(R.string.pay_type_fail));
        type(page, R.id.et_set_pay_pwd_pay_pwd, "123456");
        clickForToast(page, submit, string(R.string.input_pay_pwd_again));
        type(page, R.id.et_set_pay_pwd_pay_pwd_again, "12345");
        clickForToast(page, submit, string(R.string.pay_again_type_fail));
        type(page, R.id.et_set_pay_pwd_pay_pwd_again, "654321");
        // Both pay passwords pass the length check but differ, so the mismatch toast is the last
        // check.
        clickForToast(page, submit, string(R.string.pwd_same_no));
    }

    /** J50: feedback with a type, a checked phone and photos from the picker (one removed again). */
    @Test
    public void feedbackWithPhotos() throws Exception {
        login("13800000001");
        FeedbackActivity page = start(FeedbackActivity.class, new Intent());
        clickForToast(page, R.id.tv_submit_info, string(R.string.detailed_description_question));
        type(page, R.id.et_feed_back_content, "订单页打不开");
        type(page, R.id.et_feed_back_phone, "12345");
        // Five digits fail the phone format check.
        clickForToast(page, R.id.tv_submit_info, string(R.string.phone_format_error));
        type(page, R.id.et_feed_back_phone, "13800000001");
        click(page, R.id.rb_feed_back_type_2);

        // The permissions are granted before tapping the grid, so the tap goes straight to the
        // photo picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = page.findViewById(R.id.gv_add_avtivities);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping the first cell opens the picker with request code 10000, allowing up to 6
        // photos.
        Intent picker = next(page, HHSelectPhotoActivity.class, 10000);
        assertEquals(6, picker.getIntExtra("flag_select_count", 0));
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            photos.add(file(page.getCacheDir() + "/" + name, 100).getPath());
        }
        // The picker's result is delivered by hand, with the two files written above as the chosen
        // paths.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("flag_result", photos));
        // Two picked photos and one more cell make three grid children; deleting one leaves two.
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.iv_avtivity_delete_photo).performClick();
        waitFor(() -> grid.getChildCount() == 2);

        click(page, R.id.tv_submit_info);
        waitFor(page::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    /** J51: about shows the version, starts the update check, opens the help page and the share window. */
    @Test
    public void aboutShowsVersionHelpUpdateAndShare() throws Exception {
        login("13800000001");
        AboutUsActivity page = start(AboutUsActivity.class, new Intent());
        waitFor(() -> text(page, R.id.tv_version_num) != null);
        String version = page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName;
        assertEquals(version, text(page, R.id.tv_version_num));

        ShadowToast.reset();
        click(page, R.id.tv_about_version_update);
        // The check can end either with a toast or with a TipDialog, and either one passes.
        waitFor(() -> toast() != null || ShadowDialog.getLatestDialog() instanceof TipDialog);

        click(page, R.id.tv_about_help);
        Intent help = next(page, WebViewHelperActivity.class, -1);
        assertEquals(string(R.string.about_we), help.getStringExtra("title"));
        // The help page gets the about title and helper id "14".
        assertEquals("14", help.getStringExtra("helper_id"));

        // Clearing the dialog record means the latest dialog can only come from the share tap, and
        // the update prompt is excluded by type.
        ShadowDialog.reset();
        click(page, R.id.tv_about_share);
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof TipDialog);
        });
    }
}
