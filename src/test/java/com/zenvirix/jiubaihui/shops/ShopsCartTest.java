/*
 * Robolectric tests of the cart tab, the cart screen and the order confirm screen, checked on
 * screen and against backend replies fetched with post. Each test logs in as its own user id so
 * the carts don't overlap, and adds lines through goods/addshopcart. Some tests delete their lines
 * at the end with shopcart/delshopcart. choose drives a picker the confirm screen started and
 * hands its result back, and line reads a user's valid cart line so the server side can be
 * checked. Two tests stop StubServer to make a request fail and start it again before going on.
 */
package com.zenvirix.jiubaihui.shops;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.address.ui.UserAddressListActivity;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsShopCartOrderConfirmActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsShoppingCartActivity;
import com.zenvirix.jiubaihui.ui.user.UserCouponListUsableActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15 cart tab, J16 cart screen, J18 order confirm from the cart, the cart's totals and selection, and
 * the coupon-or-points rule at order confirm.
 */
public class ShopsCartTest extends ShopsTestBase {

    /**
     * The confirm button of the hhbaseutils tip dialog, pressed to accept each delete or clear
     * prompt.
     */
    private static final int SURE = com.albetia.hhbaseutils.R.id.hh_u_tv_tip_sure;

    @Test
    public void cartTabSelectsCountsSettlesAndClearsInvalidLines() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Radio button 3 opens the cart tab.
        find(root(main), RadioGroup.class).getChildAt(3).performClick();
        View cart = steady(main, R.id.lv_shop_cart);
        assertTrue(texts(cart).contains("正山小种红茶"));
        TextView total = (TextView) main.findViewById(R.id.tv_shops_cart_price);
        // The one invalid line is shown in its own section, apart from the valid list.
        assertTrue(texts(main.findViewById(R.id.ll_shop_cart_invalid)).contains("失效商品1件"));

        ((CheckBox) main.findViewById(R.id.cb_shop_cart_all)).setChecked(true);
        assertEquals("共3件 合计：¥533.80", total.getText().toString());
        // One more of this goods adds 251.60, so 533.80 + 251.60 = 785.40. On the server, user 2's
        // line for goods 3 goes to buy_num 2.
        near(cart, "汾阳清香原浆", R.id.tv_shop_cart_list_add).performClick();
        waitFor(() -> "共4件 合计：¥785.40".equals(total.getText().toString()));
        assertEquals(2, line("2", "3").getInt("buy_num"));
        near(cart, "汾阳清香原浆", R.id.tv_shop_cart_list_cut).performClick();
        waitFor(() -> "共3件 合计：¥533.80".equals(total.getText().toString()));

        // Settle with all lines chosen starts order confirm with from "2" and the chosen line ids
        // in shop_cart_id_str.
        main.findViewById(R.id.tv_shops_cart_settle).performClick();
        Intent settle = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopsShopCartOrderConfirmActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("2", settle.getStringExtra("from"));
        // Wrapping both sides in commas makes ",1," match id 1 alone and not 11 or 21.
        assertTrue(("," + settle.getStringExtra("shop_cart_id_str") + ",").contains(",1,"));

        // After the prompt is confirmed, the invalid section hides and the server's
        // invalid_goods_list is empty.
        main.findViewById(R.id.tv_shop_cart_invalid_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(SURE).performClick();
        waitFor(() -> main.findViewById(R.id.ll_shop_cart_invalid).getVisibility() == View.GONE);
        assertEquals(0, post("shopcart/shopcartlist", "user_id", "2").getJSONObject("result")
                .getJSONArray("invalid_goods_list").length());
    }

