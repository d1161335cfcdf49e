/*
 * Robolectric tests for becoming a shop owner or VIP. They build MainActivity and the apply, info,
 * VIP and payment screens directly from the intents the app starts, then check button texts,
 * extras and backend records as a user moves from no application to a paid package. Fresh users
 * from newUser take the state-changing paths, so seeded phones keep fixed types for the read-only
 * checks. Payment is played by MerchantTestBase.pay plus a RESULT_OK handed back with
 * receiveResult, after which the pages must reload. Server settings changed here are restored in a
 * finally block.
 */
package com.zenvirix.jiubaihui.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.jiubaihui.base.BaseShareActivity;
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

import org.json.JSONArray;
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
 * J54-J58: opening a shop (tab 2 and the home cell), the apply form, the founder's invite page, buying VIP and the
 * VIP member's shop home.
 */
public class OpenShopTest extends MerchantTestBase {

    private static void assertStarted(Activity from, Class<?> screen, Intent started) {
        // Compares only the component class name, so extras on the started intent are asserted
        // separately by the callers.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Taps a home module cell (1 VIP, 2 open a shop) and returns the intent it starts. */
    private static Intent homeCell(MainActivity main, int position) {
        // The grid fills after its data loads; position 2 exists only once there are more than two
        // cells. performItemClick with a null view still reaches the item listener.
        waitFor(() -> ((GridView) main.findViewById(R.id.gv_main_module)).getAdapter().getCount() > 2);
        ((GridView) main.findViewById(R.id.gv_main_module)).performItemClick(null, position, 0);
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void typeOneUserOpensShopFromTabTwoAndPays() throws Exception {
        // A new user is used because this test changes the user's type to shop owner.
        String[] user = newUser();
        login(user[0]);
        MainActivity main = main();
        MainOpenShopFragment page = loaded((MainOpenShopFragment) openShopTab(main));
        TextView button = (TextView) page.getView().findViewById(R.id.tv_main_open_shop);
        WebView web = (WebView) page.getView().findViewById(R.id.wv_main_open_shop);
        // The web view's URL is set asynchronously after the page loads, so the test waits for any
        // URL before checking it.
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
        ((EditText) apply.findViewById(R.id.et_create_shoper_code)).setText("110101199001011234");
        // Granted up front so the photo taps go straight to the picker instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Each photo tap starts a picker intent, and pickPhoto answers it with an image for that
        // slot.
        for (int id : new int[]{R.id.img_create_shoper_face_img, R.id.img_create_shoper_back_img}) {
            apply.findViewById(id).performClick();
            pickPhoto(apply, shadowOf(apply).getNextStartedActivity());
        }
        apply.findViewById(R.id.tv_create_shoper_submit).performClick();
        waitFor(apply::isFinishing);
        // Submitting finishes the form and starts the goods page for package 902 with order_source
        // 3.
        Intent goods = shadowOf(apply).getNextStartedActivity();
        assertStarted(apply, ShopsGoodsInfoActivity.class, goods);
        assertEquals("902", goods.getStringExtra("goods_id"));
        assertEquals("3", goods.getStringExtra("order_source"));
        JSONObject saved = post("user/merchantapplicationinfo", "user_id", user[1]).getJSONObject("result");
        assertEquals("张开店", saved.getString("true_name"));
        assertEquals("110101199001011234", saved.getString("id_num"));
        // Uploaded ID photos are stored as server file paths containing /files/.
        assertTrue(saved.getString("id_card_face").contains("/files/") && saved.getString("id_card_back").contains("/files/"));
        // the saved application fills the form again; sent unchanged it keeps its photos
        ApplyShoperActivity again = loaded(Robolectric.buildActivity(ApplyShoperActivity.class, form).setup().get());
        assertEquals("110101199001011234", ((EditText) again.findViewById(R.id.et_create_shoper_code)).getText().toString());
        again.findViewById(R.id.tv_create_shoper_submit).performClick();
        waitFor(again::isFinishing);
        JSONObject resent = post("user/merchantapplicationinfo", "user_id", user[1]).getJSONObject("result");
        // Concatenating both paths checks in one assertion that neither photo changed on the
        // unchanged resend.
        assertEquals(saved.getString("id_card_face") + saved.getString("id_card_back"),
                resent.getString("id_card_face") + resent.getString("id_card_back"));

        // the package is ordered but not paid: back on tab 2 the button goes to payment
        String sn = packageOrder(user[1], "902", "3");
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.hh_rg_main_tab);
        // Blanking the web view before leaving and returning to tab 2 means the later wait on
        // page/open_shop proves the page reloaded.
        web.loadUrl("about:blank");
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("page/open_shop"));
        button.performClick();
        // With an unpaid order the same button now starts PayActivity, whose bundle carries that
        // order_sn and mark 1.
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertStarted(main, PayActivity.class, payment);
        assertEquals(sn, payment.getBundleExtra("bundle").getString("order_sn"));
        assertEquals(1, payment.getBundleExtra("bundle").getInt("mark"));

        // paid: the page reloads and shows the shop as opened
        pay(sn);
        // The result goes to main because the fragment is hosted there. Its reload must then
        // disable the button and show the opened state.
        shadowOf(main).receiveResult(payment, Activity.RESULT_OK, null);
        waitFor(() -> !button.isEnabled());
        assertEquals(main.getString(R.string.is_buy_open_shop), button.getText().toString());

        // the "me" tab reads the new type and tells the home page
        final boolean[] told = {false};
        // A one-element array lets the anonymous receiver flag the broadcast. It is registered
        // before switching to the Me tab so the refresh broadcast cannot be missed.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("com.zenvirix.jiubaihuirefresh_user_type"));
        tabs.getChildAt(4).performClick();
        waitFor(() -> told[0]);
        // After the shop package is paid, the locally stored user type becomes "3".
        assertEquals("3", UserUtils.getUserType(main));
    }

