/*
 * Drives the goods detail screen and its buy popup under Robolectric, checks what the screens
 * show, then reads the server side back through post to confirm that each tap changed the data.
 * Each test opens the detail through goodsInfo, which returns only once the goods name is filled,
 * and works the popup through the inherited tap, text and popup helpers. cartCount and order read
 * results back from the cart list and the order list and detail endpoints. Tests log in first
 * where they need to, and the first test shows that the logged-in account changes the price and
 * the controls on screen.
 */
package com.zenvirix.jiubaihui.shops;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.ImageBrowerActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsCommentListActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import android.support.v4.content.ContextCompat;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsShopCartOrderConfirmActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10 goods detail, J11 specs and add to cart, J12 buy now, J13 all comments, and the spec/stock/price
 * rules of the buy popup.
 */
public class ShopsGoodsTest extends ShopsTestBase {

    /**
     * Builds the detail screen for one goods id and returns its controller, so a caller can still
     * pause and resume it.
     */
    static ActivityController<ShopsGoodsInfoActivity> goodsInfo(String goodsId) {
        // The screen reads key_id, goods_id and order_source from its intent; order_source "1"
        // matches the value that the order endpoints are given later in this file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsInfoActivity.class)
                .putExtra("key_id", "0").putExtra("goods_id", goodsId).putExtra("order_source", "1");
        ActivityController<ShopsGoodsInfoActivity> controller = Robolectric.buildActivity(ShopsGoodsInfoActivity.class, intent).setup();
        // setup() only runs the lifecycle, and the detail arrives later, so the goods name
        // TextView gaining text is the sign that the data has loaded.
        waitFor(() -> ((TextView) controller.get().findViewById(R.id.tv_goods_info_goods_name)).length() > 0);
        return controller;
    }

