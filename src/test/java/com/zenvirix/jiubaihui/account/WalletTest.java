/*
 * Robolectric tests that drive the wallet, recharge, withdraw, withdraw-record, capital-flow and
 * income screens, then check both what the screens show and what the backend reports afterwards.
 * Each test logs in as a seeded user by phone and starts a screen. It simulates taps and typing,
 * follows each started intent with next or startNext, and feeds finished pages back to their
 * caller with returnResult. The payment SDKs are driven by static switches: a test sets PayTask's
 * result status or WXAPIFactory's response code before paying, and payNothing resets both after
 * every test. Balances are read back through fees, so assertions compare two-decimal strings.
 */
package com.zenvirix.jiubaihui.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.ui.AccountDetailListActivity;
import com.zenvirix.jiubaihui.base.account.ui.AccountManagerListActivity;
import com.zenvirix.jiubaihui.base.account.ui.AccountRechargeActivity;
import com.zenvirix.jiubaihui.base.account.ui.AccountWalletMainActivity;
import com.zenvirix.jiubaihui.base.account.ui.AccountWithDrawActivity;
import com.zenvirix.jiubaihui.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.jiubaihui.ui.user.UserChangeBankCardActivity;
import com.zenvirix.jiubaihui.ui.user.account.AccountWalletActivity;
import com.zenvirix.jiubaihui.ui.user.account.UserWithDrawRecordListActivity;
import com.zenvirix.jiubaihui.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38 to J42: the wallet, recharge, withdraw, withdraw records and the capital flow.
 */
public class WalletTest extends AccountTestBase {

    /**
     * Runs after every test and puts both payment switches back to an unpaid outcome, so a 9000 or
     * a 0 set by one test never carries into the next. The WeChat test's first round relies on -2
     * being in effect, because -2 is what produces the cancel toast there.
     */
    @After
    public void payNothing() {
        PayTask.setResultStatus("6001");
        WXAPIFactory.setResponseErrCode(-2);
    }

