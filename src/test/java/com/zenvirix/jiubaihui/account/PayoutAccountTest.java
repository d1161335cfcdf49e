/*
 * Covers the payout account list, the three-tab add page, the bank picker and the wallet's bank
 * card page, checked against the stub backend. The account helper looks an account up by number in
 * the backend list, which lets tests check the default flag or that an account was deleted. The
 * tab helper finds a tab's fragment by its "position" argument, and the fill and submit helpers
 * act on views inside that tab. Verification codes come from StubServer, keyed by the phone number
 * or the user id that the page sent the request for.
 */
package com.zenvirix.jiubaihui.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.ui.AccountAddActivity;
import com.zenvirix.jiubaihui.base.account.ui.AccountManagerListActivity;
import com.zenvirix.jiubaihui.ui.user.UserChangeBankCardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J43 to J46: payout accounts, adding one on its three tabs, the bank list and the bank card page.
 */
public class PayoutAccountTest extends AccountTestBase {

    /** The user's accounts as the backend lists them, by number. */
    private static JSONObject account(String userId, String number) throws Exception {
        // Returns null when no account has that number, which the deletion check relies on.
        JSONArray rows = post("user/accountlist", "user_id", userId).getJSONArray("result");
        for (int i = 0; i < rows.length(); i++) {
            if (number.equals(rows.getJSONObject(i).getString("user_account"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The add page's tab for "position" 1 (bank), 2 (Alipay) or 3 (WeChat). */
    private static View tab(AccountAddActivity page, int position) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            // Only a tab whose view has been created is accepted, which is why the WeChat tab is
            // selected before it is looked up.
            if (fragment.getArguments().getInt("position") == position && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static void fill(View tab, int id, String text) {
        ((EditText) tab.findViewById(id)).setText(text);
    }

    private static void submitForToast(View tab, String expected) {
        clickForToast(tab.findViewById(R.id.tv_account_add_sure), expected);
    }

    /** J43: set another account as default, refuse to delete the default, delete after confirming. */
    @Test
    public void accountListSetsTheDefaultAndDeletes() throws Exception {
        login("13800000003");
        AccountManagerListActivity page = start(AccountManagerListActivity.class, new Intent());
        ListView list = waitForRows(page, "6222020000001234");
        // Makes the phone-number account the default, and waits for the success toast.
        clickForToast(rowView(list, "13800000003", R.id.tv_item_account_edit_default), "设置成功");
        assertEquals("1", account("3", "13800000003").getString("is_default"));
        // The card's row, which is no longer the default, shows the set-as-default label again
        // after the list reloads.
        waitFor(() -> string(R.string.set_account_default).equals(((TextView) rowView(list(page), "6222020000001234",
                R.id.tv_item_account_edit_default)).getText().toString()));

        // Deleting the current default is refused with a toast and no dialog.
        clickForToast(rowView(list(page), "13800000003", R.id.tv_item_account_edit_del),
                string(R.string.account_default_not_del));
        rowView(list(page), "6222020000001234", R.id.tv_item_account_edit_del).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(toast()) && !texts(list(page)).contains("6222020000001234"));
        // The deleted card is no longer in the backend's list, so the lookup returns null.
        assertEquals(null, account("3", "6222020000001234"));

        click(page, R.id.hh_ll_top_more);
        // The add button opens the add page with request code 10.
        next(page, AccountAddActivity.class, 10);
    }

    /** J44 and J45: a bank card added with a code and a bank from the bank list shows on the list. */
    @Test
    public void addABankCardWithACodeAndABankFromTheList() throws Exception {
        login("13800000004");
        AccountManagerListActivity accounts = start(AccountManagerListActivity.class, new Intent());
        waitForRows(accounts, "6225880000005678");
        click(accounts, R.id.hh_ll_top_more);
        AccountAddActivity page = start(AccountAddActivity.class, next(accounts, AccountAddActivity.class, 10));
        View bank = tab(page, 1);
        // The code hint shows the last four digits of the login phone, here 0004 from 13800000004.
        assertTrue(texts(bank).contains("尾号0004"));
        // Cleared so the wait below can only be met by the toast for this code request.
        ShadowToast.reset();
        bank.findViewById(R.id.tv_account_add_get_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // The code was sent for the phone number, so it is looked up by phone.
        fill(bank, R.id.et_account_add_ver_code, StubServer.lastCode("13800000004"));
        fill(bank, R.id.et_account_add_bank_num, "6222020011112222");
        // The field groups the digits in fours as they are set: 6222020011112222 shows as 6222
        // 0200 1111 2222.
        assertEquals("6222 0200 1111 2222", ((TextView) bank.findViewById(R.id.et_account_add_bank_num)).getText().toString());
        fill(bank, R.id.et_account_add_user_name, "李创始");
        bank.findViewById(R.id.tv_account_add_bank_name).performClick();
        pickBank(page, "中国建设银行");
        // The picked bank's name reaches the tab through the result that pickBank hands back.
        assertEquals("中国建设银行", ((TextView) bank.findViewById(R.id.tv_account_add_bank_name)).getText().toString());
        ((CheckBox) bank.findViewById(R.id.cb_account_add_is_default)).setChecked(true);
        bank.findViewById(R.id.tv_account_add_sure).performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The list reloads when the add page's result is returned.
        returnResult(accounts, page);
        waitForRows(accounts, "6222020011112222");
        JSONObject added = account("4", "6222020011112222");
        assertEquals("中国建设银行", added.getString("bank_name"));
        assertEquals("1", added.getString("is_default"));
        // The new default account clears the flag on the card that was the default before.
        assertEquals("0", account("4", "6225880000005678").getString("is_default"));
    }

    /** The add form's checks on each tab, and a wrong code. */
    @Test
    public void addAccountFormChecksEachTab() {
        login("13800000004");
        AccountAddActivity page = start(AccountAddActivity.class, new Intent());
        View bank = tab(page, 1);
        // Each submit shows the first missing field's toast, in the order code, card number, name,
        // bank.
        submitForToast(bank, string(R.string.input_code));
        fill(bank, R.id.et_account_add_ver_code, "1234");
        submitForToast(bank, string(R.string.please) + string(R.string.input_bank_card_num));
        // Four digits are enough to pass the local card check, so the next toast asks for the
        // name.
        fill(bank, R.id.et_account_add_bank_num, "6222");
        submitForToast(bank, string(R.string.please) + string(R.string.qsr_xing_ming));
        fill(bank, R.id.et_account_add_user_name, "李创始");
        submitForToast(bank, string(R.string.please) + string(R.string.choose_bank_name));

        View alipay = tab(page, 2);
        // The Alipay tab hides the bank picker, so after the code it only asks for the account.
        assertEquals(View.GONE, alipay.findViewById(R.id.tv_account_add_bank_name).getVisibility());
        fill(alipay, R.id.et_account_add_ver_code, "1234");
        submitForToast(alipay, string(R.string.please) + string(R.string.input_alipay_account));

        // Selects the WeChat tab, so that its fragment has a view for tab() to find.
        click(page, R.id.rb_account_add_wechat);
        View wechat = tab(page, 3);
        fill(wechat, R.id.et_account_add_ver_code, "1234");
        submitForToast(wechat, string(R.string.please) + string(R.string.input_wechat_account));
        fill(wechat, R.id.et_account_add_bank_num, "wx_li");
        fill(wechat, R.id.et_account_add_user_name, "李创始");
        // All local checks pass, so the backend receives "1234", which is not the code it sent,
        // and the error toast comes from its reply.
        submitForToast(wechat, "验证码错误");
        // A rejected submit leaves the page open.
        assertFalse(page.isFinishing());
    }

    /** J46: the wallet's bank card page binds a card with a code sent for the user id. */
    @Test
    public void changeBankCardBindsACard() throws Exception {
        login("13800000001");
        UserChangeBankCardActivity page = start(UserChangeBankCardActivity.class, new Intent());
        // The hint shows the last four digits of user 13800000001's phone.
        assertTrue(text(page, R.id.tv_account_bind_hint_sms).contains("尾号0001"));
        clickForToast(page, R.id.tv_account_bind_sure, string(R.string.input_code));
        clickForToast(page, R.id.tv_acc_send_verify_code, "验证码已发送");
        // This page requests the code for the user id, so the code is looked up under "1".
        type(page, R.id.et_acc_ver_code, StubServer.lastCode("1"));
        // The bank name is checked last, after the code, the card number and the name.
        clickForToast(page, R.id.tv_account_bind_sure, string(R.string.input_bank_card_num));
        type(page, R.id.et_account_bind_bank_num, "6225880000009999");
        clickForToast(page, R.id.tv_account_bind_sure, string(R.string.qsr_xing_ming));
        type(page, R.id.et_account_bind_user_name, "小明");
        clickForToast(page, R.id.tv_account_bind_sure, string(R.string.input_bank_name));
        click(page, R.id.tv_account_bank_name);
        pickBank(page, "招商银行");
        click(page, R.id.tv_account_bind_sure);
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page returns the card number as the result's "content" extra.
        assertEquals("6225880000009999", shadowOf(page).getResultIntent().getStringExtra("content"));
        assertEquals("招商银行", account("1", "6225880000009999").getString("bank_name"));
    }

    /** J46 for a bound card: a load without network shows the failed view, and a tap on it loads the card. */
    @Test
    public void changeBankCardShowsFailedWhenTheCardDoesNotLoad() throws Exception {
        login("13800000003");
        // With is_bind and an account id the page loads that bound card instead of showing a blank
        // form.
        Intent bound = new Intent().putExtra("is_bind", true)
                .putExtra("user_account_id", account("3", "6222020000001234").getString("user_account_id"));
        String url = System.getProperty("jiubaihui.api.url");
        // Port 1 on the loopback address refuses connections, so the card load fails.
        System.setProperty("jiubaihui.api.url", "http://127.0.0.1:1/");
        UserChangeBankCardActivity page = start(UserChangeBankCardActivity.class, bound);
        try {
            // Passes once the load view shows the network error text.
            waitFor(() -> string(R.string.hh_net_error).equals(loadView(page.getWindow().getDecorView())));
        } finally {
            // The address is restored before the retry so that the second load reaches the stub.
            System.setProperty("jiubaihui.api.url", url);
        }
        ((View) page.findViewById(R.id.hh_tv_load_state).getParent()).performClick();
        waitFor(() -> "6222020000001234".equals(text(page, R.id.et_account_bind_bank_num)));
    }
}
