/*
 * Drives the shopkeeper screens under Robolectric and checks each one against the backend's own
 * replies. Each test logs in, then builds or taps through to a screen, fetches the same data with
 * post, and compares the shown texts, rows, intent extras or drawables with it. The helpers text,
 * tap, assertRows, page and intent are shared by all the tests. tap reads the next started
 * activity from the application shadow, so every tap has to be matched by exactly one start, read
 * in order. Pager pages are found through the FragmentPagerAdapter tag, which exists only once
 * that page has been created.
 */
package com.zenvirix.jiubaihui.merchant;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.fragment.centershop.MainUserShopFragment;
import com.zenvirix.jiubaihui.ui.merchant.MerchantRankingActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopChainStoreListActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopDetailActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopOrderListActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopTaskActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopVipListActivity;
import com.zenvirix.jiubaihui.ui.merchant.TaskInfoActivity;
import com.zenvirix.jiubaihui.ui.merchant.UserShopShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J59, J60, J65-J69: the shopkeeper's dashboard with its task dialog, the tasks, sharing the shop and inviting VIPs,
 * chain stores, the shop's VIP members, the ranking and the shop's orders.
 */
public class ShopDashboardTest extends MerchantTestBase {

    /**
     * Casts to TextView, so the id must name a TextView, or a subclass of one, inside root; any
     * other view gives a ClassCastException and a missing id gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and returns the screen it starts, checked against the expected class. */
    private static Intent tap(View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        // getNextStartedActivity hands out the oldest start not yet read, so a start left unread
        // by an earlier step would be compared here instead; a click that starts nothing yields
        // null and fails on getComponent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The list's shown rows as texts, once they match the backend's list of the given field. */
    private static void assertRows(ListView list, JSONArray expected, String field) throws Exception {
        // Collects the expected text of each backend item under field, in backend order; the order
        // is not checked afterwards, only that each text is present.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < expected.length(); i++) {
            names.add(expected.getJSONObject(i).getString(field));
        }
        // Counts adapter items without header and footer views. For example, one header and three
        // items give 4 - 1 - 0 = 3, which matches a reply of three entries. The null check covers
        // the time before the screen sets its adapter.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == names.size());
        // Each expected text must be among the list's texts; a text repeated in the reply is
        // checked once here but still counts twice in the size compared above.
        for (String name : names) {
            assertTrue(name, texts(list).contains(name));
        }
    }

