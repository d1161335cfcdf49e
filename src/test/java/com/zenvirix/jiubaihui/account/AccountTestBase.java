/*
 * Shared helpers for the account, address and settings tests, built on Robolectric and the app
 * test base. Pages are started through a full activity lifecycle. The page a caller launched is
 * checked through its shadow, and a finished page's result is handed back by hand, because
 * Robolectric does not deliver results between activities on its own. The usual order is click on
 * the caller, then next or startNext, drive the page, then returnResult. The toast and row helpers
 * wait on conditions so that screens loaded in the background have time to fill.
 */
package com.zenvirix.jiubaihui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.ui.AccountManagerBankListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the wallet, settings and address tests.
 */
public abstract class AccountTestBase extends AppTestBase {

    /**
     * Runs the activity through create, start and resume with the given intent and returns the
     * instance.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A sentinel for next: no real request code equals Integer.MIN_VALUE, so passing it skips the
     * request code check.
     */
    static final int ANY = Integer.MIN_VALUE;

    /** The page the caller started next, checked for its class and request code (-1: no result). */
    static Intent next(Activity caller, Class<?> type, int requestCode) {
        // Robolectric records plain startActivity calls here as well, with request code -1, which
        // is why -1 is used for pages started without a result.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue, and it is removed here so
        // that a later getNextStartedActivity does not return it again.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // For example, next(list, UserAddressAddActivity.class, 0) fails unless the add page was
        // started with request code 0.
        if (requestCode != ANY) {
            assertEquals(requestCode, started.requestCode);
        }
        return started.intent;
    }

    /** Starts the page the caller started next, with the caller's intent. */
    static <T extends Activity> T startNext(Activity caller, Class<T> type) {
        // The page is started with the very intent the caller launched, which returnResult later
        // needs in order to match the result to the caller's request.
        return start(type, next(caller, type, ANY));
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    static String text(Activity page, int id) {
        View view = page.findViewById(id);
        // Returns null when the id is missing from the page, so a wait on a view that is not there
        // yet does not throw. The view must be a TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks, then waits for the given toast. */
    static void clickForToast(Activity page, int id, final String expected) {
        clickForToast(page.findViewById(id), expected);
    }

    static void clickForToast(View view, final String expected) {
        // Clearing the toast first keeps an earlier toast with the same text from satisfying the
        // wait at once.
        ShadowToast.reset();
        view.performClick();
        // The toast can come from a backend reply, not only from a local check, so the helper
        // waits instead of reading it once.
        waitFor(() -> expected.equals(toast()));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static ListView list(Activity page) {
        return find(page.getWindow().getDecorView(), ListView.class);
    }

    /** Waits until the page's list shows rows and its texts contain the given text. */
    static ListView waitForRows(Activity page, final String expected) {
        // The list is looked up again on every check because the page may not have built its
        // ListView or set an adapter yet.
        waitFor(() -> list(page) != null && list(page).getAdapter() != null && texts(list(page)).contains(expected));
        return list(page);
    }

    /** The view with the given id in the list row whose texts contain the given text. */
    static View rowView(ListView list, String text, int id) {
        // Only the rows laid out as children are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        // The failure message lists the texts that were shown, for diagnosis.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Clicks "sure" on the confirm dialog shown last. */
    static void confirm() {
        // Fails with a NullPointerException if no dialog was shown or the last dialog lacks the
        // sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.hh_u_tv_tip_sure).performClick();
    }

    /** Hands a finished page's result back to its caller, as the system does. */
    static void returnResult(Activity caller, Activity page) {
        ShadowActivity shadow = shadowOf(page);
        // The page's own intent identifies the caller's original start for result, so Robolectric
        // can pass the page's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Picks a bank on the bank list the caller opened, and returns it to the caller. */
    static void pickBank(Activity caller, String bank) {
        // The caller must already have launched the bank list; startNext checks this and starts
        // the list with the caller's intent.
        AccountManagerBankListActivity banks = startNext(caller, AccountManagerBankListActivity.class);
        tapRow(waitForRows(banks, bank), bank);
        returnResult(caller, banks);
    }
}