    @Test
    public void applyFormChecksItsFields() {
        login("13800000001");
        Intent start = new Intent().putExtra("goods_id", "902");
        // The intent is built without a component, so setClass supplies it. goods_id 902 is the
        // shop package.
        ApplyShoperActivity apply = loaded(Robolectric.buildActivity(ApplyShoperActivity.class,
                start.setClass(RuntimeEnvironment.getApplication(), ApplyShoperActivity.class)).setup().get());
        EditText name = (EditText) apply.findViewById(R.id.et_create_shoper_name);
        EditText phone = (EditText) apply.findViewById(R.id.et_create_shoper_phone);
        View submit = apply.findViewById(R.id.tv_create_shoper_submit);
        // These checks run locally and toast at once, so each case is asserted without waiting.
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
        // Eleven digits pass the local checks, so the request goes out. The server's refusal
        // arrives asynchronously, hence the wait, and the form stays open.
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
        // Cell 2 is the open-shop entry, which starts IsApplyMerchantActivity.
        Intent cell = homeCell(main, 2);
        assertStarted(main, IsApplyMerchantActivity.class, cell);
        IsApplyMerchantActivity info = loaded(Robolectric.buildActivity(IsApplyMerchantActivity.class, cell).setup().get());
        TextView sure = (TextView) info.findViewById(R.id.tv_is_apply_merchant_sure);
        // The button is enabled only after the state loads; user 1 may still buy, so it shows the
        // buy text.
        waitFor(() -> sure.isEnabled());
        assertEquals(info.getString(R.string.buy_open_shop), sure.getText().toString());
        sure.performClick();
        Intent form = shadowOf(info).getNextStartedActivity();
        assertStarted(info, ApplyShoperActivity.class, form);
        assertEquals("902", form.getStringExtra("goods_id"));
    }

