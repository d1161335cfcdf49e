/*
 * Exercises the user's coupon screens against the backend that post reaches: the coupon list with
 * its three state tabs, claiming offered coupons, and picking a usable coupon for an order. The
 * helpers read the tab strip, build the expected tab text from the server's own counts, wait for a
 * page's list, and find a coupon's row by name. The tests read server numbers before an action and
 * then compare them with what the screen and the server show afterwards. A login must come before
 * any screen that needs a user. The failed-load test reroutes the API URL through a system
 * property and restores it in finally.
 */
package com.zenvirix.jiubaihui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.ui.user.UserCouponListActivity;
import com.zenvirix.jiubaihui.ui.user.UserCouponListUsableActivity;
import com.zenvirix.jiubaihui.ui.user.UserGradCouponListActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zenvirix.jiubaihui.user.OrderTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31 my coupons (three tabs with counts, delete), J32 claim coupons, J33 pick a usable coupon.
 */
public class CouponTest extends AppTestBase {

    /**
     * The whole strip's text is compared in one piece with counts(), so both must use the same
     * separators.
     */
    static String tabs(UserCouponListActivity activity) {
        return texts(find(activity.getWindow().getDecorView(), PagerSlidingTabStrip.class));
    }

    static String counts(String userId) {
        // Reads the three counts straight from the server. Each label ends with " | ", the last
        // one too, so the result can equal tabs() exactly.
        JSONObject reply = post("user/getcouponcount", "user_id", userId);
        return "未使用(" + field(reply, "not_use_count") + ") | 已使用(" + field(reply, "used_count") + ") | 已过期("
                + field(reply, "expired_count") + ") | ";
    }

