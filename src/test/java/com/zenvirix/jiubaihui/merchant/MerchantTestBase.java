/*
 * Helpers for the shop-area tests: they open the shop tab of a real MainActivity and wait until a
 * page's first load has produced content. They also create fresh users and unpaid package orders
 * through the backend, so tests that change a user's type never touch the seeded users. A typical
 * flow is newUser, login, main(), then packageOrder and pay to move a user through a purchase.
 */
package com.zenvirix.jiubaihui.merchant;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shop area helpers: opens tab 2, waits for loaded pages, new users and package orders.
 */
public abstract class MerchantTestBase extends AppTestBase {

    /**
     * Seeded from nanoTime modulo 5,000,000 so each run starts somewhere different.
     * incrementAndGet then gives unique values within the run that stay within seven digits, for
     * example 42 becomes "1391" + "0000042".
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 5000000));


    /** Starts the main screen, taps tab 2 and returns its page. */
    static Fragment openShopTab(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.hh_rg_main_tab);
        // Tab index 2 is the shop tab. Its fragment is added under tag "hh_main_tab_2" after the
        // click, hence the wait before looking it up.
        tabs.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("hh_main_tab_2") != null);
        return main.getSupportFragmentManager().findFragmentByTag("hh_main_tab_2");
    }

    /** Waits until the page has shown its content (its first load answered 100). */
    static <T extends HHBaseDataFragment> T loaded(T page) {
        // Fragments are judged by their own view; the activity overload below waits on the
        // window's decor view instead.
        waitForContent(page::getView);
        return page;
    }

    static <T extends HHBaseDataActivity> T loaded(T page) {
        waitForContent(() -> page.getWindow().getDecorView());
        return page;
    }

    static MainActivity main() {
        // setup() runs create, start and resume, so the tab bar and first tab exist when it
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Registers a new type-1 user through the backend (code from the SMS stand-in); returns {phone, user_id}. */
    static String[] newUser() {
        String phone = "1391" + String.format("%07d", PHONES.incrementAndGet());
        // Every such user gets password 123456; the second element is the user_id returned by the
        // inherited newUser(phone, password).
        return new String[]{phone, newUser(phone, "123456")};
    }

    /** Places an unpaid order of one package goods (901 VIP card, 902 shop package) for the user; returns its order_sn. */
    static String packageOrder(String userId, String goodsId, String source) throws Exception {
        // An order needs an address id. A fresh user has only this one address, so index 0 of the
        // list is it.
        post("user/adduseraddressinfo", "user_id", userId, "consignee", "测试", "telphone", "13912345678", "address", "建国路1号",
                "province_id", "2", "city_id", "21");
        String address = post("user/getuseraddresslist", "user_id", userId).getJSONArray("result").getJSONObject(0).getString("id");
        return post("goods/addgoodsorder", "user_id", userId, "goods_id", goodsId, "order_source", source, "address_id", address)
                .getJSONObject("result").getString("order_sn");
    }

    /** Pays the order as the Alipay platform would (its notify call). */
    static void pay(String orderSn) throws Exception {
        // Two requests: the cashier call with pay_type 2 as the app would send, then the notify
        // with TRADE_SUCCESS, keyed by order_sn as out_trade_no.
        post("hybridpaycashier", "order_sn", orderSn, "pay_type", "2");
        post("paynotify", "out_trade_no", orderSn, "trade_status", "TRADE_SUCCESS");
    }
}
