/*
 * Checks the main screen's bottom tab bar: what a guest sees on tapping each tab, and which page
 * the shop tab shows for each test user. The guest test finds the RadioGroup in the activity's
 * view tree and clicks its children by index. Each click is followed by a check on Robolectric's
 * queue of started activities. The user-type test builds a fresh MainActivity after each login and
 * reads back the class of the fragment left visible.
 */
package com.zenvirix.jiubaihui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.frag.HHFragment;
import com.zenvirix.jiubaihui.fragment.centershop.MainOpenShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.MainUserShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.VipMainShopFragment;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2: the shop and cart tabs ask a guest to log in; the shop tab's page depends on the user's type.
 */
public class TabsTest extends AppTestBase {

    @Test
    public void guestIsSentToLoginFromShopAndCart() {
        // No login() call comes before this build, so the activity is started in whatever state
        // the test base leaves, and the asserts below expect guest behaviour.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = find(main.getWindow().getDecorView(), RadioGroup.class);
        // The asserts below rely on five tabs indexed 0 to 4, with 2 and 3 needing a login and 4
        // not.
        assertEquals(5, tabs.getChildCount());
        // Each click queues one start of the login page, and getNextStartedActivity removes it, so
        // the second pass reads the start caused by its own click.
        for (int tab : new int[]{3, 2}) {
            tabs.getChildAt(tab).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
            // The refused tab must not take the checked state, so tab 0 stays selected after both
            // clicks.
            assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        }
        // Tab 4 switches without a login, so it becomes the checked button.
        tabs.getChildAt(4).performClick();
        assertTrue(((RadioButton) tabs.getChildAt(4)).isChecked());
    }

    @Test
    public void shopTabPageFollowsUserType() {
        // Each phone number logs in a different test user, and the expected class is the page the
        // shop tab shows for that user.
        assertEquals(MainOpenShopFragment.class, shopTabFor("13800000001"));
        assertEquals(VipMainShopFragment.class, shopTabFor("13800000002"));
        assertEquals(MainUserShopFragment.class, shopTabFor("13800000003"));
        assertEquals(MainOpenShopFragment.class, shopTabFor("13800000004"));
    }

    /**
     * Returns the first HHFragment that is not hidden after the shop tab is clicked, or null when
     * none is visible, which makes the caller's assertEquals fail.
     */
    private static Class<?> shopTabFor(String phone) {
        login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(main.getWindow().getDecorView(), RadioGroup.class).getChildAt(2).performClick();
        waitFor(() -> true);
        // Fragments of other tabs stay attached but hidden, so the visibility check is what picks
        // the shop tab's page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HHFragment && !fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }
}