    @Test
    public void dashboardShowsTheShopAndOpensItsPages() throws Exception {
        // Every later post in this test queries user_id 3, the account this phone number is
        // expected to log into.
        login("13800000003");
        MainActivity main = main();
        MainUserShopFragment page = loaded((MainUserShopFragment) openShopTab(main));
        View root = page.getView();
        // The dashboard figures are read back from the same endpoint for the same user, so the
        // checks hold for whatever the backend data is, not for fixed numbers.
        JSONObject shop = post("brand/merchantindex", "user_id", "3").getJSONObject("result");
        assertEquals(shop.getString("merchant_name"), text(root, R.id.tv_shop_main_name));
        assertEquals(shop.getString("goods_count"), text(root, R.id.tv_shop_main_goods_num));
        assertEquals(shop.getString("class_count"), text(root, R.id.tv_shop_main_brank_num));
        assertEquals(shop.getString("vip_user_count"), text(root, R.id.tv_shop_main_vip_count));
        assertEquals(shop.getString("chain_count"), text(root, R.id.tv_shop_main_chain_store_count));
        assertEquals(shop.getString("month_sale_amount"), text(root, R.id.tv_shop_main_month_sales));
        // The task line only has to contain the difference amount, since the view shows it inside
        // a longer text.
        assertTrue(text(root, R.id.tv_shop_main_task).contains(shop.getString("difference_amount")));

        // The detail page is opened with merchant_id "1" for user 3, so that user's shop is
        // expected to be merchant 1, as shareShopAndInviteVipShowTheirCodeCards also assumes.
        Intent detail = tap(root, R.id.ll_shop_main_info, ShopDetailActivity.class);
        assertEquals("1", detail.getStringExtra("merchant_id"));
        assertEquals(shop.getString("true_name"), detail.getStringExtra("true_name"));
        Intent chain = tap(root, R.id.ll_shop_main_chain_store, ShopChainStoreListActivity.class);
        assertEquals("3", chain.getStringExtra("user_id"));
        // Mark "0" is what the dashboard's chain entry sends. The founder test below checks marks
        // "2", "3" and "1" from the user centre, and chainStoresAndAStoresOwnChain reuses "0".
        assertEquals("0", chain.getStringExtra("mark"));
        tap(root, R.id.ll_shop_main_vip, ShopVipListActivity.class);
        tap(root, R.id.img_shop_main_ranking, MerchantRankingActivity.class);
        // getIntExtra falls back to 0, so a missing extra fails the check rather than passing by
        // chance; the wait-to-send entry must open the order list at page index 2.
        assertEquals(2, tap(root, R.id.tv_shop_main_wait_send, ShopOrderListActivity.class).getIntExtra("position", 0));
        // Sharing the shop and inviting VIPs open the same screen and differ only in type: 2 for
        // the shop share, 1 for the invite.
        assertEquals(2, tap(root, R.id.img_shop_main_share_shop, UserShopShareActivity.class).getIntExtra("type", 0));
        Intent invite = tap(root, R.id.img_shop_main_invite_vip, UserShopShareActivity.class);
        assertEquals(1, invite.getIntExtra("type", 0));
        assertEquals("1", invite.getStringExtra("merchant_id"));

        // the task dialog, whose "more" opens the task list
        root.findViewById(R.id.tv_shop_main_task).performClick();
        // The dialog is looked up through ShadowDialog and accepted once the latest dialog holds
        // the task title view, that is, once the task info has been bound into it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_detail_title) != null);
        Dialog task = ShadowDialog.getLatestDialog();
        // The title is compared with obtaintaskinfo's task_name for the same user.
        JSONObject info = post("brand/obtaintaskinfo", "user_id", "3").getJSONObject("result");
        assertEquals(info.getString("task_name"), text(task.getWindow().getDecorView(), R.id.tv_task_detail_title));
        // The dialog's decor view is the root here because its views are not in the fragment's
        // hierarchy; tapping "more" must also close the dialog, which the next line checks.
        tap(task.getWindow().getDecorView(), R.id.tv_task_detail_more, ShopTaskActivity.class);
        assertTrue(!task.isShowing());
    }

