/*
 * Tests the user's order screens: the tabbed order list, order detail actions, comments,
 * after-sale requests and logistics, checking both the screen and the order state the server
 * reports. orderList and tabList find a tab's list by its order_state argument. row renders one
 * order's row by id. state reads an order's state from the backend, and detail opens an order and
 * waits for it to load. confirmDialog clicks the sure view of the latest dialog, so it must follow
 * the tap that opened that dialog. Tests that change seed orders rely on each order being used
 * once, except order 4, whose test restarts StubServer before and after itself.
 */
package com.zenvirix.jiubaihui.user;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.user.order.UserOrderListModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsAddCommentActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsApplyForAfterSaleActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsLogisticsListActivity;
import com.zenvirix.jiubaihui.ui.user.order.ShopsRefundClassActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderInfoActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderListActivity;
import com.zenvirix.jiubaihui.view.MyRatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import java.util.HashSet;
import java.util.Set;

import static com.zenvirix.jiubaihui.user.LoginTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26 my orders, J27 order detail, J28 comment, J29 after-sale, J30 logistics. Seed orders used
 * here: user 2's orders 2 (after-sale), 3 (logistics), 4 (comment) and 6 (delete), user 1's order 8
 * (confirm receipt); cancel and delete use a fresh order of user 1.
 */
public class OrderTest extends AppTestBase {

    /** The tab's list once it shows (the base page adds it when the tab's first page has loaded). */
    static ListView orderList(UserOrderListActivity activity, String state) {
        // The tab's fragment exists from the start, but its list is added later, so the wait polls
        // until it is not null.
        waitFor(() -> tabList(activity, state) != null);
        return tabList(activity, state);
    }

