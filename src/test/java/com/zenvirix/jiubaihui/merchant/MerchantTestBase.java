package com.zenvirix.jiubaihui.merchant;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StubServer;

/**
 * Shop area helpers: logs a seed user in through the login screen, opens tab 2 and asks the backend.
 */
public abstract class MerchantTestBase extends AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 5000000));


    /** Starts the main screen, taps tab 2 and returns its page. */
    static Fragment openShopTab(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.hh_rg_main_tab);
        tabs.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("hh_main_tab_2") != null);
        return main.getSupportFragmentManager().findFragmentByTag("hh_main_tab_2");
    }

    /** Waits until the page has shown its content (its first load answered 100). */
    static <T extends HHBaseDataFragment> T loaded(T page) {
        waitFor(() -> page.getLoadViewManager().getCurrentState() == HHLoadState.SUCCESS);
        return page;
    }

    static <T extends HHBaseDataActivity> T loaded(T page) {
        waitFor(() -> page.getLoadViewManager().getCurrentState() == HHLoadState.SUCCESS);
        return page;
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** POSTs form fields to the stand-in backend and returns its reply envelope. */
    static JSONObject ask(String suffix, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jiubaihui.api.url") + suffix).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Registers a new type-1 user through the backend (code from the SMS stand-in); returns {phone, user_id}. */
    static String[] newUser() throws Exception {
        String phone;
        do {
            phone = "1391" + String.format("%07d", PHONES.incrementAndGet());
        } while (ask("app.system/getverifycodebyusertel", "user_tel", phone, "oper_type", "1").getInt("code") != 100);
        JSONObject reg = ask("user/regist", "login_name", phone, "verify_code", StubServer.lastCode(phone),
                "login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt("123456")));
        return new String[]{phone, reg.getJSONObject("result").getString("user_id")};
    }

    /** Places an unpaid order of one package goods (901 VIP card, 902 shop package) for the user; returns its order_sn. */
    static String packageOrder(String userId, String goodsId, String source) throws Exception {
        ask("user/adduseraddressinfo", "user_id", userId, "consignee", "测试", "telphone", "13912345678", "address", "建国路1号",
                "province_id", "2", "city_id", "21");
        String address = ask("user/getuseraddresslist", "user_id", userId).getJSONArray("result").getJSONObject(0).getString("id");
        return ask("goods/addgoodsorder", "user_id", userId, "goods_id", goodsId, "order_source", source, "address_id", address)
                .getJSONObject("result").getString("order_sn");
    }

    /** Pays the order as the Alipay platform would (its notify call). */
    static void pay(String orderSn) throws Exception {
        ask("hybridpaycashier", "order_sn", orderSn, "pay_type", "2");
        ask("paynotify", "out_trade_no", orderSn, "trade_status", "TRADE_SUCCESS");
    }
}
