/*
 * Tests the pay screen for balance, WeChat and Alipay payments. Each test creates an unpaid order
 * through the addgoodsorder endpoint, opens PayActivity with the same Bundle that order confirm
 * passes, taps through the screen, and then checks order_state and user_fees on the server. The
 * balance tests also set the pay password through PwdPaySetActivity and feed its result back to
 * the pay screen by hand. Orders left unpaid are moved to state 6 at the end, so they do not stay
 * open for later runs.
 */
package com.zenvirix.jiubaihui.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19 pay: balance with the pay password keypad (set one first if none), Alipay and WeChat through
 * the stand-ins, and the balance checks.
 */
public class ShopsPayTest extends ShopsTestBase {

    @Test
    public void balancePaySetsAPasswordFirstThenTakesTheKeypad() throws Exception {
        login("13800000009");
        // Two of goods 8, sent to address 6 for user 9; this account starts with 300.00 of
        // balance, and no pay password is set.
        JSONObject order = order("9", "8", "2", "6");
        PayActivity pay = payScreen(order);
        // shown waits until the balance option exists, because the screen adds it only after
        // loading the user's balance.
        TextView balance = shown(pay, R.id.cb_pay_blance);
        waitFor(() -> balance.getText().toString().equals("余额支付（可用余额¥300.00）"));
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // Confirming with no method selected gives a toast and starts nothing.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        balance.performClick();
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // Without a pay password, confirming balance pay opens a tip dialog instead of the keypad;
        // its confirm button comes from the hhbaseutils library's resources.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还没有设置支付密码"));
        ShadowDialog.getLatestDialog().findViewById(com.albetia.hhbaseutils.R.id.hh_u_tv_tip_sure).performClick();
        Intent start = shadowOf(pay).getNextStartedActivity();
        PwdPaySetActivity set = Robolectric.buildActivity(PwdPaySetActivity.class, start).setup().get();
        set.findViewById(R.id.tv_set_pay_pwd_get_code).performClick();
        // The verification code is read back from StubServer for this phone, so the wait ends only
        // once the code request has reached it.
        waitFor(() -> StubServer.lastCode("13800000009") != null);
        ((EditText) set.findViewById(R.id.et_set_pay_pwd_code)).setText(StubServer.lastCode("13800000009"));
        ((EditText) set.findViewById(R.id.et_set_login_pwd)).setText("123456");
        ((EditText) set.findViewById(R.id.et_set_pay_pwd_pay_pwd)).setText("654321");
        ((EditText) set.findViewById(R.id.et_set_pay_pwd_pay_pwd_again)).setText("654321");
        set.findViewById(R.id.tv_set_pay_pwd_submit).performClick();
        waitFor(set::isFinishing);
        // Robolectric does not deliver results between activities that are built by hand, so the
        // setter's result is passed to the pay screen explicitly.
        shadowOf(pay).receiveResult(start, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

        pay.findViewById(R.id.tv_pay_sure).performClick();
        // The keypad is the popup that balance pay opens once a password exists; the pay screen
        // finishes with RESULT_OK when the payment succeeds.
        typePassword("654321");
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("2", detail("9", order).getString("order_state"));
        // The balance drops from 300.00 to 196.30, so the order cost 103.70.
        assertEquals("196.30", post("user/getuserfees", "user_id", "9").getJSONObject("result").getString("user_fees"));
    }

    @Test
    public void balancePayRefusesAShortBalanceAndAWrongPassword() throws Exception {
        login("13800000004");
        String fees = post("user/getuserfees", "user_id", "4").getJSONObject("result").getString("user_fees");
        // The count is the whole number of times 275.40 fits into the balance, plus one; for
        // example, a balance of 600.00 gives 2 + 1 = 3.
        int tooMany = (int) (Double.parseDouble(fees) / 275.40) + 1;
        JSONObject big = order("4", "53", String.valueOf(tooMany), "5");
        PayActivity pay = payScreen(big);
        waitFor(() -> ((TextView) pay.findViewById(R.id.cb_pay_blance)).getText().toString().contains(fees));
        pay.findViewById(R.id.cb_pay_blance).performClick();
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // A short balance is refused with a toast before any keypad popup opens, which the next
        // line checks.
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(popup() != null && popup().isShowing());

        JSONObject small = order("4", "8", "1", "5");
        PayActivity again = payScreen(small);
        waitFor(() -> ((TextView) again.findViewById(R.id.cb_pay_blance)).getText().toString().contains(fees));
        again.findViewById(R.id.cb_pay_blance).performClick();
        again.findViewById(R.id.tv_pay_sure).performClick();
        // A wrong password leaves the screen open, the order unpaid in state 1 and the balance
        // unchanged.
        typePassword("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("1", detail("4", small).getString("order_state"));
        assertEquals(fees, post("user/getuserfees", "user_id", "4").getJSONObject("result").getString("user_fees"));
        // Both orders are set to state 6 once the checks are done.
        for (JSONObject o : new JSONObject[] {big, small}) {
            post("user/updateorderstate", "user_id", "4", "order_id", o.getString("order_id"), "order_state", "6");
        }
    }

    @Test
    public void alipayAndWechatAnswerNotPaid() throws Exception {
        login("13800000001");
        JSONObject order = order("1", "8", "1", "1");
        PayActivity pay = payScreen(order);
        // For user 1 the balance option is hidden, so only the WeChat and Alipay options are
        // tried.
        assertEquals(View.GONE, pay.findViewById(R.id.cb_pay_blance).getVisibility());
        pay.findViewById(R.id.cb_pay_type_wechat).performClick();
        pay.findViewById(R.id.tv_pay_sure).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.ll_pay_type_alipay).performClick();
        pay.findViewById(R.id.tv_pay_sure).performClick();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());

        // Registering these package names with the shadow PackageManager gets each payment past
        // its "please install" check.
        for (String app : new String[] {"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = app;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // Alipay gives no event to wait on, so the test lets 1.5 seconds pass and then checks that
        // the screen is still open.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.cb_pay_type_wechat).performClick();
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // The WeChat reply arrives as an activity start on the application, not on the pay screen,
        // so it is read from the application's shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXPayEntryActivity from that intent delivers the cancelled answer, which shows
        // a toast and leaves the order unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("1", detail("1", order).getString("order_state"));
        // Moves the unpaid order to state 6.
        post("user/updateorderstate", "user_id", "1", "order_id", order.getString("order_id"), "order_state", "6");
    }

    /** An unpaid order of one goods, made as order confirm makes it. */
    private static JSONObject order(String userId, String goodsId, String count, String addressId) throws Exception {
        JSONObject reply = post("goods/addgoodsorder", "user_id", userId, "goods_id", goodsId,
                "first_specification_value_id", "0", "second_specification_value_id", "0", "buy_num", count,
                "memo", "", "address_id", addressId, "coupon_id", "0", "order_source", "1", "is_use_point", "0");
        // The reply is used as the failure message, so a code other than 100 shows the server's
        // answer.
        assertEquals(reply.toString(), 100, reply.getInt("code"));
        return reply.getJSONObject("result");
    }

    /** The pay screen as order confirm opens it. */
    private static PayActivity payScreen(JSONObject order) throws Exception {
        Bundle bundle = new Bundle();
        // These keys and the "from" extra match the Bundle read in ShopsGoodsTest from the intent
        // that order confirm starts.
        bundle.putInt("mark", 1);
        bundle.putString("money", order.getString("need_pay_price"));
        bundle.putString("order_sn", order.getString("order_sn"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("bundle", bundle).putExtra("from", "1");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /**
     * Reloads the order by its order_id, so each check reads the state after the taps.
     */
    private static JSONObject detail(String userId, JSONObject order) throws Exception {
        return post("user/orderdetail", "user_id", userId, "order_id", order.getString("order_id")).getJSONObject("result");
    }
}
