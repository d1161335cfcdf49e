/*
 * Gives the shopping tests ways to find views by their shown text or type and to wait for data
 * that screens load asynchronously, all on top of AppTestBase's waitFor, find and texts. Lookup by
 * text walks the view tree depth first and skips hidden branches, so tap and near act only on what
 * the user can see. The waiting helpers poll conditions until the content is present or stable.
 */
package com.zenvirix.jiubaihui.shops;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.jiubaihui.AppTestBase;

/**
 * Helpers of the shopping tests: taps by shown text, lists and popups.
 */
public abstract class ShopsTestBase extends AppTestBase {

    /**
     * The decor view holds both the activity's layout and the window's frame, so searches starting
     * here cover the whole screen.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the screen shows the view with this id (data screens add their content once loaded). */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(Activity activity, int id) {
        // findViewById is called again after the wait, because the condition lambda cannot hand
        // back the view it found.
        waitFor(() -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    /** Waits until the list with this id has kept one adapter for half a second (screens that load twice). */
    static android.widget.ListView steady(Activity activity, int id) {
        // One-element arrays stand in for variables that the polling lambda can change between
        // calls.
        Object[] last = {null};
        long[] since = {0};
        waitFor(() -> {
            Object adapter = ((android.widget.ListView) activity.findViewById(id)).getAdapter();
            // Whenever the adapter object changes, the half-second clock starts again, so a second
            // load restarts the wait.
            if (adapter != last[0]) {
                last[0] = adapter;
                since[0] = System.currentTimeMillis();
            }
            // For example, an adapter set at t = 0 and replaced at t = 300 ms is accepted no
            // earlier than t = 800 ms.
            return adapter != null && System.currentTimeMillis() - since[0] > 500;
        });
        return (android.widget.ListView) activity.findViewById(id);
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    static TextView byText(View root, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
        // parent is never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching uses contains, so a short text can hit a longer label; children are searched in
        // order, and the first match found depth first wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the first clickable view from it upwards. */
    static void tap(View root, String text) {
        View view = byText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + texts(root));
        }
        // Text views inside list items or option rows are often not clickable themselves, so the
        // walk climbs parents until one is clickable or the root is reached, and the last view
        // reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits for a list of the given type under root to show data rows, and returns it. */
    static <T extends android.widget.AbsListView> T loaded(View root, Class<T> type) {
        // For a ListView the adapter count includes header and footer views, so it must exceed
        // their sum before it counts as showing data; other list types only need a count above 0.
        waitFor(() -> find(root, type) != null && find(root, type).getAdapter() != null
                && find(root, type).getAdapter().getCount() > (find(root, type) instanceof android.widget.ListView
                ? ((android.widget.ListView) find(root, type)).getHeaderViewsCount()
                + ((android.widget.ListView) find(root, type)).getFooterViewsCount() : 0));
        return find(root, type);
    }

    /** The last shown popup window, or null. */
    static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view with the given id in the same item as the shown text. */
    static View near(View root, String text, int id) {
        View view = byText(root, text);
        // Climbs from the text's view until its subtree contains the id, which finds the row that
        // the text belongs to.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }
}
