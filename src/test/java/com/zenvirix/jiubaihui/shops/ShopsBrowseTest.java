/*
 * Robolectric tests that drive the shop browsing screens and check what they show or start against
 * replies that post fetches from the backend. Each test builds an activity and waits on its list
 * through the ShopsTestBase helpers. It then clicks views and either reads the next started Intent
 * from the activity's shadow or compares list text with a backend reply. Two tests point the
 * jiubaihui.api.url system property at a failing address and set it back before retrying, so that
 * property is shared state that must always be restored. Replies land on the main looper, so tests
 * idle it or poll with waitFor before they assert.
 */
package com.zenvirix.jiubaihui.shops;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.view.KeyEvent;

import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsListActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsSpecialGoodsInfoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import com.zenvirix.jiubaihui.db.SearchHistoryManager;
import com.zenvirix.jiubaihui.ui.shops.ShopsSearchGoodsActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsClassActivity;
import com.zenvirix.jiubaihui.ui.merchant.GoodsUpAndDownListActivity;
import com.zenvirix.jiubaihui.ui.user.UserGradCouponListActivity;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;
import java.util.Arrays;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 home, J4 categories, J7 search, J8 goods list, J9 shop classes, J13 comments, J14 special offers.
 */
public class ShopsBrowseTest extends ShopsTestBase {