    @Test
    public void tasksOnlineAndEndedAndATasksDetail() throws Exception {
        login("13800000003");
        // setup() takes the activity through create, start, resume and visible, so the pager and
        // its first pages exist; the task screen needs no extras.
        ShopTaskActivity tasks = Robolectric.buildActivity(ShopTaskActivity.class).setup().get();
        ViewPager pager = (ViewPager) tasks.findViewById(R.id.vp_shop_task);
        // Page 0 is compared with task_type "1" and page 1 with task_type "2".
        ListView onlineList = find(loaded(page(tasks, R.id.vp_shop_task, 0)).getView(), ListView.class);
        assertRows(onlineList, post("brand/tasklist", "task_type", "1").getJSONArray("result"), "task_name");
        // Checking the ended button must move the pager to page 1, and only then is that page's
        // fragment looked up by tag.
        tasks.findViewById(R.id.rb_shop_task_is_end).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView endedList = find(loaded(page(tasks, R.id.vp_shop_task, 1)).getView(), ListView.class);
        assertRows(endedList, post("brand/tasklist", "task_type", "2").getJSONArray("result"), "task_name");

        // Positions include header views, so passing getHeaderViewsCount() clicks the first real
        // row; for example, with one header the position is 1.
        onlineList.performItemClick(null, onlineList.getHeaderViewsCount(), 0);
        // The start is read from the task screen's own shadow, since that activity made the call.
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskInfoActivity.class.getName(), open.getComponent().getClassName());
        TaskInfoActivity detail = loaded(Robolectric.buildActivity(TaskInfoActivity.class, open).setup().get());
        // The task id is taken from the started intent, so the detail is compared with whatever
        // task the first online row held.
        JSONObject task = post("brand/taskinfo", "task_id", open.getStringExtra("task_id"), "user_id", "3").getJSONObject("result");
        View root = detail.getWindow().getDecorView();
        assertEquals(task.getString("task_name"), text(root, R.id.tv_task_info_title));
        // The maximum reward label is the number followed by the yuan sign.
        assertEquals(task.getString("highest_reward") + "元", text(root, R.id.tv_task_info_max_reward));
        // The schedule layout holds one child per task stage, so a task with three stages must
        // show exactly three children.
        assertEquals(task.getJSONArray("taskstage_list").length(),
                ((android.view.ViewGroup) root.findViewById(R.id.ll_task_info_schedule)).getChildCount());
    }

    @Test
    public void shareShopAndInviteVipShowTheirCodeCards() throws Exception {
        login("13800000003");
        // Storage write permission is granted before either screen is built, so the card path
        // below runs with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), UserShopShareActivity.class).putExtra("type", 2)
                .putExtra("merchant_logo", "logo.png").putExtra("merchant_name", "王建国");
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), UserShopShareActivity.class).putExtra("type", 1)
                .putExtra("merchant_id", "1");
        // The expected name for each run. The share intent carries the name as an extra, while the
        // invite intent passes only merchant_id "1", so its name has to come from that merchant's
        // data.
        String[] names = {"王建国", "王店长的酒坊"};
        Intent[] starts = {share, invite};
        for (int i = 0; i < 2; i++) {
            UserShopShareActivity screen = loaded(Robolectric.buildActivity(UserShopShareActivity.class, starts[i]).setup().get());
            assertEquals(names[i], text(screen.getWindow().getDecorView(), R.id.tv_main_shop_name));
            screen.findViewById(R.id.tv_main_open_shop).performClick();
            AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
            // The share panel must offer five choices; the fifth, at index 4, must open the code
            // card as a PopupWindow.
            assertEquals(5, panel.getListView().getAdapter().getCount());
            shadowOf(panel).clickOnItem(4);
            PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Idling the main looper runs work posted by the click, so the card's content is in
            // place before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(card.isShowing());
            assertEquals(names[i], text(card.getContentView(), R.id.tv_shop_share_name));
            // The first card is dismissed before the second run opens its own.
            card.dismiss();
        }
    }

    /** The page a ViewPager of the screen shows at the index (FragmentPagerAdapter's tag). */
    private static HHBaseDataFragment page(FragmentActivity screen, int pagerId, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // index 1 finds the second page. The lookup gives null until the adapter has created that
        // page, and the cast expects an HHBaseDataFragment.
        return (HHBaseDataFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent for the screen, built on the test application context, to which the
        // tests add extras.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void chainStoresAndAStoresOwnChain() throws Exception {
        login("13800000003");
        // User "3" and mark "0" are the extras the dashboard's chain entry was shown to send.
        ShopChainStoreListActivity chain = loaded(Robolectric.buildActivity(ShopChainStoreListActivity.class,
                intent(ShopChainStoreListActivity.class).putExtra("user_id", "3").putExtra("mark", "0")).setup().get());
        ListView list = find(chain.getWindow().getDecorView(), ListView.class);
        JSONArray stores = post("brand/merchantlist", "user_id", "3", "mark", "0").getJSONArray("result");
        assertRows(list, stores, "merchant_name");
        // Clicking the first store must open a chain list for that store's user_id, with type 1.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent own = shadowOf(chain).getNextStartedActivity();
        assertEquals(stores.getJSONObject(0).getString("user_id"), own.getStringExtra("user_id"));
        assertEquals(1, own.getIntExtra("type", 0));
        // That store's own chain is expected to be empty, so the load view must show the no-data
        // text instead of rows.
        ShopChainStoreListActivity sub = Robolectric.buildActivity(ShopChainStoreListActivity.class, own).setup().get();
        waitFor(() -> sub.getString(R.string.hh_no_data).equals(loadView(sub.getWindow().getDecorView())));
    }

    @Test
    public void founderSeesChainStoresByPeriod() throws Exception {
        login("13800000004");
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(4).performClick();
        // The entries can only be found once that tab's layout is in the activity.
        waitFor(() -> main.findViewById(R.id.llayout_usercenter_store) != null);
        int[] entries = {R.id.llayout_usercenter_store, R.id.llayout_usercenter_month_store, R.id.llayout_usercenter_total_store};
        // Marks pair with the entries by index: the store entry sends "2", the month entry "3" and
        // the total entry "1".
        String[] marks = {"2", "3", "1"};
        for (int i = 0; i < 3; i++) {
            Intent open = tap(main.getWindow().getDecorView(), entries[i], ShopChainStoreListActivity.class);
            assertEquals(marks[i], open.getStringExtra("mark"));
            ShopChainStoreListActivity chain = Robolectric.buildActivity(ShopChainStoreListActivity.class, open).setup().get();
            JSONObject reply = post("brand/merchantlist", "user_id", "4", "mark", marks[i]);
            // When the backend answers code 101 for a mark, the screen must show the no-data text;
            // any other reply is compared row by row.
            if (reply.getInt("code") == 101) {
                waitFor(() -> chain.getString(R.string.hh_no_data).equals(loadView(chain.getWindow().getDecorView())));
            } else {
                assertRows(find(loaded(chain).getWindow().getDecorView(), ListView.class), reply.getJSONArray("result"), "merchant_name");
            }
        }
    }

    @Test
    public void shopVipMembers() throws Exception {
        login("13800000003");
        ShopVipListActivity vips = loaded(Robolectric.buildActivity(ShopVipListActivity.class).setup().get());
        // VIP rows are matched by nick_name against userviplist for user 3.
        assertRows(find(vips.getWindow().getDecorView(), ListView.class),
                post("user/userviplist", "user_id", "3").getJSONArray("result"), "nick_name");
    }

    @Test
    public void rankingByMonthAndTotalWithBadges() throws Exception {
        login("13800000003");
        // Not wrapped in loaded here; each pager page is passed through loaded on its own inside
        // the loop.
        MerchantRankingActivity ranking = Robolectric.buildActivity(MerchantRankingActivity.class).setup().get();
        String[] marks = {"0", "1"};
        int[] badges = {R.drawable.merchant_ranking_first, R.drawable.merchant_ranking_second, R.drawable.merchant_ranking_third};
        // Pass m = 0 covers the month list with mark "0"; pass m = 1 checks the total button
        // first, then covers the list with mark "1".
        for (int m = 0; m < 2; m++) {
            if (m == 1) {
                ranking.findViewById(R.id.rb_shop_ranking_total).performClick();
                assertEquals(1, ((ViewPager) ranking.findViewById(R.id.vp_shop_ranking)).getCurrentItem());
            }
            Fragment page = loaded(page(ranking, R.id.vp_shop_ranking, m));
            ListView list = (ListView) page.getView().findViewById(R.id.lv_merchant_ranking);
            JSONArray shops = post("brand/merchantranking", "mark", marks[m]).getJSONArray("result");
            assertRows(list, shops, "merchant_name");
            // Only the first three rows carry a badge. The bound on shops.length() covers short
            // replies: with two shops, only two badges are checked.
            for (int i = 0; i < 3 && i < shops.length(); i++) {
                // Here adapter positions are used directly, without skipping headers, and each
                // badge is identified by the resource id its background drawable was created from.
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(badges[i], shadowOf(row.findViewById(R.id.tv_item_ranking_list_num).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void shopOrdersByState() throws Exception {
        login("13800000003");
        ShopOrderListActivity orders = Robolectric.buildActivity(ShopOrderListActivity.class,
                intent(ShopOrderListActivity.class).putExtra("position", 1)).setup().get();
        // The position extra picks the starting page, so 1 must open the pager on its second page.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_viewpager)).getCurrentItem());
        Fragment unpaid = loaded(page(orders, R.id.vp_viewpager, 1));
        // The page is compared with orderlist for user 3 with mark "1", order_state "1" and page
        // "1".
        assertRows(find(unpaid.getView(), ListView.class),
                post("user/orderlist", "user_id", "3", "mark", "1", "order_state", "1", "page", "1").getJSONArray("result"), "order_no");
    }
}