    private static void install(String packageName) {
        // Registers the package with Robolectric's shadow PackageManager so the recharge page
        // finds the pay app installed. The ApplicationInfo gets the same package name so the entry
        // is complete. rechargeChecksTheAmountAndThePayApp installs nothing, which is why it sees
        // both apps missing.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The user's balance (the income test adds to user 3's). */
    private static String fees(String userId) {
        // Posts to user/getuserfees and returns user_fees as text, for example "200.00", so
        // balance checks are string comparisons with two decimals.
        return field(post("user/getuserfees", "user_id", userId), "user_fees");
    }

    /** J38 (with J39 by Alipay): the wallet opens its pages, and a paid recharge reloads the balance. */
    @Test
    public void walletOpensItsPagesAndReloadsAfterARecharge() {
        // This user's balance is 300.00, which the first wait confirms before any navigation, so
        // the later 400.00 can only come from the recharge.
        login("13800000002");
        AccountWalletMainActivity wallet = start(AccountWalletMainActivity.class, new Intent().putExtra("type", 0));
        waitFor(() -> "300.00".equals(text(wallet, R.id.tv_account_my_wallet_money)));
        click(wallet, R.id.tv_account_my_wallet_capital_flow);
        // Each next checks the page started by the preceding tap. The value passed with it differs
        // per target (-1, 11, 12, 13), so a change to how the wallet starts these pages breaks
        // these lines.
        next(wallet, AccountDetailListActivity.class, -1);
        click(wallet, R.id.tv_account_my_wallet_account_edit);
        next(wallet, AccountManagerListActivity.class, -1);
        click(wallet, R.id.tv_account_my_wallet_promote);
        next(wallet, AccountWithDrawActivity.class, 11);
        click(wallet, R.id.tv_account_my_wallet_record);
        next(wallet, UserWithDrawRecordListActivity.class, 12);
        click(wallet, R.id.tv_account_my_wallet_bank_card);
        next(wallet, UserChangeBankCardActivity.class, 13);

        // Installing the Alipay package passes the recharge page's installed-app check. Status
        // 9000 makes PayTask report the payment that this test treats as completed.
        install("com.eg.android.AlipayGphone");
        PayTask.setResultStatus("9000");
        click(wallet, R.id.tv_account_my_wallet_recharge);
        AccountRechargeActivity recharge = startNext(wallet, AccountRechargeActivity.class);
        // 100 on top of the 300.00 balance gives the 400.00 that the last wait expects.
        type(recharge, R.id.et_recharge_money, "100");
        ((RadioButton) recharge.findViewById(R.id.rb_recharge_alipay_pay)).setChecked(true);
        click(recharge, R.id.tv_recharge_sure);
        // On success the recharge page finishes itself with RESULT_OK. returnResult hands that
        // result to the wallet, and only the wallet's reload moves the shown balance to 400.00.
        waitFor(recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        returnResult(wallet, recharge);
        waitFor(() -> "400.00".equals(text(wallet, R.id.tv_account_my_wallet_money)));
    }

    /** J39 by WeChat: a cancelled payment keeps the page and the balance; a paid one credits it. */
    @Test
    public void rechargeByWeChatCreditsOnlyWhenPaid() {
        login("13800000001");
        // Only WeChat is installed and no radio button is changed, so the default WeChat choice is
        // used (the check test shows WeChat is checked first).
        install("com.tencent.mm");
        AccountRechargeActivity recharge = start(AccountRechargeActivity.class, new Intent());
        type(recharge, R.id.et_recharge_money, "50");
        click(recharge, R.id.tv_recharge_sure);
        // The WeChat payment leaves as a started intent. The test waits for it, then starts
        // WXPayEntryActivity with that intent itself to play the SDK callback; ANY accepts
        // whatever the recharge page passed.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        start(WXPayEntryActivity.class, next(recharge, WXPayEntryActivity.class, ANY));
        // With response code -2 the entry page reports a cancel. The recharge page stays open and
        // user 1 keeps 200.00.
        waitFor(() -> string(R.string.wx_pay_cancel).equals(toast()));
        assertFalse(recharge.isFinishing());
        assertEquals("200.00", fees("1"));

        // Code 0 makes the second round pay on the same page, which shows a cancelled attempt
        // leaves it usable: 200 + 50 = 250.00.
        WXAPIFactory.setResponseErrCode(0);
        click(recharge, R.id.tv_recharge_sure);
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        start(WXPayEntryActivity.class, next(recharge, WXPayEntryActivity.class, ANY));
        waitFor(recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertEquals("250.00", fees("1"));
    }

    @Test
    public void rechargeChecksTheAmountAndThePayApp() {
        login("13800000001");
        AccountRechargeActivity recharge = start(AccountRechargeActivity.class, new Intent());
        // The checks fire in order: empty amount, zero amount, then the pay app. Each step fixes
        // only the previous fault so the next message surfaces. With WeChat selected by default
        // the WeChat-specific hint shows; after choosing Alipay the general install hint shows.
        clickForToast(recharge, R.id.tv_recharge_sure, string(R.string.recharge_hint));
        type(recharge, R.id.et_recharge_money, "0");
        clickForToast(recharge, R.id.tv_recharge_sure, string(R.string.recharge_is_zero));
        type(recharge, R.id.et_recharge_money, "10");
        clickForToast(recharge, R.id.tv_recharge_sure, string(R.string.xian_an_zhuang_wechat));
        ((RadioButton) recharge.findViewById(R.id.rb_recharge_alipay_pay)).setChecked(true);
        clickForToast(recharge, R.id.tv_recharge_sure, string(R.string.xian_an_zhuang));
    }

    private static AccountWithDrawActivity openWithdraw(String max) {
        AccountWithDrawActivity page = start(AccountWithDrawActivity.class, new Intent());
        // Waits until the max label reads the label text followed by the balance. That means the
        // page's balance load has finished before anything is typed or clamped.
        waitFor(() -> (string(R.string.with_draw_max_money) + max).equals(text(page, R.id.tv_with_draw_max_money)));
        return page;
    }

    /** J40: withdraw to an account chosen on the account list, confirmed on the keypad. */
    @Test
    public void withdrawToAChosenAccountLowersTheBalance() {
        login("13800000004");
        // User 4 holds 5000.00; withdrawing 300 must leave 4700.00.
        AccountWithDrawActivity page = openWithdraw("5000.00");
        click(page, R.id.tv_with_draw_chose_account);
        // The test starts the account list itself from the captured intent, which must carry
        // is_choose_account. The row tapped there is fed back with returnResult, and the withdraw
        // page then shows a number ending in that card.
        AccountManagerListActivity accounts = start(AccountManagerListActivity.class,
                next(page, AccountManagerListActivity.class, 10));
        assertTrue(accounts.getIntent().getBooleanExtra("is_choose_account", false));
        tapRow(waitForRows(accounts, "6225880000005678"), "6225880000005678");
        returnResult(page, accounts);
        assertTrue(text(page, R.id.tv_with_draw_account_num).endsWith("6225880000005678"));
        type(page, R.id.et_with_draw_money, "300");
        click(page, R.id.tv_with_draw_sure);
        // Confirming opens a password keypad in a PopupWindow; typePassword enters the digits
        // there. 123456 is accepted for this user, while the other withdraw test shows 654321 is
        // refused.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        typePassword("123456");
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Success is checked three ways: the toast, the lowered balance, and a withdrawals-list
        // record containing the quoted amount.
        assertEquals("提现申请已提交", toast());
        assertEquals("4700.00", fees("4"));
        assertTrue(post("user/withdrawalslist", "user_id", "4").toString().contains("\"300.00\""));
    }

    /** The withdraw amount rules, the account choice and a wrong pay password. */
    @Test
    public void withdrawChecksAmountAccountAndPassword() {
        login("13800000003");
        // The balance is read live rather than fixed, because another test adds to user 3's
        // income. The max label and the clamp check both compare against this value.
        String fees = fees("3");
        AccountWithDrawActivity page = openWithdraw(fees);
        clickForToast(page, R.id.tv_with_draw_sure, string(R.string.please) + string(R.string.input_with_draw_money));
        type(page, R.id.et_with_draw_money, "0");
        clickForToast(page, R.id.tv_with_draw_sure, string(R.string.withdraw_count_not_0));
        type(page, R.id.et_with_draw_money, "50");
        // 50 and 250 are both refused with the same hint, while 200 gets past the amount rules to
        // the account check.
        clickForToast(page, R.id.tv_with_draw_sure, string(R.string.with_draw_hint3));
        type(page, R.id.et_with_draw_money, "250");
        clickForToast(page, R.id.tv_with_draw_sure, string(R.string.with_draw_hint3));
        // 2000 exceeds the balance, and the field itself rewrites the text to the full balance, so
        // it reads exactly fees.
        type(page, R.id.et_with_draw_money, "2000");
        assertEquals(fees, text(page, R.id.et_with_draw_money));
        type(page, R.id.et_with_draw_money, "200");
        clickForToast(page, R.id.tv_with_draw_sure, string(R.string.with_draw_chose_account_type));

        click(page, R.id.tv_with_draw_chose_account);
        AccountManagerListActivity accounts = startNext(page, AccountManagerListActivity.class);
        // This time the chosen row is the one showing the user's phone, not a card number.
        tapRow(waitForRows(accounts, "13800000003"), "13800000003");
        returnResult(page, accounts);
        click(page, R.id.tv_with_draw_sure);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // A wrong password gives the server's error toast, the page stays open, and the balance is
        // untouched.
        typePassword("654321");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertFalse(page.isFinishing());
        assertEquals(fees, fees("3"));

        click(page, R.id.tv_with_draw_sure);
        // The second confirm reopens the keypad. The wait checks isShowing rather than non-null
        // because the popup from the first attempt is still the latest one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The keypad's forgot-password link must lead to the pay-password settings page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_psw_find).performClick();
        next(page, PwdPaySetActivity.class, -1);
    }

    /** J38 income: the Me tab's income entries list that period's income; a new income shows on reopening. */
    @Test
    public void incomeEntriesListTheIncomeOfTheirPeriod() {
        login("13800000004");
        MainActivity main = openMeTab();
        // The partner block appears only after the user info has loaded for this user. Waiting for
        // it ensures the income entries are there before tapping.
        waitFor(() -> main.findViewById(R.id.llayout_user_center_partner).isShown());
        click(main, R.id.llayout_user_center_total_income);
        AccountWalletActivity total = startNext(main, AccountWalletActivity.class);
        // The total-income entry tells AccountWalletActivity which view to show through the mark
        // extra "1".
        assertEquals("1", total.getIntent().getStringExtra("mark"));
        String rows = texts(waitForRows(total, "推荐收益"));
        // String.split drops trailing empty pieces, so 3 pieces means two labels followed by more
        // text. For example, "a推荐收益b推荐收益c" splits into 3.
        assertEquals(rows, 3, rows.split("推荐收益").length);
        // Withdrawals are balance changes but not income, so they must not appear here.
        assertFalse(rows, rows.contains("提现"));

        // The order update goes through the backend after the total view was read. Seeing +1.95 in
        // today's list therefore proves the page loads fresh data when opened.
        post("user/updateorderstate", "user_id", "2", "order_id", "3", "order_state", "4");
        click(main, R.id.llayout_user_center_income);
        AccountWalletActivity today = startNext(main, AccountWalletActivity.class);
        assertEquals(string(R.string.account_income_today), ((TextView) today.findViewById(R.id.hh_tv_top_title)).getText().toString());
        assertTrue(texts(waitForRows(today, "+1.95")).contains("王店长的酒坊"));
    }

    /** J46: the wallet's bank card entry edits the bound card in place. */
    @Test
    public void walletBankCardEntryChangesTheBoundCard() throws Exception {
        login("13800000003");
        MainActivity main = openMeTab();
        waitFor(() -> main.findViewById(R.id.llayout_user_center_banlance).isShown());
        click(main, R.id.llayout_user_center_banlance);
        AccountWalletMainActivity wallet = startNext(main, AccountWalletMainActivity.class);
        // The Me tab's balance entry opens the wallet, which must show the same value the backend
        // reports for user 3.
        waitFor(() -> fees("3").equals(text(wallet, R.id.tv_account_my_wallet_money)));
        click(wallet, R.id.tv_account_my_wallet_bank_card);
        UserChangeBankCardActivity card = startNext(wallet, UserChangeBankCardActivity.class);
        // The card page opens prefilled with the currently bound card.
        waitFor(() -> "6222020000001234".equals(text(card, R.id.et_account_bind_bank_num)));
        clickForToast(card, R.id.tv_acc_send_verify_code, "验证码已发送");
        // Sending the code makes the backend record it; StubServer.lastCode("3") reads the last
        // code issued for user 3, and the test types it back.
        type(card, R.id.et_acc_ver_code, StubServer.lastCode("3"));
        type(card, R.id.et_account_bind_bank_num, "6222020000005555");
        click(card, R.id.tv_account_bind_sure);
        waitFor(card::isFinishing);
        returnResult(wallet, card);

        AccountManagerListActivity accounts = start(AccountManagerListActivity.class, new Intent());
        String rows = texts(waitForRows(accounts, "6222020000005555"));
        assertFalse(rows, rows.contains("6222020000001234"));
        ListView list = list(accounts);
        // ListView counts its headers and footers in the adapter, so they are subtracted to leave
        // the account rows. There should be exactly 2 after the replacement, with the old card
        // gone.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** J41: the withdraw records show amount, account and state. */
    @Test
    public void withdrawRecordsListTheUsersWithdrawals() {
        login("13800000004");
        UserWithDrawRecordListActivity page = start(UserWithDrawRecordListActivity.class, new Intent());
        String rows = texts(waitForRows(page, "100.00"));
        // The seeded 100.00 record must show the bank name joined to the card number and its
        // returned state.
        assertTrue(rows, rows.contains("招商银行6225880000005678") && rows.contains("银行卡信息有误，已退回"));
    }

    /** J42: the capital flow lists the balance changes, income in "+", expense as sent. */
    @Test
    public void capitalFlowListsTheBalanceChanges() {
        login("13800000002");
        AccountDetailListActivity page = start(AccountDetailListActivity.class, new Intent());
        String rows = texts(waitForRows(page, "订单支付"));
        // The test waits for the order-payment row, then expects income with "+", an expense with
        // "-", and a recharge entry.
        assertTrue(rows, rows.contains("+500.00") && rows.contains("-200.00") && rows.contains("账户充值"));
    }
}