    /**
     * Logs in as the shopkeeper account and covers the home screen in order: banner adverts,
     * module and theme cells, a shelf round trip on the first goods, and a next-page load.
     */
    @Test
    public void homeRoutesAdvertsModulesStreetsPagesAndShelves() throws Exception {
        login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = loaded(root(main), ListView.class);

        // adverts: every banner page routes by its advert_type
        ViewPager pager = find(find(root(main), BannerView.class), ViewPager.class);
        // Keyed by the started screen's short class name, so two banner pages that open the same
        // screen keep only the later Intent. The assertions need one Intent per target.
        Map<String, Intent> started = new HashMap<>();
        // Each turn jumps three pages ahead without animation and idles the main looper so the
        // pager lays out the pages around the new item. The children present after each jump are
        // then clicked.
        for (int turn = 0; turn < 2; turn++) {
            pager.setCurrentItem(pager.getCurrentItem() + 3, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
                // getNextStartedActivity consumes the Intent, so each click's start is read once.
                // A page whose click starts nothing would give null here and fail at getComponent.
                Intent next = shadowOf(main).getNextStartedActivity();
                started.put(next.getComponent().getShortClassName(), next);
            }
        }
        assertTrue(started.get(".ui.WebViewHelperActivity").getStringExtra("url").contains("page/"));
        assertEquals("1", started.get(".ui.shops.ShopsGoodsInfoActivity").getStringExtra("goods_id"));
        assertTrue(started.containsKey(".ui.shops.ShopsSpecialGoodsInfoActivity"));
        assertTrue(started.containsKey(".ui.main.OpenVipUrlActivity"));
        assertTrue(started.containsKey(".ui.merchant.IsApplyMerchantActivity"));

        // module cells 0 and 4, theme street 0
        GridView modules = (GridView) list.findViewById(R.id.gv_main_module);
        // With a null view, position and id both equal the cell index. Cell 0 is expected to open
        // a helper page with helper_id 1.
        modules.performItemClick(null, 0, 0);
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("helper_id"));
        // Cell 4 is expected to open the goods list for module 5, module class 1.
        modules.performItemClick(null, 4, 4);
        Intent moduleList = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopsGoodsListActivity.class.getName(), moduleList.getComponent().getClassName());
        assertEquals("5", moduleList.getStringExtra("module_id"));
        assertEquals("1", moduleList.getStringExtra("module_class_id"));
        ((GridView) list.findViewById(R.id.gv_main_theme)).performItemClick(null, 0, 0);
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("theme_street_id"));

        // the shopkeeper takes the first goods off his shelf and puts it back
        list.setSelection(list.getHeaderViewsCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The name comes from the backend's own page-1 home reply for user 3, so the row is found
        // by name and not by position.
        String name = post("system/homegoodsinfo", "user_id", "3", "page", "1", "page_size", "30")
                .getJSONArray("result").getJSONObject(0).getString("goods_name");
        near(list, name, R.id.tv_item_main_goods_shelf).performClick();
        waitFor(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // Fetching again shows is_in_store "0" on the server, which proves the click reached the
        // backend and did not only change the view.
        assertEquals("0", post("system/homegoodsinfo", "user_id", "3", "page", "1", "page_size", "30")
                .getJSONArray("result").getJSONObject(0).getString("is_in_store"));
        // The second click puts the goods back, leaving the shelf as the test found it.
        near(list, name, R.id.tv_item_main_goods_shelf).performClick();
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));

        // paging: the end of a full page loads the next one
        int rows = list.getAdapter().getCount();
        list.setSelection(rows - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list's own scroll listener is called with the idle state, which is the event that
        // asks for the next page when the last row is visible.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() > rows);
    }

    /**
     * A next-page load that fails must leave the first page alone and must be asked for again on
     * the next scroll to the end.
     */
    @Test
    public void homeAsksAgainForAPageThatFailedToLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loaded(root(main), ListView.class);
        String url = System.getProperty("jiubaihui.api.url");
        // The page-2 request now goes to an address that the test expects to fail.
        System.setProperty("jiubaihui.api.url", "http://127.0.0.1:1/");
        scrollToEnd(list);
        // The wait ends on either the network error toast or any change from 15 rows. A wrong
        // outcome therefore also ends it, and the assert below catches it.
        waitFor(() -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()) || rows(list) != 15);
        System.setProperty("jiubaihui.api.url", url);
        // 15 rows is the first page, and a failed page adds none.
        assertEquals(15, rows(list));
        scrollToEnd(list);
        // With the URL back, the same page is requested again and the list grows from 15 to 18
        // rows.
        waitFor(() -> rows(list) == 18);
    }

    /**
     * A login while a module screen is open resets the list to page one. The later RESULT_OK from
     * that screen must not show page one a second time.
     */
    @Test
    public void homeShowsTheFirstPageOnceAfterALoginFromATile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loaded(root(main), ListView.class);
        scrollToEnd(list);
        waitFor(() -> rows(list) == 18);
        ((GridView) list.findViewById(R.id.gv_main_module)).performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        login("13800000001");
        // After the login the list is back to the 15 rows of page one.
        waitFor(() -> rows(list) == 15);
        // The wait below ends when the screen installs a new adapter, which handing the result
        // back causes.
        Object shown = list.getAdapter();
        shadowOf(main).receiveResult(open, android.app.Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != shown);
        // Still 15 rows and not 30, so page one was not appended twice.
        assertEquals(15, rows(list));
    }

    /**
     * When the first load fails, a later login must not leave the screen stuck: after the URL is
     * restored, tapping the error view loads the list.
     */
    @Test
    public void homeThatFailedToLoadTakesALoginAndLoadsOnRetry() {
        String url = System.getProperty("jiubaihui.api.url");
        System.setProperty("jiubaihui.api.url", "http://127.0.0.1:1/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first load failed once the loading view shows NET_ERROR.
        waitFor(() -> NET_ERROR.equals(loadView(root(main))));
        System.setProperty("jiubaihui.api.url", url);
        login("13800000001");
        // The test spends a second inside waitFor so that anything the login sets off has run
        // before the retry tap.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        tap(root(main), NET_ERROR);
        loaded(root(main), ListView.class);
    }

    @Test
    public void categoriesOpenTheGoodsListOfASecondClass() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Radio button 1 switches the main screen to the categories tab.
        find(root(main), RadioGroup.class).getChildAt(1).performClick();
        ListView classes = loaded(shown(main, R.id.lv_goods_class), ListView.class);
        // Parent row 1 fills the grid of second classes, and idling lets the grid lay out its
        // cells before they are read.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        GridView grid = find(main.findViewById(R.id.ll_goods_class), GridView.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // texts(grid) doubles as the failure message, so a failed run prints what the grid held.
        assertTrue(texts(grid), texts(grid).contains("红葡萄酒"));
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopsGoodsListActivity.class.getName(), intent.getComponent().getClassName());
        // Grid cell 1 is expected to be class 21.
        assertEquals("21", intent.getStringExtra("class_id"));

        ShopsGoodsListActivity goods = Robolectric.buildActivity(ShopsGoodsListActivity.class, intent).setup().get();
        ListView list = loaded(root(goods), ListView.class);
        assertTrue(texts(list).contains("红葡萄酒"));
        // On a list opened from categories, the classify button finishes the activity instead of
        // opening a popup.
        goods.findViewById(R.id.tv_goods_list_classify).performClick();
        assertTrue(goods.isFinishing());
    }

    @Test
    public void searchKeepsItsHistory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_goods_class_search).performClick();
        ShopsSearchGoodsActivity search = Robolectric.buildActivity(ShopsSearchGoodsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.et_key_word);
        // Enter with an empty field shows only the please-enter toast and starts nothing.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The first word holds a space that must be stripped: "赤水 河" is sent, and stored in the
        // history, as "赤水河".
        for (String word : new String[] {"赤水 河", "普洱"}) {
            edit.setText(word);
            // Clicking tv_search_cancel while the field has text starts the search.
            search.findViewById(R.id.tv_search_cancel).performClick();
            Intent list = shadowOf(search).getNextStartedActivity();
            assertEquals(word.replace(" ", ""), list.getStringExtra("key_words"));
        }
        View chips = search.findViewById(R.id.flex_key);
        // The chips are filled from the search history after the searches, so the test waits for
        // both words.
        waitFor(() -> texts(chips).contains("赤水河") && texts(chips).contains("普洱"));

        // tap a chip: the same search again; the list shows only matching goods, without sort header
        tap(chips, "赤水河");
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("赤水河", again.getStringExtra("key_words"));
        ShopsGoodsListActivity goods = Robolectric.buildActivity(ShopsGoodsListActivity.class, again).setup().get();
        ListView list = loaded(root(goods), ListView.class);
        assertTrue(texts(list).contains("赤水河"));
        // The list opened for a keyword search has no sale-count sort view.
        assertNull(goods.findViewById(R.id.tv_goods_list_sale_num));

        // long press deletes one, clean deletes all
        byText(chips, "普洱").performLongClick();
        // Confirms the delete prompt through the hhbaseutils tip dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(com.albetia.hhbaseutils.R.id.hh_u_tv_tip_sure).performClick();
        waitFor(() -> !texts(chips).contains("普洱"));
        // The history then holds only the remaining word, read back through SearchHistoryManager
        // under key "1".
        assertEquals(Arrays.asList("赤水河"), SearchHistoryManager.getInstance(search).loadKeywords("1"));
        search.findViewById(R.id.tv_base_key_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.albetia.hhbaseutils.R.id.hh_u_tv_tip_sure).performClick();
        // Clearing the whole history hides the chip area.
        waitFor(() -> chips.getVisibility() == View.GONE);
        assertTrue(SearchHistoryManager.getInstance(search).loadKeywords("1").isEmpty());
    }

    @Test
    public void goodsListSortsClassifiesAndFilters() throws Exception {
        // The extras for a list opened from module 5, module class 1, with no class and no theme
        // street. shows assumes the same module and theme street.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsListActivity.class)
                .putExtra("class_id", "0").putExtra("module_id", "5").putExtra("theme_street_id", "0")
                .putExtra("from", "1").putExtra("module_class_id", "1");
        ShopsGoodsListActivity goods = Robolectric.buildActivity(ShopsGoodsListActivity.class, intent).setup().get();
        ListView list = loaded(root(goods), ListView.class);
        // shows takes class, mark and price range. The list opens with mark 1.
        shows(list, "0", "1", "0");
        // The sale-count header sorts with mark 4.
        goods.findViewById(R.id.tv_goods_list_sale_num).performClick();
        shows(list, "0", "4", "0");
        // The first price click sorts with mark 3 and the second with mark 2, so the price header
        // toggles between the two.
        goods.findViewById(R.id.ll_goods_list_price).performClick();
        shows(list, "0", "3", "0");
        goods.findViewById(R.id.ll_goods_list_price).performClick();
        shows(list, "0", "2", "0");

        goods.findViewById(R.id.tv_goods_list_classify).performClick();
        // The popup appears only after its class data arrives, hence the wait.
        waitFor(() -> popup() != null);
        ListView classes = (ListView) popup().getContentView()
                .findViewById(R.id.lv_goods_class_second_class);
        assertTrue(texts(classes).contains("浓香型"));
        // Second-class row 2 is class 12, and the list keeps mark 2 from the last price sort.
        classes.performItemClick(null, 2, 2);
        shows(list, "12", "2", "0");

        goods.findViewById(R.id.ll_goods_list_filter).performClick();
        View filter = popup().getContentView();
        ((GridView) filter.findViewById(R.id.gv_goods_price_filter_range)).performItemClick(null, 3, 3);
        filter.findViewById(R.id.tv_goods_price_filter_sure).performClick();
        shows(list, "12", "2", "3");
    }

    @Test
    public void classTreePopupFiltersAndKeepsTheChosenParent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsListActivity.class)
                .putExtra("class_id", "0").putExtra("module_id", "0").putExtra("theme_street_id", "1");
        ShopsGoodsListActivity goods = Robolectric.buildActivity(ShopsGoodsListActivity.class, intent).setup().get();
        ListView list = loaded(root(goods), ListView.class);
        goods.findViewById(R.id.tv_goods_list_classify).performClick();
        // Waits until the popup both exists and is showing.
        waitFor(() -> popup() != null && popup().isShowing());
        View tree = popup().getContentView();
        ListView parents = (ListView) tree.findViewById(R.id.lv_goods_class_first);
        ListView children = (ListView) tree.findViewById(R.id.lv_goods_class_second);
        // Row 0 of the parents is the all-classes entry, so real parents start at position 1.
        assertTrue(texts(parents).startsWith("全部分类"));
        parents.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(children).contains("酱香型"));
        children.performItemClick(null, 1, 1);
        // Picking a child writes its name into the classify button.
        assertEquals("酱香型", ((TextView) goods.findViewById(R.id.tv_goods_list_classify)).getText().toString());
        // The expected goods are read with class_id 11, mark 1 and price_range 0, which are the
        // choices the popup should produce. The list must then contain the first of them.
        JSONArray chosen = post("goods/goodslist", "user_id", "", "module_id", "0", "price_range", "0", "mark", "1",
                "theme_street_id", "1", "class_id", "11", "page", "1", "page_size", "30").getJSONArray("result");
        waitFor(() -> texts(list).contains(chosen.getJSONObject(0).getString("goods_name")));

        // browsing another parent without choosing, then reopening, shows the chosen parent again
        goods.findViewById(R.id.tv_goods_list_classify).performClick();
        // Parent 2 is only browsed, and tapping the popup's outer area closes it without a choice.
        parents.performItemClick(null, 2, 2);
        tree.findViewById(R.id.ll_goods_class).performClick();
        goods.findViewById(R.id.tv_goods_list_classify).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On reopening, the chosen parent is drawn in main_color and its children are listed, not
        // those of the browsed parent 2.
        assertEquals(ContextCompat.getColor(goods, R.color.main_color), byText(parents, "白酒").getCurrentTextColor());
        assertTrue(texts(children).contains("酱香型"));
    }

    @Test
    public void shopClassesOpenTheShelfListOfAClass() {
        login("13800000003");
        // With from "2" and merchant 1, picking a class is expected to start
        // GoodsUpAndDownListActivity rather than the goods list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsClassActivity.class)
                .putExtra("from", "2").putExtra("merchant_id", "1");
        ShopsGoodsClassActivity classes = Robolectric.buildActivity(ShopsGoodsClassActivity.class, intent).setup().get();
        // This screen's list is looked up from the window's decor view.
        ListView parents = loaded(classes.getWindow().getDecorView(), ListView.class);
        parents.performItemClick(null, 1, 1);
        GridView grid = find(classes.findViewById(R.id.ll_goods_class), GridView.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(grid).contains("白葡萄酒"));
        grid.performItemClick(null, 2, 2);
        Intent shelf = shadowOf(classes).getNextStartedActivity();
        assertEquals(GoodsUpAndDownListActivity.class.getName(), shelf.getComponent().getClassName());
        assertEquals("1", shelf.getStringExtra("merchant_id"));
        // Grid cell 2 of parent 1 is expected to be class 22.
        assertEquals("22", shelf.getStringExtra("class_id"));
        classes.findViewById(R.id.ll_goods_class_search).performClick();
        // The search bar on this screen passes type 1 to the screen it starts.
        assertEquals("1", shadowOf(classes).getNextStartedActivity().getStringExtra("type"));
        classes.findViewById(R.id.tv_goods_class_cancle).performClick();
        assertTrue(classes.isFinishing());
    }

    @Test
    public void specialOffersShowTheCouponBannerAndSpecialGoods() throws Exception {
        ShopsSpecialGoodsInfoActivity special = Robolectric.buildActivity(ShopsSpecialGoodsInfoActivity.class).setup().get();
        ListView list = loaded(root(special), ListView.class);
        // Here goods_list sits inside a result object, whereas the goods list reply has an array
        // as its result.
        JSONArray goods = post("goods/specialgoodsinfo", "user_id", "", "page", "1", "page_size", "30")
                .getJSONObject("result").getJSONArray("goods_list");
        assertTrue(texts(list).contains(goods.getJSONObject(0).getString("goods_name")));
        special.findViewById(R.id.iv_shops_get_coupon).performClick();
        assertEquals(UserGradCouponListActivity.class.getName(),
                shadowOf(special).getNextStartedActivity().getComponent().getClassName());
        tap(list, goods.getJSONObject(0).getString("goods_name"));
        Intent info = shadowOf(special).getNextStartedActivity();
        assertEquals(goods.getJSONObject(0).getString("goods_id"), info.getStringExtra("goods_id"));
        // Goods opened from special offers carry order_source 1.
        assertEquals("1", info.getStringExtra("order_source"));
    }

    @Test
    public void goodsListAsksForEachPageOnceAndDropsAPageThatARefreshOutran() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsListActivity.class)
                .putExtra("class_id", "0").putExtra("module_id", "0").putExtra("theme_street_id", "0");
        ShopsGoodsListActivity goods = Robolectric.buildActivity(ShopsGoodsListActivity.class, intent).setup().get();
        ListView list = loaded(root(goods), ListView.class);
        // the list stops at its end twice before page 2 is back
        scrollToEnd(list);
        // A second idle event before page 2 is back must not ask for it again. The list stops at
        // 18 rows, one page more than 15.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 18);

        // a pull to refresh while page 2 is on its way: page 2 never takes the refreshed list's place
        goods.onRefresh();
        waitFor(() -> rows(list) == 15);
        scrollToEnd(list);
        // Polls at 10 ms steps for up to five seconds while the main looper has nothing queued.
        for (int i = 0; i < 500 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // until page 2's reply waits on the main thread
        }
        // The refresh runs before the queued page-2 reply, so that reply is stale by the time it
        // runs.
        goods.onRefresh();
        // runOneTask runs only the stale page-2 reply, which must be dropped and leave 15 rows.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals(15, rows(list));
        // Waits half a second more so the refresh's own reply can land. The list must still show
        // exactly one page.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(15, rows(list));
    }

    /**
     * The network error toast text that the home tests match.
     */
    private static final String NET_ERROR = "网络不给力，请稍后重试";

    /** Waits until the list starts with the first two goods the backend lists for these choices. */
    private static void shows(ListView list, String classId, String mark, String priceRange) throws Exception {
        // The filters are fixed to module 5, theme street 0, no keyword, no user and no special
        // offer, so only class, mark and range vary between calls.
        JSONArray goods = post("goods/goodslist", "key_words", "", "user_id", "", "module_id", "5",
                "price_range", priceRange, "mark", mark, "is_special_offer", "0", "theme_street_id", "0",
                "class_id", classId, "page", "1", "page_size", "30").getJSONArray("result");
        // The reply must hold at least two goods, or getJSONObject(1) throws.
        String first = goods.getJSONObject(0).getString("goods_name");
        String second = goods.getJSONObject(1).getString("goods_name");
        // indexOf gives -1 for a missing name, so the wait passes only when both names show with
        // the first one ahead. For example, 10 < 40 passes, while a missing second name gives 10 <
        // -1, which fails.
        waitFor(() -> texts(list).contains(first) && texts(list).indexOf(first) < texts(list).indexOf(second));
    }
}
