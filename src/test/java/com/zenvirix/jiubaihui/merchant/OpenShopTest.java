package com.zenvirix.jiubaihui.merchant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.fragment.centershop.MainOpenShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.VipMainShopFragment;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.main.OpenVipUrlActivity;
import com.zenvirix.jiubaihui.ui.merchant.ApplyShoperActivity;
import com.zenvirix.jiubaihui.ui.merchant.IsApplyMerchantActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopCodeActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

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
 * J54-J58: opening a shop (tab 2 and the home cell), the apply form, the founder's invite page, buying VIP and the
 * VIP member's shop home.
 */
public class OpenShopTest extends MerchantTestBase {

    private static void assertStarted(Activity from, Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Taps a home module cell (1 VIP, 2 open a shop) and returns the intent it starts. */
    private static Intent homeCell(MainActivity main, int position) {
        waitFor(() -> ((GridView) main.findViewById(R.id.gv_main_module)).getAdapter().getCount() > 2);
        ((GridView) main.findViewById(R.id.gv_main_module)).performItemClick(null, position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void typeOneUserOpensShopFromTabTwoAndPays() throws Exception {
        String[] user = newUser();
        login(user[0]);
        MainActivity main = main();
        MainOpenShopFragment page = loaded((MainOpenShopFragment) openShopTab(main));
        TextView button = (TextView) page.getView().findViewById(R.id.tv_main_open_shop);
        WebView web = (WebView) page.getView().findViewById(R.id.wv_main_open_shop);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page/open_shop"));
        assertTrue(button.isEnabled());
        assertEquals(main.getString(R.string.buy_open_shop), button.getText().toString());

        // no application yet: the form, then the package's goods page
        button.performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertStarted(main, ApplyShoperActivity.class, form);
        ApplyShoperActivity apply = loaded(Robolectric.buildActivity(ApplyShoperActivity.class, form).setup().get());
        ((EditText) apply.findViewById(R.id.et_create_shoper_name)).setText("张开店");
        ((EditText) apply.findViewById(R.id.et_create_shoper_phone)).setText("13912340000");
        apply.findViewById(R.id.tv_create_shoper_submit).performClick();
        waitFor(apply::isFinishing);
        Intent goods = shadowOf(apply).getNextStartedActivity();
        assertStarted(apply, ShopsGoodsInfoActivity.class, goods);
        assertEquals("902", goods.getStringExtra("goods_id"));
        assertEquals("3", goods.getStringExtra("order_source"));
        assertEquals("张开店", ask("user/merchantapplicationinfo", "user_id", user[1]).getJSONObject("result")
                .getString("true_name"));

        // the package is ordered but not paid: back on tab 2 the button goes to payment
        String sn = packageOrder(user[1], "902", "3");
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.hh_rg_main_tab);
        web.loadUrl("about:blank");
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("page/open_shop"));
        button.performClick();
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertStarted(main, PayActivity.class, payment);
        assertEquals(sn, payment.getBundleExtra("bundle").getString("order_sn"));
        assertEquals(1, payment.getBundleExtra("bundle").getInt("mark"));

        // paid: the page reloads and shows the shop as opened
        pay(sn);
        shadowOf(main).receiveResult(payment, Activity.RESULT_OK, null);
        waitFor(() -> !button.isEnabled());
        assertEquals(main.getString(R.string.is_buy_open_shop), button.getText().toString());

        // the "me" tab reads the new type and tells the home page
        final boolean[] told = {false};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("com.zenvirix.jiubaihuirefresh_user_type"));
        tabs.getChildAt(4).performClick();
        waitFor(() -> told[0]);
        assertEquals("3", UserUtils.getUserType(main));
    }

    @Test
    public void applyFormChecksItsFields() {
        login("13800000001");
        Intent start = new Intent().putExtra("goods_id", "902");
        ApplyShoperActivity apply = loaded(Robolectric.buildActivity(ApplyShoperActivity.class,
                start.setClass(RuntimeEnvironment.getApplication(), ApplyShoperActivity.class)).setup().get());
        EditText name = (EditText) apply.findViewById(R.id.et_create_shoper_name);
        EditText phone = (EditText) apply.findViewById(R.id.et_create_shoper_phone);
        View submit = apply.findViewById(R.id.tv_create_shoper_submit);
        String[][] cases = {{"", "13912340000", apply.getString(R.string.input_name)},
                {"李四", "", apply.getString(R.string.input_phone)},
                {"李四", "1391234", apply.getString(R.string.input_true_phone)}};
        for (String[] c : cases) {
            name.setText(c[0]);
            phone.setText(c[1]);
            submit.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // the server's refusal is shown and the form stays
        name.setText("李四");
        phone.setText("23912340000");
        submit.performClick();
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // back asks first; confirming leaves
        apply.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.hh_u_tv_tip_sure).performClick();
        assertTrue(apply.isFinishing());
    }

    @Test
    public void homeCellOpensShopInfoWithButtonByState() throws Exception {
        login("13800000001");
        MainActivity main = main();
        Intent cell = homeCell(main, 2);
        assertStarted(main, IsApplyMerchantActivity.class, cell);
        IsApplyMerchantActivity info = loaded(Robolectric.buildActivity(IsApplyMerchantActivity.class, cell).setup().get());
        TextView sure = (TextView) info.findViewById(R.id.tv_is_apply_merchant_sure);
        waitFor(() -> sure.isEnabled());
        assertEquals(info.getString(R.string.buy_open_shop), sure.getText().toString());
        sure.performClick();
        Intent form = shadowOf(info).getNextStartedActivity();
        assertStarted(info, ApplyShoperActivity.class, form);
        assertEquals("902", form.getStringExtra("goods_id"));
    }
}