    /** The page's list once it shows (the base page adds it when the first page has loaded). */
    static ListView listOf(Activity activity) {
        // Polls because the list is added later. The list is then looked up again, since the
        // lambda can't hand its result out.
        waitFor(() -> find(activity.getWindow().getDecorView(), ListView.class) != null);
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    /** The index (headers counted) of the row showing that coupon name, or -1. */
    static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // Positions include headers, so the index can go straight to getView, onItemLongClick or
        // performItemClick. A null adapter yields -1, which lets callers poll before the list is
        // filled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Header and footer items aren't coupon models and are skipped. With duplicate names,
            // the first match wins.
            if (item instanceof UserCouponModel && name.equals(((UserCouponModel) item).getCoupon_name())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void myCouponsCountEachTabAndRecountAfterADelete() {
        login("13800000001");
        // Read before the screen opens, so the wait below has a fixed target.
        String before = counts("1");
        UserCouponListActivity coupons = Robolectric.buildActivity(UserCouponListActivity.class).setup().get();
        waitFor(() -> tabs(coupons).equals(before));
        Fragment expired = null;
        // Picks the tab whose "state" argument is "3". If several match, the last one wins.
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if ("3".equals(f.getArguments().getString("state"))) {
                expired = f;
            }
        }
        // Copied into an effectively final variable so the lambdas can use it.
        Fragment page = expired;
        waitFor(() -> rowOf(find(page.getView(), ListView.class), "双11专享券") >= 0);
        ListView list = find(page.getView(), ListView.class);
        // The row is rendered fresh through the adapter, with no convertView, so that its texts
        // can be read.
        assertTrue(texts(list.getAdapter().getView(rowOf(list, "双11专享券"), null, list)).contains("已过期"));
        // Calls the listener directly with a null view and id 0. Only the position matters here.
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, "双11专享券"), 0);
        // Confirms the dialog that the long press opened. Without this the coupon stays.
        confirmDialog();
        waitFor(() -> rowOf(list, "双11专享券") < 0);
        String after = counts("1");
        // The message shows both strings on failure. The delete must change the server counts and
        // leave none expired.
        assertTrue(before + " -> " + after, !after.equals(before) && after.contains("已过期(0)"));
        waitFor(() -> tabs(coupons).equals(after));
    }

    @Test
    public void claimCouponsMarksTheTappedOneReceived() {
        UserGradCouponListActivity loggedOut = Robolectric.buildActivity(UserGradCouponListActivity.class).setup().get();
        ListView offered = listOf(loggedOut);
        waitFor(() -> rowOf(offered, "满300减40") >= 0);
        // Tapping the state view while logged out must open the login screen rather than claim the
        // coupon.
        offered.getAdapter().getView(rowOf(offered, "满300减40"), null, offered).findViewById(R.id.tv_siucl_state).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // A fresh account has a known, unclaimed set of coupons.
        String userId = newUser("13912340061", "123456");
        login("13912340061");
        String unusedBefore = field(post("user/getcouponcount", "user_id", userId), "not_use_count");
        UserGradCouponListActivity grad = Robolectric.buildActivity(UserGradCouponListActivity.class).setup().get();
        ListView list = listOf(grad);
        waitFor(() -> rowOf(list, "满300减40") >= 0);
        // The row index is fixed here. The lambda below re-renders that row on every poll, so it
        // sees the model change after the claim.
        int row = rowOf(list, "满300减40");
        assertTrue(texts(list.getAdapter().getView(row, null, list)).contains("立即领取"));
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_siucl_state).performClick();
        waitFor(() -> texts(list.getAdapter().getView(row, null, list)).contains("已领取"));
        // One claim adds exactly one unused coupon on the server.
        assertEquals(Integer.parseInt(unusedBefore) + 1,
                Integer.parseInt(field(post("user/getcouponcount", "user_id", userId), "not_use_count")));
    }

    @Test
    public void usableCouponsReturnThePickedOneOrNone() {
        String userId = newUser("13912340062", "123456");
        login("13912340062");
        // Gives the user coupon 1 directly on the server, so the usable list has an entry to pick.
        post("goods/addusercouponinfo", "user_id", userId, "coupon_id", "1");
        // The same intent opens the second screen too, so both see the same order amount and
        // source.
        Intent open = new Intent().putExtra("order_amount", "150.00").putExtra("order_source", "1");
        UserCouponListUsableActivity usable = Robolectric.buildActivity(UserCouponListUsableActivity.class, open).setup().get();
        ListView list = listOf(usable);
        waitFor(() -> rowOf(list, "满100减10") >= 0);
        list.performItemClick(null, rowOf(list, "满100减10"), 0);
        // Picking a row finishes the screen with RESULT_OK and a serialized model carrying the
        // coupon's amount.
        assertEquals(Activity.RESULT_OK, shadowOf(usable).getResultCode());
        UserCouponModel picked = (UserCouponModel) shadowOf(usable).getResultIntent().getSerializableExtra("model");
        assertEquals("10.00", picked.getCoupon_amount());

        UserCouponListUsableActivity none = Robolectric.buildActivity(UserCouponListUsableActivity.class, open).setup().get();
        listOf(none);
        // The top-right view returns a model whose coupon_id is "0". That is the "none" case in
        // the test's name.
        none.findViewById(R.id.hh_ll_top_more).performClick();
        assertEquals("0", ((UserCouponModel) shadowOf(none).getResultIntent().getSerializableExtra("model")).getCoupon_id());

        // With an order amount of 99.00 the screen shows its empty text and never adds a ListView.
        // For that reason listOf is not used here.
        UserCouponListUsableActivity tooSmall = Robolectric.buildActivity(UserCouponListUsableActivity.class,
                new Intent().putExtra("order_amount", "99.00").putExtra("order_source", "1")).setup().get();
        waitFor(() -> texts(tooSmall.getWindow().getDecorView()).contains("暂无数据"));
        assertEquals(null, find(tooSmall.getWindow().getDecorView(), ListView.class));
    }

    @Test
    public void discountShowsACleanFoldNumber() {
        UserGradCouponListActivity grad = Robolectric.buildActivity(UserGradCouponListActivity.class).setup().get();
        ListView list = listOf(grad);
        waitFor(() -> rowOf(list, "会员5.6折券") >= 0);
        String shown = texts(list.getAdapter().getView(rowOf(list, "会员5.6折券"), null, list));
        // The row must start with the fold number as it is written, for example "5.6", not "5.60",
        // before the first separator.
        assertTrue(shown, shown.startsWith("5.6折 | "));
    }

    @Test
    public void myCouponsShowAFailedLoadAsFailed() {
        login("13800000001");
        String url = System.getProperty("jiubaihui.api.url");
        // Port 1 on the local host refuses the connection, so the first tab's load fails. The
        // finally block puts the real URL back for later tests.
        System.setProperty("jiubaihui.api.url", "http://127.0.0.1:1/");
        try {
            UserCouponListActivity coupons = Robolectric.buildActivity(UserCouponListActivity.class).setup().get();
            // The first fragment the manager holds is taken as the unused tab.
            Fragment unused = coupons.getSupportFragmentManager().getFragments().get(0);
            // Waits until the load view shows something other than its loading text, then expects
            // the network-failure message.
            waitFor(() -> loadView(unused.getView()) != null && !"加载中…".equals(loadView(unused.getView())));
            assertEquals("网络不给力，请稍后重试", loadView(unused.getView()));
        } finally {
            System.setProperty("jiubaihui.api.url", url);
        }
    }
}
