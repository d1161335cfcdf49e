package com.zenvirix.jiubaihui.merchant;

import android.support.v4.app.Fragment;

import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.fragment.centershop.MainOpenShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.MainUserShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.VipMainShopFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Tab 2 picks its page by the logged-in user's type and shop.
 */
public class ShopTabTest extends MerchantTestBase {

    @Test
    public void tabTwoPageFollowsUserType() {
        String[] phones = {"13800000001", "13800000002", "13800000003", "13800000004"};
        Class<?>[] pages = {MainOpenShopFragment.class, VipMainShopFragment.class, MainUserShopFragment.class,
                MainOpenShopFragment.class};
        for (int i = 0; i < phones.length; i++) {
            login(phones[i]);
            MainActivity main = main();
            Fragment page = openShopTab(main);
            assertTrue(phones[i] + " " + page, pages[i].isInstance(page));
            main.finish();
        }
    }
}
