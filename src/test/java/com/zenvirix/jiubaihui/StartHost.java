/*
 * Drives the app as a first-time guest and prints the visible texts of each screen instead of
 * asserting anything. It follows the splash to the activity it starts, waits for the home goods
 * list, and scrolls to the goods below the header. It then taps every remaining tab in turn and
 * reports either the activity the tab opens or the texts of the shown fragment.
 */
package com.zenvirix.jiubaihui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.frag.HHFragment;
import com.zenvirix.jiubaihui.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the host for the README's start command. It starts the app from SplashActivity under
 * Robolectric against the stand-in backend, lets the 3 s splash pass and prints what each tab shows
 * to a guest.
 */
public class StartHost extends AppTestBase {

    @Test
    public void run() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== SplashActivity shows its image; waiting for the 3 s splash");
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> goodsShown(main));
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        System.out.println("== " + next.getComponent().getShortClassName() + ", tab 0 (home):");
        System.out.println(texts(main.getWindow().getDecorView()));
        // Selecting the first row after the headers brings the goods rows into the laid-out
        // children that texts reads.
        list.setSelection(list.getHeaderViewsCount());
        // An always-true condition runs a single 20 ms looper step, letting the selection settle.
        waitFor(() -> true);
        System.out.println("== tab 0, goods grid:");
        System.out.println(texts(list));
        RadioGroup tabs = find(main.getWindow().getDecorView(), RadioGroup.class);
        for (int tab = 1; tab < tabs.getChildCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            waitFor(() -> true);
            // A started activity after the tap is taken as the login redirect, and that tab's
            // fragment is not read. getNextStartedActivity also consumes the intent, so the next
            // tab starts with nothing pending.
            Intent login = shadowOf(main).getNextStartedActivity();
            String name = ((RadioButton) tabs.getChildAt(tab)).getText().toString();
            if (login != null) {
                System.out.println("== tab " + tab + " (" + name + ") asks a guest to log in: "
                        + login.getComponent().getShortClassName());
                continue;
            }
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HHFragment && !fragment.isHidden()) {
                    // Each visible HHFragment is printed only after its loading text has gone.
                    waitFor(() -> !texts(fragment.getView()).contains("加载中"));
                    System.out.println("== tab " + tab + " (" + name + "):");
                    System.out.println(texts(fragment.getView()));
                }
            }
        }
    }
}
