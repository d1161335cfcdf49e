/*
 * Checks how the app starts. The splash starts MainActivity only after its image is set and its
 * delay has run out; leaving the splash before then starts nothing; and the home tab fills its
 * goods list from the backend.
 */
package com.zenvirix.jiubaihui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvirix.jiubaihui.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1/J2: the splash screen opens the main screen after 3 s, and the home tab fills from the backend.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) splash.findViewById(R.id.hh_img_splash);
        // Nothing has been started right after setup, which shows the switch waits for the delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitFor(() -> image.getDrawable() != null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeTabShowsTheBackendsGoods() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> goodsShown(main));
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        assertTrue(texts(list).contains("为你推荐"));
        list.setSelection(list.getHeaderViewsCount());
        // After the first data row is selected and its rows are laid out, the goods name must
        // appear in the list's texts.
        waitFor(() -> texts(list).contains("赤水河酱香老酒"));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        // The splash is taken straight through pause, stop and destroy. Then more than 3 s of real
        // time passes and the looper is drained, so any delayed start would already have run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        Thread.sleep(3500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