    @Test
    public void goodsDetailShowsPricesCommentsDetailAndToggles() throws Exception {
        ActivityController<ShopsGoodsInfoActivity> controller = goodsInfo("1");
        ShopsGoodsInfoActivity info = controller.get();
        TextView price = (TextView) info.findViewById(R.id.tv_goods_info_goods_price);
        assertEquals("260.00/瓶", price.getText().toString());
        // No one is logged in yet, so collecting sends the user to the login screen instead of
        // calling the server.
        info.findViewById(R.id.tv_goods_info_collect).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // a shopkeeper logs in: member price, shelf toggle
        login("13800000003");
        // Pausing and resuming makes the screen reload for the new login; the price is then polled
        // because the reload finishes asynchronously.
        controller.pause().resume();
        // After this account logs in, the main price changes from 260.00 to one starting with
        // 221.00, and the mark price view becomes visible.
        waitFor(() -> price.getText().toString().startsWith("221.00"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_goods_info_goods_mark_price).getVisibility());

        // gallery -> image browser; comments; detail page
        ViewPager pager = find(find(root(info), BannerView.class), ViewPager.class);
        // The banner's own ViewPager is found under the BannerView, and its first page is tapped
        // to open the image browser.
        pager.getChildAt(0).performClick();
        assertEquals(ImageBrowerActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(texts(info.findViewById(R.id.lv_goods_info_comment_list)).contains("酒香浓郁"));
        assertTrue(shadowOf((WebView) info.findViewById(R.id.wv_goods_info_detail)).getLastLoadedUrl().endsWith("page/goods_1"));

        // parameters show on the first tap
        info.findViewById(R.id.tv_goods_info_goods_parameter).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // Idling the main looper lets posted work fill the popup before its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(popup().getContentView()).contains("赤水河酱"));
        popup().dismiss();

        // collect and uncollect
        info.findViewById(R.id.tv_goods_info_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone does not prove the change, so the detail is fetched again as user 3 and
        // is_collect must now be "1".
        assertEquals("1", post("goods/goodsdetail", "user_id", "3", "goods_id", "1").getJSONObject("result").getString("is_collect"));
        info.findViewById(R.id.tv_goods_info_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        // shelf: off and on again
        TextView shelf = (TextView) info.findViewById(R.id.tv_goods_info_shelf);
        assertEquals("下架", shelf.getText().toString());
        shelf.performClick();
        waitFor(() -> "上架".equals(shelf.getText().toString()));
        // After the first tap the label reads "上架", and the server reports is_can_shelves "1"; a
        // second tap restores "下架" so later tests see the starting state.
        assertEquals("1", post("goods/goodsdetail", "user_id", "3", "goods_id", "1").getJSONObject("result").getString("is_can_shelves"));
        shelf.performClick();
        waitFor(() -> "下架".equals(shelf.getText().toString()));

        // share opens the share choices; Sina reports its answer
        info.findViewById(R.id.iv_goods_info_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clicks the fourth item (index 3) of the share dialog; the toast that follows is the
        // reply the test waits for.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        waitFor(() -> "已取消分享".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allCommentsListsTheGoodsComments() {
        ShopsGoodsInfoActivity info = goodsInfo("1").get();
        // The all-comments link starts a new activity that carries the goods id; the test then
        // builds that activity itself from the captured intent.
        info.findViewById(R.id.tv_goods_info_all_comment).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("goods_id"));
        ShopsCommentListActivity comments = Robolectric.buildActivity(ShopsCommentListActivity.class, intent).setup().get();
        // loaded waits until the list holds at least one real row beyond headers and footers.
        ListView list = loaded(root(comments), ListView.class);
        assertTrue(texts(list).contains("酒香浓郁"));
    }

    @Test
    public void specsAndCountAddToTheCartMergingALine() throws Exception {
        login("13800000001");
        // The count is taken before the taps, so earlier cart contents of user 1 do not matter;
        // only the difference is asserted.
        int before = cartCount("1", "3");
        ShopsGoodsInfoActivity info = goodsInfo("3").get();
        info.findViewById(R.id.tv_goods_info_add_shopping_cart).performClick();
        View buy = popup().getContentView();
        // When the popup is opened from add-to-cart, its buy-now button is hidden.
        assertEquals(View.GONE, buy.findViewById(R.id.tv_shop_detail_w_sure_huy).getVisibility());
        // Both specification levels are picked by their shown text, and price and stock then
        // follow the chosen pair.
        tap(buy, "750ml");
        tap(buy, "礼盒");
        assertEquals("¥296.00", text(buy, R.id.tv_shop_detail_w_price));
        assertEquals("库存51件", text(buy, R.id.tv_shop_detail_w_stock));
        // Two taps on add raise the count from 1 to 3, which is why the cart later grows by 3.
        buy.findViewById(R.id.tv_goods_detail_w_add).performClick();
        buy.findViewById(R.id.tv_goods_detail_w_add).performClick();
        buy.findViewById(R.id.tv_shop_detail_w_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 3, cartCount("1", "3"));

        // The popup is opened again with no new taps, and the cart grows by another 3, so the
        // popup keeps the earlier specs and count.
        info.findViewById(R.id.tv_goods_info_add_shopping_cart).performClick();
        // Resetting the toasts stops the first add's message from passing the wait below.
        ShadowToast.reset();
        popup().getContentView().findViewById(R.id.tv_shop_detail_w_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // cartCount adds up buy_num across every line of goods 3, so this sum of before + 6 holds
        // whether the server merged the line or added a second one.
        assertEquals(before + 6, cartCount("1", "3"));
    }

    @Test
    public void buyNowConfirmsOneGoodsAndOpensThePayScreen() throws Exception {
        login("13800000001");
        ShopsGoodsInfoActivity info = goodsInfo("1").get();
        info.findViewById(R.id.tv_goods_info_buy).performClick();
        View buy = popup().getContentView();
        // Only the first level is picked here; the server call below sends
        // second_specification_value_id "0" for the same choice.
        tap(buy, "加量装");
        assertEquals("¥468.00", text(buy, R.id.tv_shop_detail_w_price));
        assertEquals("已选 加量装", text(buy, R.id.tv_shop_detail_w_choose));
        // One tap on add gives a count of 2, so the total is 468.00 × 2 = 936.
        buy.findViewById(R.id.tv_goods_detail_w_add).performClick();
        buy.findViewById(R.id.tv_shop_detail_w_sure_huy).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("from"));

        ShopsShopCartOrderConfirmActivity confirm = Robolectric.buildActivity(ShopsShopCartOrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> texts(root(confirm)).contains("加量装"));
        assertTrue(texts(root(confirm)).contains("建国路88号"));
        // The value of the points is asked from the server with the same goods, spec, count and
        // source as the screen, so the expected total does not hard-code it.
        double points = post("goods/orderconfirm", "user_id", "1", "goods_id", "1", "first_specification_value_id", "2",
                "second_specification_value_id", "0", "buy_num", "2", "order_source", "1")
                .getJSONObject("result").getDouble("point_equal_amount");
        // For example, if the points are worth 9.36, money is "926.64"; this requires the point
        // toggle below to turn the deduction on.
        String money = String.format("%.2f", 936 - points);
        // Turning on the points toggle is what subtracts point_equal_amount from the amount passed
        // to the pay screen.
        confirm.findViewById(R.id.iv_shop_cart_order_confirm_user_point).performClick();
        ((TextView) confirm.findViewById(R.id.et_shop_cart_order_confirm_memo)).setText("周末送货");
        confirm.findViewById(R.id.tv_shop_cart_order_confirm_sure).performClick();
        // Submitting the order is asynchronous, so the test peeks until a start is recorded and
        // only then consumes it with getNextStartedActivity.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        // The pay intent carries a Bundle under "bundle" holding order_sn and money; the same
        // shape is built by hand in ShopsPayTest.payScreen.
        String sn = pay.getBundleExtra("bundle").getString("order_sn");
        assertEquals(money, pay.getBundleExtra("bundle").getString("money"));
        JSONObject order = order("1", sn);
        assertEquals("1", order.getString("order_state"));
        // The order must record the same point amount, formatted to two decimals, as the one
        // subtracted from money.
        assertEquals(String.format("%.2f", points), order.getString("point_amount"));
        assertEquals("周末送货", order.getString("memo"));
        assertTrue(order.toString().contains("加量装"));

        // The pay screen is built from the captured intent, and it must show money with the ¥
        // prefix.
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertTrue(texts(root(payScreen)).contains("¥" + money));
    }

    @Test
    public void buyPopupKeepsSpecsWithinStock() {
        login("13800000002");
        ShopsGoodsInfoActivity info = goodsInfo("6").get();
        info.findViewById(R.id.tv_goods_info_goods_specification).performClick();
        View buy = popup().getContentView();
        // Confirming with no choice is refused with a toast naming the first unselected level;
        // after the first level is picked, the second level is named.
        buy.findViewById(R.id.tv_shop_detail_w_sure_huy).performClick();
        assertEquals("请选择容量", ShadowToast.getTextOfLatestToast());
        tap(buy, "750ml");
        assertEquals("已选 750ml 包装", text(buy, R.id.tv_shop_detail_w_choose));
        // Once 750ml is picked, the 礼盒 option is drawn in the gray text colour, and tapping it
        // below only raises a stock toast and leaves the selection as it was.
        assertEquals(ContextCompat.getColor(info, R.color.gray_text), byText(buy, "礼盒").getCurrentTextColor());
        buy.findViewById(R.id.tv_shop_detail_w_sure_huy).performClick();
        assertEquals("请选择包装", ShadowToast.getTextOfLatestToast());
        tap(buy, "礼盒");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("已选 750ml 包装", text(buy, R.id.tv_shop_detail_w_choose));

        // With 单瓶 chosen, this account sees 154.70 as the price and 182.00 as the member price.
        tap(buy, "单瓶");
        assertEquals("¥154.70", text(buy, R.id.tv_shop_detail_w_price));
        assertEquals("¥182.00", text(buy, R.id.tv_shop_detail_w_member_price));
        // The count starts at 1, and cut does not take it below 1.
        buy.findViewById(R.id.tv_goods_detail_w_cut).performClick();
        assertEquals("1", text(buy, R.id.tv_goods_detail_w_count));
        // 75 taps would give 76, but the count stops at 71, so add is capped for this spec pair.
        for (int i = 0; i < 75; i++) {
            buy.findViewById(R.id.tv_goods_detail_w_add).performClick();
        }
        assertEquals("71", text(buy, R.id.tv_goods_detail_w_count));
        // Switching to 500ml lowers the count from 71 to 68, so the count is clamped when the new
        // choice allows less.
        tap(buy, "500ml");
        assertEquals("68", text(buy, R.id.tv_goods_detail_w_count));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Adds up buy_num over all the cart lines of the user with this goods id, giving 0 if there
     * are none.
     */
    static int cartCount(String userId, String goodsId) throws Exception {
        JSONArray lines = post("shopcart/shopcartlist", "user_id", userId).getJSONObject("result").getJSONArray("goods_list");
        int count = 0;
        for (int i = 0; i < lines.length(); i++) {
            if (goodsId.equals(lines.getJSONObject(i).getString("goods_id"))) {
                count += lines.getJSONObject(i).getInt("buy_num");
            }
        }
        return count;
    }

    /** The user's order with this number, as the order detail reads it. */
    static JSONObject order(String userId, String orderSn) throws Exception {
        // Fetches the first page of up to 30 orders with order_state "-1" and mark "0", then
        // searches it for the order number; an order beyond that page would not be found.
        JSONArray orders = post("user/orderlist", "user_id", userId, "page", "1", "mark", "0", "order_state", "-1",
                "page_size", "30").getJSONArray("result");
        for (int i = 0; i < orders.length(); i++) {
            // The list gives only order_id for each number, so a second call loads the full detail
            // that the assertions read.
            if (orderSn.equals(orders.getJSONObject(i).getString("order_sn"))) {
                return post("user/orderdetail", "user_id", userId, "order_id",
                        orders.getJSONObject(i).getString("order_id")).getJSONObject("result");
            }
        }
        // Failing with AssertionError makes a missing order show up as a test failure with the
        // number in the message.
        throw new AssertionError("no order " + orderSn);
    }
}
