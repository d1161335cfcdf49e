/*
 * Base for the app's Robolectric tests. It restarts the in-JVM StubServer once per test class,
 * clears the crash handler after each test, and offers helpers that drive screens as a user would.
 * Because the app's requests finish on worker threads and post back to the main looper, helpers
 * that wait poll through waitFor. The view helpers (texts, find, loadView) walk the view tree
 * depth first, so their results follow layout order.
 */
package com.zenvirix.jiubaihui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.zenvirix.jiubaihui.api.BaseDataManager;

import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in Robolectric with the stand-in backend started in the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Each test class starts from the seed data. */
    @BeforeClass
    public static void startBackend() {
        // stop is called before start so that every class gets a fresh start call, whatever an
        // earlier class left running.
        StubServer.stop();
        StubServer.start();
    }

    /**
     * The app's CrashHandler ends the JVM on an uncaught exception; after a test, worker threads it
     * left behind must not end the whole run.
     */
    @After
    public void removeCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Logs in through the login screen's own form, as a user does. */
    public static void login(String phone) {
        // setup() takes the activity through create, start and resume, so its form views exist
        // before typing.
        UserLoginActivity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(page, R.id.et_login_phone, phone);
        type(page, R.id.et_login_password, "123456");
        page.findViewById(R.id.tv_login_login).performClick();
        // The login page finishing is the only sign of success checked; a rejected login fails
        // through waitFor's 15 s timeout.
        waitFor(page::isFinishing);
    }

    /** Answers the photo picker that the activity started with one new photo file; returns its path. */
    public static String pickPhoto(Activity activity, Intent pick) throws Exception {
        // A real temp file with four bytes is written, so the returned path names an existing,
        // non-empty file.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The result is delivered against the pick intent the activity itself started, with the
        // path as a one-element "flag_result" string list.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("flag_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        return photo.getPath();
    }

    /** A backend request as the app sends it (BaseDataManager); returns the reply envelope. */
    public static JSONObject post(String suffix, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs, so post("a", "k1", "v1") sends {k1=v1}. A
        // repeated key keeps its later value, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String reply = BaseDataManager.requestData(suffix, params);
        try {
            return new JSONObject(reply);
        } catch (JSONException e) {
            // A reply that is not JSON fails the test with the suffix and the raw reply in the
            // message.
            throw new AssertionError(suffix + ": " + reply, e);
        }
    }

    /** One value of a reply's "result" object ("" when absent). */
    public static String field(JSONObject reply, String key) {
        JSONObject result = reply.optJSONObject("result");
        // optString gives "" for a missing key, so callers cannot tell a missing value from an
        // empty one.
        return result == null ? "" : result.optString(key);
    }

    /** Registers a new user through the backend calls the register page makes; returns its user id. */
    public static String newUser(String phone, String password) {
        // The code request must come first so that StubServer.lastCode has a code for this phone
        // when regist is sent.
        post("app.system/getverifycodebyusertel", "user_tel", phone, "oper_type", "1");
        JSONObject reply = post("user/regist", "login_name", phone, "verify_code", StubServer.lastCode(phone),
                "login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(password)));
        // Only reply code 100 passes; any other code fails with the whole reply printed.
        assertEquals(reply.toString(), 100, reply.optInt("code"));
        return field(reply, "user_id");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types a password on the shown 6-digit pay-password keypad. */
    public static void typePassword(String digits) {
        // Only the most recently shown popup is used, so the keypad must be the latest PopupWindow
        // when this runs.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4, R.id.tv_psw_5,
                R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character into its key index, so "135" taps keys 1, 3 and 5; a
            // non-digit character gives an index outside the array and throws.
            keypad.getContentView().findViewById(keys[digit - '0']).performClick();
        }
    }

    /** Taps the list row whose texts contain the given text, as the list's own item click. */
    public static void tapRow(ListView list, String text) {
        // Only children currently laid out are searched, so the row must be on screen. A child
        // index becomes an adapter position by adding the first visible position; child 2 with
        // first visible 10 is position 12.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * The text of the load view (loading, failed or no data) that a page shows in place of its
     * content, or null when it shows its content.
     */
    public static String loadView(View view) {
        // isShown requires the view and all of its ancestors to be visible, so hidden subtrees are
        // skipped. The first shown load text found depth first wins.
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.getId() == R.id.hh_tv_load_loading || view.getId() == R.id.hh_tv_load_state) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String shown = loadView(((ViewGroup) view).getChildAt(i));
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }

    /** Waits until the page (an activity's or a fragment's view) shows its content in place of a load view. */
    public static void waitForContent(Callable<View> page) {
        // The supplier is called again on each poll, so a fragment view created later is still
        // picked up. The wait ends only once the view exists, is shown and shows no load text.
        waitFor(() -> page.call() != null && page.call().isShown() && loadView(page.call()) == null);
    }

    /** Opens MainActivity and taps the Me tab (the fifth). */
    public static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the fifth child of the first RadioGroup found, then drains the main looper so the
        // tab switch completes before returning.
        find(main.getWindow().getDecorView(), RadioGroup.class).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Whether the home tab's goods list has rows beside its header and footer. */
    public static boolean goodsShown(android.app.Activity main) {
        android.widget.ListView list = find(main.getWindow().getDecorView(), android.widget.ListView.class);
        // Header and footer views count toward the adapter size, so data rows exist only when the
        // count is larger than both together. One header, one footer and a count of 2 means no
        // rows.
        return list != null && list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
    }

    /** The list's data rows, without header and footer (-1 before it has an adapter). */
    public static int rows(ListView list) {
        // -1 separates "no adapter yet" from an empty list, which gives 0.
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list to its last row and lets it stop there. */
    public static void scrollToEnd(ListView list) {
        // Selecting the last position, idling 100 ms and then sending SCROLL_STATE_IDLE to the
        // list's own scroll listener lets that listener see the list come to rest at its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        // Visibility is checked per view, so an invisible or gone parent hides its whole subtree.
        // Each non-empty text is followed by " | ".
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }

    /** The first view of the given type under a view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The starting view itself is checked first, then its children depth first, so the
        // outermost, earliest match is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // Polls for up to 15 s. Each round runs 20 ms of main-looper time, checks the condition,
        // then sleeps 20 ms of real time so worker threads can progress.
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // An exception from the condition counts as not yet true; only the last one is
                // added to the failure message.
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test at once instead of continuing to poll.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time" + (last == null ? "" : ": " + last));
    }
}
