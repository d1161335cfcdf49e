/*
 * Robolectric tests for the message list, the web page helper, paged lists and the popup adapter.
 * Message tests open SystemNewsListActivity for a logged-in user and tap, long-press or clear
 * rows. They check both the screen and the server's list, fetched through messageTitles. The web
 * tests build WebViewHelperActivity from extras and check which URL it loads. The paging tests
 * fill user 4 with 32 withdrawal records through the backend API, then drive
 * UserWithDrawRecordListActivity's scroll and refresh callbacks by hand. holding the backend.Store
 * lock is how a refresh reply is delayed while a second-page reply lands.
 */
package com.zenvirix.jiubaihui.shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;
import com.albetia.hhbaseutils.EncryptUtils;
import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.PopupWindowAdapter;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsPriceFilterModel;
import com.zenvirix.jiubaihui.ui.user.account.UserWithDrawRecordListActivity;
import com.zenvirix.jiubaihui.ui.SystemNewsListActivity;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 messages and J6 web pages; the paging list that list pages share, and the popup menu's rows.
 */
public class SharedScreensTest extends AppTestBase {

    /**
     * Each entry is "title:is_read", so a test can check both that a message still exists and
     * whether it was marked read; only the first 30 messages are fetched.
     */
    static List<String> messageTitles(String userId) throws Exception {
        List<String> titles = new ArrayList<>();
        JSONArray list = post("app.system/systemlist", "user_id", userId, "page", "1", "page_size", "30")
                .getJSONArray("result");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            titles.add(m.getString("title") + ":" + m.getString("is_read"));
        }
        return titles;
    }

    private static ListView openMessages() {
        SystemNewsListActivity news = Robolectric.buildActivity(SystemNewsListActivity.class).setup().get();
        // The ListView may not exist until the screen's content arrives, so it is looked up only
        // after it appears.
        waitFor(() -> find(news.getWindow().getDecorView(), ListView.class) != null);
        ListView list = find(news.getWindow().getDecorView(), ListView.class);
        // Both test users start with three messages.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    private static void confirm() {
        // The latest dialog is taken to be the confirmation one, and its sure button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.hh_u_tv_tip_sure).performClick();
    }

    @Test
    public void messagesOpenDeleteOneAndClearAll() throws Exception {
        login("13800000004");
        ListView list = openMessages();
        Activity news = (Activity) list.getContext();
        assertTrue(texts(list).contains("新品上架"));

        // A goods message opens the goods page with goods_id 1 and order_source 1, and the server
        // marks it read.
        tapRow(list, "新品上架");
        waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
        Intent goods = shadowOf(news).getNextStartedActivity();
        assertEquals(ShopsGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goods_id"));
        assertEquals("1", goods.getStringExtra("order_source"));
        assertTrue(messageTitles("4").contains("新品上架:1"));

        // Rows start after the header views, so this position is the first message.
        int row = list.getHeaderViewsCount();
        // The listener is called directly; the null view and 0 id are not needed to pick the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, messageTitles("4").size());

        news.findViewById(R.id.hh_ll_top_more).performClick();
        confirm();
        waitFor(() -> news.getString(R.string.hh_no_data).equals(loadView(news.getWindow().getDecorView())));
        // With every message cleared, the server answers an empty list with code 101.
        assertEquals(101, post("app.system/systemlist", "user_id", "4", "page", "1").getInt("code"));
    }

    @Test
    public void messageTapRoutesByType() throws Exception {
        login("13800000003");
        final List<String> broadcasts = new ArrayList<>();
        // The receiver records every local "refresh" broadcast, so the test can tell one message
        // type from another by its effect.
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        broadcasts.add(intent.getAction());
                    }
                }, new IntentFilter("refresh"));
        ListView list = openMessages();
        Activity news = (Activity) list.getContext();

        // A message of the activity type opens the web helper with the message's URL and the title
        // "系统消息".
        tapRow(list, "春季酒水节开幕");
        waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(System.getProperty("jiubaihui.api.url") + "page/activity", web.getStringExtra("url"));
        assertEquals("系统消息", web.getStringExtra("title"));

        // This message type starts no screen and only sends one "refresh" broadcast.
        tapRow(list, "积分到账");
        waitFor(() -> broadcasts.size() == 1);
        assertEquals(null, shadowOf(news).getNextStartedActivity());
        // The first tapped message is now marked read on the server.
        assertTrue(messageTitles("3").contains("春季酒水节开幕:1"));
    }

    private static WebView openWeb(Intent intent) {
        WebViewHelperActivity page = Robolectric.buildActivity(WebViewHelperActivity.class, intent).setup().get();
        waitForContent(() -> page.getWindow().getDecorView());
        return find(page.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void webPageByHelperIdHelpOrUrl() throws Exception {
        String base = System.getProperty("jiubaihui.api.url");
        Intent byId = new Intent().putExtra("title", "关于我们").putExtra("helper_id", "14");
        WebView web = openWeb(byId);
        assertEquals(base + "page/explain_14", shadowOf(web).getLastLoadedUrl());
        // The WebView stays invisible until the page finishes loading, as the two visibility
        // checks around onPageFinished show.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "page/explain_14");
        assertEquals(View.VISIBLE, web.getVisibility());
        // The server really serves HTML at that address, not only the URL being formed.
        assertTrue(HttpGet.text(base + "page/explain_14").contains("<html"));

        // The help flag wins over helper_id: page/help is loaded although helper_id 14 is still
        // set.
        Intent help = new Intent().putExtra("title", "帮助").putExtra("help", true).putExtra("helper_id", "14");
        assertEquals(base + "page/help", shadowOf(openWeb(help)).getLastLoadedUrl());
        assertTrue(HttpGet.text(base + "page/help").contains("<html"));

        Intent byUrl = new Intent().putExtra("title", "系统消息").putExtra("url", base + "page/activity");
        assertEquals(base + "page/activity", shadowOf(openWeb(byUrl)).getLastLoadedUrl());
    }

    @Test
    public void webPageWithUnknownExplainShowsFailed() {
        // Helper id 999 has no page on the server, so the load view is expected to show the
        // network-error text.
        Intent unknown = new Intent().putExtra("title", "说明").putExtra("helper_id", "999");
        WebViewHelperActivity page = Robolectric.buildActivity(WebViewHelperActivity.class, unknown).setup().get();
        waitFor(() -> page.getString(R.string.hh_net_error).equals(loadView(page.getWindow().getDecorView())));
    }

    /** User 4's withdrawal records with 32 rows (31 more than the seed's), so a full first page of 30 and a second. */
    private static UserWithDrawRecordListActivity withdrawalRecords() {
        login("13800000004");
        // An empty page 2 (code 101) means only the original record exists, so 31 are added; when
        // they are already there, setup is skipped.
        if (post("user/withdrawalslist", "user_id", "4", "page", "2", "page_size", "30").optInt("code") == 101) {
            // A verify code of oper_type 22 is requested so the pay password can be set to 246810
            // before withdrawing.
            post("app.system/getverifycodebyusertel", "user_tel", "4", "oper_type", "22");
            post("user/editpaypwd", "user_id", "4", "verify_code", StubServer.lastCode("4"),
                    "login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt("123456")), "pay_pwd", "246810");
            for (int i = 0; i < 31; i++) {
                post("user/addwithdrawalsinfo", "user_id", "4", "user_account_id", "3", "withdrawals_amount", "100",
                        "pay_pwd", "246810");
            }
        }
        UserWithDrawRecordListActivity records = Robolectric.buildActivity(UserWithDrawRecordListActivity.class).setup().get();
        // The first page holds exactly 30 of the 32 rows.
        waitFor(() -> rows(records) == 30);
        ListView list = find(records.getWindow().getDecorView(), ListView.class);
        // Selecting the last row scrolls the list to its bottom, which is where the next page is
        // requested.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        return records;
    }

    /**
     * Counts the rows of the page's first ListView through the shared rows(ListView).
     */
    private static int rows(Activity page) {
        return rows(find(page.getWindow().getDecorView(), ListView.class));
    }

    @Test
    public void listLoadsTheNextPageOnceWhenTheBottomIsReachedTwice() throws Exception {
        UserWithDrawRecordListActivity records = withdrawalRecords();
        ListView list = find(records.getWindow().getDecorView(), ListView.class);
        // Two idle events at the bottom must request page 2 once: 30 + 2 = 32 rows, not 34.
        records.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        records.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The pause lets the page-2 request get its reply before the main looper runs the
        // callbacks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rows(records) == 32);
    }

    @Test
    public void refreshWhileTheNextPageLoadsKeepsTheFirstPage() throws Exception {
        UserWithDrawRecordListActivity records = withdrawalRecords();
        ListView list = find(records.getWindow().getDecorView(), ListView.class);
        records.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The page-2 request is sent before the refresh and given time to reply.
        Thread.sleep(1000);
        // the refresh's request waits in the backend (which answers under its store's lock) while the
        // second page's reply is shown
        synchronized (Class.forName("backend.Store")) {
            records.onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            // The page-2 reply has been handled, yet the list still shows only the first page,
            // because a refresh is under way.
            assertEquals(30, rows(records));
        }
        // Once the lock is released, the refresh's reply leaves exactly the first 30 rows and one
        // footer view.
        waitFor(() -> rows(records) == 30 && list.getFooterViewsCount() == 1);
    }

    @Test
    public void popupRowsKeepTheirOwnIconsWhenReused() {
        ShopsGoodsPriceFilterModel low = new ShopsGoodsPriceFilterModel();
        low.setName("0-100");
        ShopsGoodsPriceFilterModel high = new ShopsGoodsPriceFilterModel();
        high.setName("100以上");
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The two rows get different icons, so a reused row showing the first row's icon would be
        // caught.
        int[] icons = {R.drawable.default_img, R.drawable.start};
        PopupWindowAdapter adapter = new PopupWindowAdapter(context, Arrays.asList(low, high), icons);
        FrameLayout parent = new FrameLayout(context);
        // The row built for position 0 is passed back as the convertView for position 1, which is
        // how the list reuses rows.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        TextView text = (TextView) row.findViewById(R.id.tv_pop_win);
        assertEquals("100以上", text.getText().toString());
        // The icon is the left compound drawable of the row's text, index 0, and must come from
        // position 1's resource.
        assertEquals(R.drawable.start, shadowOf(text.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** Plain GET of a page the stand-in serves. */
    static final class HttpGet {
        /**
         * Any status other than 200 fails the test; otherwise the body is returned as text.
         */
        static String text(String url) throws Exception {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(200, c.getResponseCode());
            return com.albetia.hhbaseutils.StreamUtils.readString(c.getInputStream());
        }
    }
}