    @Test
    public void founderInvitesAndSavesTheCodeCard() {
        login("13800000004");
        MainActivity main = main();
        MainOpenShopFragment page = loaded((MainOpenShopFragment) openShopTab(main));
        TextView button = (TextView) page.getView().findViewById(R.id.tv_main_open_shop);
        // User 4 is offered the invite action, and the web page and top bar are hidden for this
        // user.
        assertEquals(main.getString(R.string.now_invite), button.getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.wv_main_open_shop).getVisibility());
        assertEquals(View.GONE, page.getBaseTopLayout().getVisibility());
        button.performClick();
        // Choosing item 3 of the share dialog ends with the cancelled-share toast.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        waitFor(() -> "已取消分享".equals(ShadowToast.getTextOfLatestToast()));
        button.performClick();
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        // The panel has five items; item 4, with storage permission granted, opens the shop code
        // card as a popup.
        assertEquals(5, panel.getListView().getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(panel).clickOnItem(4);
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idling the main looper lets the popup finish showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isShowing());
        assertEquals("李创始人", ((TextView) card.getContentView().findViewById(R.id.tv_shop_share_name)).getText().toString());
        card.getContentView().findViewById(R.id.tv_shop_share_down).performClick();
        // Downloading saves the card image, toasts a message starting with the save prefix, and
        // closes the popup.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        assertFalse(card.isShowing());
    }

    @Test
    public void typeOneUserBuysVipFromHomeCell() throws Exception {
        // A new user is used because buying VIP changes the user's type.
        String[] user = newUser();
        login(user[0]);
        MainActivity main = main();
        Intent cell = homeCell(main, 1);
        assertStarted(main, OpenVipUrlActivity.class, cell);
        OpenVipUrlActivity vip = loaded(Robolectric.buildActivity(OpenVipUrlActivity.class, cell).setup().get());
        TextView sure = (TextView) vip.findViewById(R.id.tv_is_apply_merchant_sure);
        assertEquals(vip.getString(R.string.now_upgrade), sure.getText().toString());
        sure.performClick();
        Intent goods = shadowOf(vip).getNextStartedActivity();
        assertStarted(vip, ShopsGoodsInfoActivity.class, goods);
        // The VIP upgrade goes to goods 901 with order_source 2.
        assertEquals("901", goods.getStringExtra("goods_id"));
        assertEquals("2", goods.getStringExtra("order_source"));

        // with the VIP card ordered, the page (opened again) goes to payment; once paid it shows the VIP state
        String sn = packageOrder(user[1], "901", "2");
        // A fresh instance from the same intent is needed because the page reads the order state
        // only when it loads.
        OpenVipUrlActivity again = loaded(Robolectric.buildActivity(OpenVipUrlActivity.class, cell).setup().get());
        TextView sureAgain = (TextView) again.findViewById(R.id.tv_is_apply_merchant_sure);
        sureAgain.performClick();
        Intent payment = shadowOf(again).getNextStartedActivity();
        assertStarted(again, PayActivity.class, payment);
        assertEquals(sn, payment.getBundleExtra("bundle").getString("order_sn"));
        pay(sn);
        shadowOf(again).receiveResult(payment, Activity.RESULT_OK, null);
        waitFor(() -> !sureAgain.isEnabled());
        assertEquals(again.getString(R.string.is_vip), sureAgain.getText().toString());
    }

    @Test
    public void vipMemberSeesTheirShopHome() throws Exception {
        login("13800000002");
        MainActivity main = main();
        VipMainShopFragment page = loaded((VipMainShopFragment) openShopTab(main));
        View root = page.getView();
        assertEquals("王店长的酒坊", ((TextView) root.findViewById(R.id.tv_vip_shop_main_shop_name)).getText().toString());
        ListView list = (ListView) root.findViewById(R.id.lv_vip_shop_main);
        HHMultiItemRowListAdapter rows = (HHMultiItemRowListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        JSONArray goods = post("brand/vipmerchantinfo", "user_id", "2").getJSONObject("result").getJSONArray("goods_list");
        // The rows adapter puts two goods per row, so the row count is (n + 1) / 2; for example, 5
        // goods gives 3 rows. The adapter sits inside a HeaderViewListAdapter because the list has
        // a header.
        assertEquals((goods.length() + 1) / 2, rows.getCount());
        ((LinearLayout) rows.getView(0, null, list)).getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertStarted(main, ShopsGoodsInfoActivity.class, detail);
        assertEquals(goods.getJSONObject(1).getString("goods_id"), detail.getStringExtra("goods_id"));
        root.findViewById(R.id.img_vip_shop_main_er_code).performClick();
        Intent code = shadowOf(main).getNextStartedActivity();
        assertStarted(main, ShopCodeActivity.class, code);
        // User 2's shop has merchant_id 1, which the code page receives.
        assertEquals("1", code.getStringExtra("merchant_id"));
        root.findViewById(R.id.img_vip_shop_main_share).performClick();
        assertStarted(main, BaseShareActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The open-shop page's (IsApplyMerchantActivity) and the VIP page's buttons; only "buy" and "upgrade" are enabled. */
    private static void assertButtons(String openShop, String vip) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IsApplyMerchantActivity.class);
        TextView shopButton = (TextView) loaded(Robolectric.buildActivity(IsApplyMerchantActivity.class, start).setup().get())
                .findViewById(R.id.tv_is_apply_merchant_sure);
        // The same intent is retargeted with setClass, so both pages start with no extras.
        start.setClass(RuntimeEnvironment.getApplication(), OpenVipUrlActivity.class);
        TextView vipButton = (TextView) loaded(Robolectric.buildActivity(OpenVipUrlActivity.class, start).setup().get())
                .findViewById(R.id.tv_is_apply_merchant_sure);
        assertEquals(openShop, shopButton.getText().toString());
        // A button is enabled exactly when it offers buying (shop) or upgrading (VIP); every other
        // state text comes disabled.
        assertEquals(openShop.equals(string(R.string.buy_open_shop)), shopButton.isEnabled());
        assertEquals(vip, vipButton.getText().toString());
        assertEquals(vip.equals(string(R.string.now_upgrade)), vipButton.isEnabled());
    }

    private static String string(int id) {
        // Reads the text from the Robolectric application's resources, so expected labels follow
        // the app's own strings.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void shopAndVipButtonsFollowTypeAndState() throws Exception {
        // Expected texts per phone: user 2 can still buy a shop and is VIP; user 3 has bought the
        // shop and has the higher level for VIP; user 4 has the higher level for both.
        String[][] cases = {{"13800000002", string(R.string.buy_open_shop), string(R.string.is_vip)},
                {"13800000003", string(R.string.is_buy_open_shop), string(R.string.level_high)},
                {"13800000004", string(R.string.level_high), string(R.string.level_high)}};
        for (String[] c : cases) {
            login(c[0]);
            assertButtons(c[1], c[2]);
        }
        // with both packages taken off sale, applying is paused everywhere
        String shopGoods = StubServer.setting("shop_goods_id", "");
        String vipGoods = StubServer.setting("vip_goods_id", "");
        try {
            // A brand-new user has no prior type or orders, so only the off-sale settings decide
            // the buttons.
            login(newUser()[0]);
            assertButtons(string(R.string.is_close_apply), string(R.string.is_close_apply));
            // The shop tab must show the same paused text with its button disabled.
            MainOpenShopFragment page = loaded((MainOpenShopFragment) openShopTab(main()));
            TextView button = (TextView) page.getView().findViewById(R.id.tv_main_open_shop);
            assertEquals(string(R.string.is_close_apply), button.getText().toString());
            assertFalse(button.isEnabled());
        } finally {
            StubServer.setting("shop_goods_id", shopGoods);
            StubServer.setting("vip_goods_id", vipGoods);
        }
    }
}