    @Test
    public void cartScreenFromGoodsDetailDeletesChosenLines() throws Exception {
        login("13800000006");
        // User 6 gets goods 8 and 11, so deleting one line still leaves a line in the list.
        post("goods/addshopcart", "user_id", "6", "goods_id", "8", "buy_num", "1", "order_source", "1");
        post("goods/addshopcart", "user_id", "6", "goods_id", "11", "buy_num", "1", "order_source", "1");
        // goodsInfo from ShopsGoodsTest builds the detail screen of goods 8, whose cart button
        // opens the cart screen.
        ShopsGoodsInfoActivity info = ShopsGoodsTest.goodsInfo("8").get();
        info.findViewById(R.id.tv_goods_info_shop_cart).performClick();
        ShopsShoppingCartActivity cart = Robolectric.buildActivity(ShopsShoppingCartActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        View list = steady(cart, R.id.lv_shop_cart);
        assertTrue(texts(list).contains("德国黑啤"));

        // Manage mode shows the per-line select controls and the delete button.
        cart.findViewById(R.id.tv_shopping_cart_top_manager).performClick();
        near(list, "德国黑啤", R.id.tv_shop_cart_list_select).performClick();
        cart.findViewById(R.id.tv_shopping_cart_top_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(SURE).performClick();
        waitFor(() -> !texts(list).contains("德国黑啤"));
        // The line is gone on the server as well.
        assertNull(line("6", "8"));
        // The screen stays in manage mode after a delete, and cancel brings back the manager
        // button.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_shopping_cart_top_delete).getVisibility());
        cart.findViewById(R.id.tv_shopping_cart_top_cancel).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_shopping_cart_top_manager).getVisibility());
        cart.findViewById(R.id.iv_shopping_cart_top_back).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void cartTotalsFollowTheSelection() throws Exception {
        login("13800000007");
        post("goods/addshopcart", "user_id", "7", "goods_id", "8", "buy_num", "1", "order_source", "1");
        post("goods/addshopcart", "user_id", "7", "goods_id", "11", "buy_num", "2", "order_source", "1");
        ShopsShoppingCartActivity cart = Robolectric.buildActivity(ShopsShoppingCartActivity.class).setup().get();
        View list = steady(cart, R.id.lv_shop_cart);
        assertTrue(texts(list).contains("德国黑啤") && texts(list).contains("勐海熟普饼茶"));
        TextView total = (TextView) cart.findViewById(R.id.tv_shops_cart_price);
        CheckBox all = (CheckBox) cart.findViewById(R.id.cb_shop_cart_all);
        // Nothing is chosen at first, so the totals read 0 and settle starts nothing.
        assertEquals("共0件 合计：¥0.00", total.getText().toString());
        cart.findViewById(R.id.tv_shops_cart_settle).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());

        near(list, "德国黑啤", R.id.tv_shop_cart_list_select).performClick();
        // One of goods 8 costs 51.85 and two of goods 11 add 146.20 (73.10 each), so with both
        // chosen the total reads 3 items and 198.05.
        assertEquals("共1件 合计：¥51.85", total.getText().toString());
        near(list, "勐海熟普饼茶", R.id.tv_shop_cart_list_select).performClick();
        // Choosing every line checks select-all, and unchoosing one clears it, which drops the
        // total to 146.20.
        assertTrue(all.isChecked());
        assertEquals("共3件 合计：¥198.05", total.getText().toString());
        near(list, "德国黑啤", R.id.tv_shop_cart_list_select).performClick();
        assertFalse(all.isChecked());
        assertEquals("共2件 合计：¥146.20", total.getText().toString());
        // Select-all picks or drops every line at once, and the totals follow.
        all.setChecked(true);
        assertEquals("共3件 合计：¥198.05", total.getText().toString());
        all.setChecked(false);
        assertEquals("共0件 合计：¥0.00", total.getText().toString());

        // With buy_num at 1, cut shows the can't-reduce toast and leaves the line as it is.
        near(list, "德国黑啤", R.id.tv_shop_cart_list_cut).performClick();
        assertEquals("宝贝不能再减少了", ShadowToast.getTextOfLatestToast());
        // Deletes both lines added above in one call, with their ids joined by a comma.
        post("shopcart/delshopcart", "user_id", "7", "shop_cart_id",
                line("7", "8").getString("shop_cart_id") + "," + line("7", "11").getString("shop_cart_id"));
    }