    private static ListView tabList(UserOrderListActivity activity, String state) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("order_state"))) {
                return find(f.getView(), ListView.class);
            }
        }
        // Throws if no fragment carries that state, unlike the null returned while a list is still
        // missing.
        throw new IllegalStateException("no tab for state " + state);
    }

    /** The row view of the order with that id, as the list's adapter makes it, or null. */
    static View row(ListView list, String orderId) {
        ListAdapter adapter = list.getAdapter();
        // A fresh row view for the first model with that id, or null when there is no adapter or
        // no such order. Callers poll on that null.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof UserOrderListModel && orderId.equals(((UserOrderListModel) item).getOrder_id())) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    static void confirmDialog() {
        // Only the latest dialog is clicked, so calls must directly follow the tap that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.hh_u_tv_tip_sure).performClick();
    }

    static String state(String orderId) {
        return field(post("user/orderdetail", "order_id", orderId), "order_state");
    }

    static UserOrderInfoActivity detail(String orderId) {
        UserOrderInfoActivity info = Robolectric.buildActivity(UserOrderInfoActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // The order number view shows only once the detail has loaded.
        waitFor(() -> info.findViewById(R.id.tv_goods_order_info_order_sn).isShown());
        return info;
    }

    static String text(View parent, int id) {
        View v = parent.findViewById(id);
        // Hidden views (GONE or INVISIBLE) give null, so tests can assert a button is absent by
        // expecting null.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void orderListShowsTheTabsOrdersAndDeletes() {
        login("13800000002");
        UserOrderListActivity orders = Robolectric.buildActivity(UserOrderListActivity.class,
                new Intent().putExtra("position", 3)).setup().get();
        ViewPager pager = find(orders.getWindow().getDecorView(), ViewPager.class);
        assertEquals(3, pager.getCurrentItem());
        // Tab order by state: all (-1), then 1, 2, 3, 4 and 8.
        String[] tabStates = {"-1", "1", "2", "3", "4", "8"};
        for (int i = 0; i < tabStates.length; i++) {
            Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(tabStates[i], tab.getArguments().getString("order_state"));
        }
        ListView shipped = orderList(orders, "3");
        waitFor(() -> row(shipped, "3") != null);
        assertTrue(texts(row(shipped, "3")).contains("2026112010003"));
        // The first item past the headers in the state "3" tab opens detail with order id "3".
        shipped.performItemClick(null, shipped.getHeaderViewsCount(), 0);
        assertEquals("3", shadowOf(orders).getNextStartedActivity().getStringExtra("order_id"));

        ListView all = orderList(orders, "-1");
        waitFor(() -> row(all, "6") != null);
        // On order 6 the main button deletes. After the confirm, the row goes and the server
        // reports state "7".
        row(all, "6").findViewById(R.id.tv_goods_order_list_btn_1).performClick();
        confirmDialog();
        waitFor(() -> row(all, "6") == null);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("7", state("6"));
    }

    @Test
    public void orderRowsShowTheButtonsOfTheirState() {
        login("13800000002");
        UserOrderListActivity orders = Robolectric.buildActivity(UserOrderListActivity.class).setup().get();
        ListView all = orderList(orders, "-1");
        waitFor(() -> row(all, "3") != null);
        Context c = orders;
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            Object item = all.getAdapter().getItem(i);
            if (!(item instanceof UserOrderListModel)) {
                continue;
            }
            UserOrderListModel order = (UserOrderListModel) item;
            View row = all.getAdapter().getView(i, null, all);
            String state = order.getOrder_state();
            seen.add(state);
            // The second button is read as "first". The main button counts only while its
            // container is VISIBLE.
            String first = text(row, R.id.tv_goods_order_list_btn_2);
            String main = row.findViewById(R.id.ll_goods_order_list_btn).getVisibility() == View.VISIBLE ? text(row, R.id.tv_goods_order_list_btn_1) : null;
            switch (state) {
                case "1":
                    assertEquals(c.getString(R.string.cancel_order), first);
                    assertEquals(c.getString(R.string.go_to_pay), main);
                    break;
                case "2":
                    assertEquals(c.getString(R.string.request_refund), main);
                    assertEquals(null, first);
                    break;
                case "3":
                    assertEquals(c.getString(R.string.view_logistics), first);
                    assertEquals(c.getString(R.string.confirm_receive), main);
                    break;
                case "4":
                    assertEquals(c.getString(R.string.go_to_comment), main);
                    break;
                case "5":
                case "6":
                case "11":
                    assertEquals(c.getString(R.string.delete), main);
                    assertEquals(null, first);
                    break;
                // Any other state, such as "8", must show no main button.
                default:
                    assertEquals("state " + state, null, main);
                    break;
            }
        }
        // The seed must cover at least four states, including "3" and "8", or the switch checks
        // too little.
        assertTrue(seen.toString(), seen.size() >= 4 && seen.contains("3") && seen.contains("8"));
    }

    @Test
    public void orderDetailPaysCancelsDeletesAndConfirmsReceipt() {
        login("13800000001");
        // Places a new order for user 1 so cancelling and deleting leave the seed orders alone.
        String orderId = field(post("goods/addgoodsorder", "user_id", "1", "goods_id", "1", "first_specification_value_id", "1",
                "second_specification_value_id", "0", "buy_num", "1", "address_id", "1", "coupon_id", "0",
                "is_use_point", "0", "memo", "", "order_source", "1"), "order_id");
        UserOrderInfoActivity info = detail(orderId);
        assertTrue(texts(info.getWindow().getDecorView()).contains("小明"));
        assertEquals(info.getString(R.string.goods_order_state_1), text(info.getWindow().getDecorView(), R.id.tv_goods_order_info_order_state));
        info.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // For state 1 the main button opens PayActivity with mark 1 in its bundle.
        assertEquals(1, pay.getBundleExtra("bundle").getInt("mark"));

        // Cancel turns the order into state "6" on screen and on the server, and hides the cancel
        // button. The main button then deletes, closing the screen and setting state "7".
        info.findViewById(R.id.tv_goods_order_info_btn_2).performClick();
        confirmDialog();
        waitFor(() -> info.getString(R.string.goods_order_state_6).equals(
                ((TextView) info.findViewById(R.id.tv_goods_order_info_order_state)).getText().toString()));
        assertEquals("6", state(orderId));
        assertFalse(info.findViewById(R.id.tv_goods_order_info_btn_2).isShown());
        info.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        confirmDialog();
        waitFor(info::isFinishing);
        assertEquals("7", state(orderId));

        UserOrderInfoActivity shipped = detail("8");
        // For order 8 the second button opens logistics. The main button confirms receipt, after
        // which the server reports "4" and the button turns into comment.
        shipped.findViewById(R.id.tv_goods_order_info_btn_2).performClick();
        assertEquals(ShopsLogisticsListActivity.class.getName(), shadowOf(shipped).getNextStartedActivity().getComponent().getClassName());
        shipped.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        confirmDialog();
        waitFor(() -> "4".equals(state("8")));
        waitFor(() -> shipped.getString(R.string.go_to_comment).equals(
                ((TextView) shipped.findViewById(R.id.tv_goods_order_info_btn_1)).getText().toString()));
        shipped.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        Intent comment = shadowOf(shipped).getNextStartedActivity();
        assertEquals(ShopsAddCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("8", comment.getStringExtra("order_id"));
    }

    @Test
    public void commentGivesScoreTextAndPhoto() throws Exception {
        login("13800000002");
        UserOrderInfoActivity info = detail("4");
        info.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        ShopsAddCommentActivity comment = Robolectric.buildActivity(ShopsAddCommentActivity.class, open).setup().get();
        View page = comment.getWindow().getDecorView();
        ((ViewGroup) find(page, MyRatingBar.class)).getChildAt(2).performClick();
        ((EditText) find(page, EditText.class)).setText("口感醇厚，物流很快");
        GridView gallery = find(page, GridView.class);
        // Tapping the first gallery cell starts a picker. pickPhoto hands a photo back, after
        // which the gallery holds two items.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        pickPhoto(comment, shadowOf(comment).getNextStartedActivity());
        assertEquals(2, find(comment.getWindow().getDecorView(), GridView.class).getAdapter().getCount());
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        waitFor(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // Passing the comment screen's result back makes the detail show state 5, the same as the
        // server.
        shadowOf(info).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(info.getString(R.string.goods_order_state_5),
                ((TextView) info.findViewById(R.id.tv_goods_order_info_order_state)).getText().toString());
        assertEquals("5", state("4"));
        // org.json escapes "/" as "\/" in toString. Undoing that lets the stored photo path match
        // "/files/".
        String comments = post("goods/goodscommentlist", "goods_id", "8").toString().replace("\\/", "/");
        assertTrue(comments, comments.contains("口感醇厚，物流很快") && comments.contains("/files/") && comments.contains("3.0"));
    }

    /** The seed's order 4 is commented here and in commentGivesScoreTextAndPhoto; the stand-in restarts from its seed around it. */
    @Test
    public void anEmptyCommentKeepsTheChosenScore() throws Exception {
        // Restarting StubServer reloads its seed, so order 4 is open for comment again here and
        // back to its seed for later tests.
        StubServer.stop();
        StubServer.start();
        try {
            login("13800000002");
            UserOrderInfoActivity info = detail("4");
            info.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
            ShopsAddCommentActivity comment = Robolectric.buildActivity(ShopsAddCommentActivity.class,
                    shadowOf(info).getNextStartedActivity()).setup().get();
            ((ViewGroup) find(comment.getWindow().getDecorView(), MyRatingBar.class)).getChildAt(0).performClick();
            comment.findViewById(R.id.tv_add_comment_submit).performClick();
            waitFor(comment::isFinishing);
            // Entry 0 of the comment list is read as the latest, which the assertion depends on.
            JSONObject latest = post("goods/goodscommentlist", "goods_id", "8").getJSONArray("result").getJSONObject(0);
            assertEquals("好评！ 1.0", latest.getString("comment") + " " + latest.getString("score"));
        } finally {
            StubServer.stop();
            StubServer.start();
        }
    }

    @Test
    public void afterSaleChecksItsFieldsAndSendsPhotos() throws Exception {
        login("13800000002");
        UserOrderListActivity orders = Robolectric.buildActivity(UserOrderListActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        ListView paid = orderList(orders, "2");
        waitFor(() -> row(paid, "2") != null);
        row(paid, "2").findViewById(R.id.tv_goods_order_list_btn_1).performClick();
        Intent open = shadowOf(orders).getNextStartedActivity();
        ShopsApplyForAfterSaleActivity apply = Robolectric.buildActivity(ShopsApplyForAfterSaleActivity.class, open).setup().get();
        // The order's amount appears once the screen has loaded.
        waitFor(() -> texts(apply.getWindow().getDecorView()).contains("771.80"));
        int go = R.id.tv_apply_for_after_sale_sure;
        // After-sale checks in this order: type, reason, empty phone, phone format, then
        // description.
        assertEquals("请选择售后类型", toastOf(apply, go));
        choose(apply, R.id.tv_apply_for_after_sale_apply_type, 1);
        // Type index 1 hides the fees section.
        assertFalse(apply.findViewById(R.id.ll_apply_for_after_sale_frees).isShown());
        assertEquals("请选择退款原因", toastOf(apply, go));
        choose(apply, R.id.tv_apply_for_after_sale_apply_reason, 0);
        // The phone field is prefilled with the account's phone.
        assertEquals("13800000002", ((TextView) apply.findViewById(R.id.et_apply_for_after_sale_tel)).getText().toString());
        type(apply, R.id.et_apply_for_after_sale_tel, "");
        assertEquals("请输入手机号", toastOf(apply, go));
        type(apply, R.id.et_apply_for_after_sale_tel, "1380000000");
        assertEquals("请输入正确的手机号", toastOf(apply, go));
        type(apply, R.id.et_apply_for_after_sale_tel, "13800000002");
        assertEquals("请填写问题描述", toastOf(apply, go));
        type(apply, R.id.et_apply_for_after_sale_description, "瓶身有裂痕");
        GridView photos = (GridView) apply.findViewById(R.id.gv_apply_for_after_sale_certificate);
        // Position 0 of the certificate grid starts the photo picker. After the pick the grid
        // holds two items.
        photos.performItemClick(null, 0, 0);
        pickPhoto(apply, shadowOf(apply).getNextStartedActivity());
        assertEquals(2, photos.getAdapter().getCount());
        apply.findViewById(go).performClick();
        waitFor(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // A successful request finishes with RESULT_OK and moves order 2 to state "8" on the
        // server.
        assertEquals("8", state("2"));
    }

    /** Taps the chooser view, picks the row at index in ShopsRefundClassActivity and hands back its result. */
    private static void choose(Activity apply, int chooserId, int index) {
        apply.findViewById(chooserId).performClick();
        Intent open = shadowOf(apply).getNextStartedActivity();
        ShopsRefundClassActivity classes = Robolectric.buildActivity(ShopsRefundClassActivity.class, open).setup().get();
        ListView list = (ListView) classes.findViewById(R.id.lv_refund_class);
        // Picking a row finishes the class screen. Its result code and intent are then fed back to
        // the caller, as the system would.
        list.performItemClick(null, index, 0);
        assertTrue(classes.isFinishing());
        shadowOf(apply).receiveResult(open, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }

    @Test
    public void logisticsShowsTheTrackAndCopiesTheNumber() {
        login("13800000002");
        UserOrderInfoActivity info = detail("3");
        info.findViewById(R.id.tv_goods_order_info_btn_2).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        ShopsLogisticsListActivity track = Robolectric.buildActivity(ShopsLogisticsListActivity.class, open).setup().get();
        waitFor(() -> track.findViewById(R.id.lv_logistics_list).isShown());
        String shown = texts(track.getWindow().getDecorView());
        assertTrue(shown, shown.contains("顺丰速运") && shown.contains("SF100003") && shown.contains("【上海市】派送中"));
        // The newest track entry is listed before the earliest one.
        assertTrue(shown, shown.indexOf("【上海市】派送中") < shown.indexOf("【广州市】已揽收"));
        // The copy view puts the tracking number on the system clipboard as the first item of the
        // primary clip.
        track.findViewById(R.id.tv_logistics_list_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF100003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