    @Test
    public void cartOrderChoosesAddressAndCouponThenPays() throws Exception {
        login("13800000002");
        // Two of goods 8 at 51.85 make a goods total of 103.70.
        post("goods/addshopcart", "user_id", "2", "goods_id", "8", "buy_num", "2", "order_source", "1");
        String lineId = line("2", "8").getString("shop_cart_id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsShopCartOrderConfirmActivity.class)
                .putExtra("shop_cart_id_str", lineId).putExtra("from", "2");
        ShopsShopCartOrderConfirmActivity confirm = Robolectric.buildActivity(ShopsShopCartOrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> texts(root(confirm)).contains("德国黑啤"));
        assertTrue(texts(root(confirm)).contains("商品总额：¥103.70"));

        confirm.findViewById(R.id.ll_shop_cart_order_confirm_choose_address).performClick();
        // choose follows the address picker and hands back the row with this name.
        choose(confirm, UserAddressListActivity.class, "小红妈妈");
        assertTrue(texts(root(confirm)).contains("小红妈妈"));
        confirm.findViewById(R.id.ll_shop_cart_order_confirm_coupon).performClick();
        // The chosen coupon takes 5.00 off, so 103.70 - 5.00 = 98.70. The same 5.00 is later found
        // as the order's coupon_amount.
        choose(confirm, UserCouponListUsableActivity.class, "满50减5");
        assertEquals("¥98.70", ((TextView) confirm.findViewById(R.id.tv_shop_cart_order_confirm_actual)).getText().toString());
        ((TextView) confirm.findViewById(R.id.et_shop_cart_order_confirm_memo)).setText("放门卫&谢谢");
        confirm.findViewById(R.id.tv_shop_cart_order_confirm_sure).performClick();
        // Submitting the order is asynchronous. peekNextStartedActivity waits without consuming
        // the Intent that is read next.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the money and order_sn through a bundle extra, and
        // ShopsGoodsTest.order looks the order up by user and sn.
        assertEquals("98.70", pay.getBundleExtra("bundle").getString("money"));
        JSONObject order = ShopsGoodsTest.order("2", pay.getBundleExtra("bundle").getString("order_sn"));
        assertEquals("放门卫谢谢", order.getString("memo"));
        assertTrue(order.toString().contains("小红妈妈"));
        assertEquals("5.00", order.getString("coupon_amount"));
        // Placing the order removed the cart line it came from.
        assertNull(line("2", "8"));
        // the page waits for the pay page, then opens the order's details
        assertFalse(confirm.isFinishing());
        // RESULT_OK from the pay screen starts order info with the new order_id and finishes
        // confirm.
        shadowOf(confirm).receiveResult(pay, Activity.RESULT_OK, null);
        Intent info = shadowOf(confirm).getNextStartedActivity();
        assertEquals(UserOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(order.getString("order_id"), info.getStringExtra("order_id"));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void failedInvalidClearKeepsTheChosenLines() throws Exception {
        // StubServer is restarted before the cart loads and stopped after a line is chosen, so
        // only the invalid-clear request fails.
        StubServer.stop();
        StubServer.start();
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(root(main), RadioGroup.class).getChildAt(3).performClick();
        View cart = steady(main, R.id.lv_shop_cart);
        // Only the line of goods 10 is chosen.
        near(cart, "正山小种红茶", R.id.tv_shop_cart_list_select).performClick();
        StubServer.stop();
        main.findViewById(R.id.tv_shop_cart_invalid_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(SURE).performClick();
        // The failure shows the hh_net_error string as a toast.
        waitFor(() -> main.getString(R.string.hh_net_error).equals(ShadowToast.getTextOfLatestToast()));
        StubServer.start();
        // With the server back, settle must still carry exactly the one chosen line id, so the
        // failed clear did not reset the selection.
        main.findViewById(R.id.tv_shops_cart_settle).performClick();
        assertEquals(line("2", "10").getString("shop_cart_id"),
                shadowOf(main).getNextStartedActivity().getStringExtra("shop_cart_id_str"));
    }

    @Test
    public void cartTabTapWhileReloadingPicksTheTappedLine() throws Exception {
        login("13800000008");
        post("goods/addshopcart", "user_id", "8", "goods_id", "8", "buy_num", "1", "order_source", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        find(root(main), RadioGroup.class).getChildAt(3).performClick();
        View cart = steady(main, R.id.lv_shop_cart);
        // A second line is added on the server after the cart has shown, so the reload brings back
        // a changed list.
        post("goods/addshopcart", "user_id", "8", "goods_id", "11", "buy_num", "2", "order_source", "1");
        // Pausing and resuming the activity reloads the cart.
        controller.pause().resume();
        // The one-second sleep lets the reload get under way before the tap.
        Thread.sleep(1000);
        // The tap must choose goods 8 in whichever list is shown at that moment: 1 item at 51.85.
        near(cart, "德国黑啤", R.id.tv_shop_cart_list_select).performClick();
        assertEquals("共1件 合计：¥51.85", ((TextView) main.findViewById(R.id.tv_shops_cart_price)).getText().toString());
        // Waits for the cart list to settle after the reload before cleaning up.
        steady(main, R.id.lv_shop_cart);
        post("shopcart/delshopcart", "user_id", "8", "shop_cart_id",
                line("8", "8").getString("shop_cart_id") + "," + line("8", "11").getString("shop_cart_id"));
    }

    @Test
    public void couponAndPointsAreNeverUsedTogether() throws Exception {
        login("13800000002");
        // A buy-now request: from "1" with goods, spec values and buy_num in a Serializable map
        // instead of cart line ids.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "2");
        map.put("first_specification_value_id", "0");
        map.put("second_specification_value_id", "0");
        map.put("buy_num", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsShopCartOrderConfirmActivity.class)
                .putExtra("from", "1").putExtra("order_source", "1").putExtra("map", (Serializable) map);
        ShopsShopCartOrderConfirmActivity confirm = Robolectric.buildActivity(ShopsShopCartOrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> texts(root(confirm)).contains("川南窖藏"));
        // The same orderconfirm request the screen makes supplies point_equal_amount for the
        // expected total.
        JSONObject reply = post("goods/orderconfirm", "user_id", "2", "goods_id", "2", "first_specification_value_id", "0",
                "second_specification_value_id", "0", "buy_num", "2", "order_source", "1").getJSONObject("result");
        TextView actual = (TextView) confirm.findViewById(R.id.tv_shop_cart_order_confirm_actual);
        assertEquals("¥610.30", actual.getText().toString());

        // Turning points on lowers 610.30 by point_equal_amount. The coupon row then refuses with
        // a toast and starts no picker.
        confirm.findViewById(R.id.iv_shop_cart_order_confirm_user_point).performClick();
        assertEquals(String.format("¥%.2f", 610.30 - reply.getDouble("point_equal_amount")), actual.getText().toString());
        confirm.findViewById(R.id.ll_shop_cart_order_confirm_coupon).performClick();
        assertEquals("优惠券和积分不能同时使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // Turning points off restores 610.30.
        confirm.findViewById(R.id.iv_shop_cart_order_confirm_user_point).performClick();
        assertEquals("¥610.30", actual.getText().toString());

        // A hand-built coupon with coupon_class 2 and discount 0.9, which multiplies the total:
        // 610.30 × 0.9 = 549.27.
        UserCouponModel discount = new UserCouponModel();
        discount.setCoupon_id("7");
        discount.setCoupon_class("2");
        discount.setDiscount("0.9");
        confirm.findViewById(R.id.ll_shop_cart_order_confirm_coupon).performClick();
        // The coupon row starts its picker, and that Intent is answered with this model as the
        // picked coupon.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("model", discount));
        assertEquals("¥549.27", actual.getText().toString());
        // With a coupon applied, points cannot be turned on, and the total stays at 549.27.
        confirm.findViewById(R.id.iv_shop_cart_order_confirm_user_point).performClick();
        assertEquals("优惠券和积分不能同时使用", ShadowToast.getTextOfLatestToast());
        assertEquals("¥549.27", actual.getText().toString());

        // without points the toggle does nothing; without an address the order is refused
        login("13800000007");
        // Same extras with a fresh copy of the map, opened for user 7, whose points toggle leaves
        // the total at 610.30.
        ShopsShopCartOrderConfirmActivity noPoints = Robolectric.buildActivity(ShopsShopCartOrderConfirmActivity.class,
                new Intent(intent).putExtra("map", (Serializable) new HashMap<>(map))).setup().get();
        waitFor(() -> texts(root(noPoints)).contains("川南窖藏"));
        noPoints.findViewById(R.id.iv_shop_cart_order_confirm_user_point).performClick();
        assertEquals("¥610.30", ((TextView) noPoints.findViewById(R.id.tv_shop_cart_order_confirm_actual)).getText().toString());
        // No address was chosen on this screen, so submitting is refused with a toast.
        noPoints.findViewById(R.id.tv_shop_cart_order_confirm_sure).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    /** Follows the picker the screen started, taps the row with the text and hands its result back. */
    private static void choose(Activity caller, Class<? extends Activity> picker, String row) {
        Intent start = shadowOf(caller).getNextStartedActivity();
        assertEquals(picker.getName(), start.getComponent().getClassName());
        // The picker is built from the exact Intent the caller started, so it receives the
        // caller's extras.
        Activity chooser = Robolectric.buildActivity(picker, start).setup().get();
        ListView list = loaded(root(chooser), ListView.class);
        tapRow(list, row);
        // The picker must finish once a row is tapped. Its result code and Intent are then
        // delivered to the caller as an activity result.
        assertTrue(chooser.isFinishing());
        shadowOf(caller).receiveResult(start, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The user's valid cart line of a goods, or null. */
    private static JSONObject line(String userId, String goodsId) throws Exception {
        // Searches goods_list only, so lines from invalid_goods_list are never returned. It gives
        // the first line with the goods id, or null when none matches.
        JSONArray lines = post("shopcart/shopcartlist", "user_id", userId).getJSONObject("result").getJSONArray("goods_list");
        for (int i = 0; i < lines.length(); i++) {
            if (goodsId.equals(lines.getJSONObject(i).getString("goods_id"))) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }
}
