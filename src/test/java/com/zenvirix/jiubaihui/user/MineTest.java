/*
 * Covers the collected-goods grid (opening, editing, removing and paging), daily sign-in with its
 * points, the points record, and push messages that open a dialog. cells flattens list rows into
 * their visible goods cells. collected31 seeds enough favourites for a second page. stopAtBottom
 * feeds the page the scroll callbacks of reaching the end. stopAtBottomHeld points the API at a
 * local ServerSocket that accepts the connection but never answers, so a next-page request stays
 * in flight while the test acts, and the URL property is always restored. The push test broadcasts
 * to PushReceiver and follows the activities that get started.
 */
package com.zenvirix.jiubaihui.user;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.user.DiaLogActivity;
import com.zenvirix.jiubaihui.ui.user.PointsChangeRecordListActivity;
import com.zenvirix.jiubaihui.ui.user.SignInListActivity;
import com.zenvirix.jiubaihui.ui.user.UserCollectGoodsActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.getui.PushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.zenvirix.jiubaihui.user.CouponTest.listOf;
import static com.zenvirix.jiubaihui.user.OrderTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34 collected goods, J35 daily sign-in, J36 points record, J37 the push-message dialog.
 */
public class MineTest extends AppTestBase {

    /** The goods cells of the collected-goods grid (two per list row). */
    static List<ViewGroup> cells(ListView list) {
        List<ViewGroup> out = new ArrayList<>();
        // Skips header and footer positions. In a last row with one goods, the second cell isn't
        // VISIBLE and is left out. For example, 31 goods make 16 rows but 31 cells.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
                    out.add((ViewGroup) row.getChildAt(c));
                }
            }
        }
        return out;
    }

    @Test
    public void collectedGoodsOpenEditAndRemove() {
        login("13800000004");
        // Both calls are posted for user id "4", the account this login is expected to be.
        post("goods/collectgoods", "user_id", "4", "goods_id", "2");
        post("goods/collectgoods", "user_id", "4", "goods_id", "5");
        UserCollectGoodsActivity collect = Robolectric.buildActivity(UserCollectGoodsActivity.class).setup().get();
        ListView list = listOf(collect);
        waitFor(() -> cells(list).size() == 2);
        assertTrue(texts(cells(list).get(0)).contains("霞多丽干白"));
        // Cell 1 opens goods 2, so the grid puts goods 5 first. The detail gets order_source "1".
        cells(list).get(1).performClick();
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(ShopsGoodsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("goods_id"));
        assertEquals("1", open.getStringExtra("order_source"));

        TextView edit = (TextView) collect.findViewById(R.id.hh_ll_top_more).findViewById(R.id.hh_tv_top_more);
        assertEquals("编辑", edit.getText().toString());
        // The top-right view toggles edit mode, and its label switches to the done text.
        collect.findViewById(R.id.hh_ll_top_more).performClick();
        assertEquals("完成", edit.getText().toString());
        // The delete icon of the first cell asks for confirmation. Only after the confirm does the
        // grid reload with one cell.
        cells(list).get(0).findViewById(R.id.iv_item_main_goods_del).performClick();
        confirmDialog();
        waitFor(() -> cells(list).size() == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // In this mode a long press is consumed and opens a confirm dialog instead of the detail.
        // Confirming removes the last goods and leaves the empty text.
        assertTrue(cells(list).get(0).performLongClick());
        assertEquals(null, shadowOf(collect).getNextStartedActivity());
        confirmDialog();
        waitFor(() -> texts(collect.getWindow().getDecorView()).contains("暂无数据"));
    }

    /** A new user who collected 31 goods (a full first page and one more); the page opened on the first page. */
    static UserCollectGoodsActivity collected31(String phone) {
        String userId = newUser(phone, "123456");
        login(phone);
        // Ids go up from 1, and only replies with code 100 count. Ids the server turns down are
        // skipped until 31 are accepted.
        for (int id = 1, n = 0; n < 31; id++) {
            n += post("goods/collectgoods", "user_id", userId, "goods_id", String.valueOf(id)).optInt("code") == 100 ? 1 : 0;
        }
        UserCollectGoodsActivity collect = Robolectric.buildActivity(UserCollectGoodsActivity.class).setup().get();
        ListView list = listOf(collect);
        // Only 30 cells come with the first page. The 31st needs a next-page load.
        waitFor(() -> cells(list).size() == 30);
        return collect;
    }

    /** The list coming to rest on its last row, as the list reports it to the page. */
    static void stopAtBottom(UserCollectGoodsActivity collect) {
        ListView list = listOf(collect);
        // Reports the last row as visible (first 0, visible count equal to total). The idle state
        // that follows triggers the next-page load. The order matters.
        collect.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        collect.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Stops at the bottom with the app pointed at a socket that takes the request and answers nothing yet. */
    static Socket stopAtBottomHeld(UserCollectGoodsActivity collect, ServerSocket held) throws Exception {
        String url = System.getProperty("jiubaihui.api.url");
        // A free local port taken from the caller's socket. The request goes there only for as
        // long as this method runs.
        System.setProperty("jiubaihui.api.url", "http://127.0.0.1:" + held.getLocalPort() + "/");
        try {
            stopAtBottom(collect);
            // accept blocks until the app connects, so on return the next-page request is in
            // flight. The socket stays open with no reply.
            return held.accept();
        } finally {
            System.setProperty("jiubaihui.api.url", url);
        }
    }

    @Test
    public void collectedGoodsLoadOneNextPageAtATimeAndAgainAfterAFailure() throws Exception {
        UserCollectGoodsActivity collect = collected31("13912340071");
        // Port 0 lets the system choose a free port.
        ServerSocket held = new ServerSocket(0);
        Socket request = stopAtBottomHeld(collect, held);
        // A second bottom stop while the first request is held. The test requires it not to start
        // another load.
        stopAtBottom(collect);
        ShadowToast.reset();
        // Closing without a reply makes the held request fail, which shows the network-failure
        // toast.
        request.close();
        held.close();
        waitFor(() -> "网络不给力，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the same next page can be requested again and now reaches the backend:
        // 30 + 1 = 31 cells.
        stopAtBottom(collect);
        waitFor(() -> cells(listOf(collect)).size() == 31);
    }

    @Test
    public void collectedGoodsReloadFromTheFirstPageAfterTheDetailRemovesOne() {
        UserCollectGoodsActivity collect = collected31("13912340072");
        ListView list = listOf(collect);
        stopAtBottom(collect);
        waitFor(() -> cells(list).size() == 31);
        cells(list).get(0).performClick();
        Intent detail = shadowOf(collect).getNextStartedActivity();
        // Posting collectgoods for an already-collected goods removes it here, which is shown by
        // the drop back to 30 below.
        post("goods/collectgoods", "user_id", UserUtils.getUserId(collect), "goods_id", detail.getStringExtra("goods_id"));
        // A RESULT_OK from the detail makes the page reload from page one. 31 − 1 = 30 goods fill
        // exactly one first page.
        shadowOf(collect).receiveResult(detail, android.app.Activity.RESULT_OK, null);
        waitFor(() -> cells(list).size() == 30);
    }

    @Test
    public void collectedGoodsRefreshDropsTheNextPageStillLoading() throws Exception {
        UserCollectGoodsActivity collect = collected31("13912340073");
        ListView list = listOf(collect);
        ServerSocket held = new ServerSocket(0);
        Socket request = stopAtBottomHeld(collect, held);
        // The current adapter is kept so the refresh can be seen to replace it.
        Object shown = list.getAdapter();
        collect.onRefresh();
        waitFor(() -> list.getAdapter() != shown);
        // Fails the next-page request only after the refresh. The stale failure must leave no load
        // view and the 30 refreshed cells.
        request.close();
        held.close();
        // Gives the dropped request a second to land in case it were applied.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(null, loadView(collect.getWindow().getDecorView()));
        assertEquals(30, cells(list).size());
    }

    @Test
    public void signInOncePerDayAddsPointsAndMarksToday() {
        String userId = newUser("13912340051", "123456");
        login("13912340051");
        // Points from the server before signing in, to check the +10 against.
        int points = Integer.parseInt(field(post("user/usercenter", "user_id", userId), "points"));
        SignInListActivity sign = Robolectric.buildActivity(SignInListActivity.class).setup().get();
        // The score view appears only once the sign-in data has loaded.
        waitFor(() -> sign.findViewById(R.id.tv_sign_total_score) != null && sign.findViewById(R.id.tv_sign_total_score).isShown());
        TextView button = (TextView) sign.findViewById(R.id.tv_sign_in_list_add);
        assertEquals("我的积分：" + points, ((TextView) sign.findViewById(R.id.tv_sign_total_score)).getText().toString());
        assertEquals("签到", button.getText().toString());
        button.performClick();
        // The button's text empties after a successful sign-in.
        waitFor(() -> button.getText().length() == 0);
        assertEquals("我的积分：" + (points + 10), ((TextView) sign.findViewById(R.id.tv_sign_total_score)).getText().toString());
        // Today's cell shows its marker with the red today drawable.
        assertTrue(todayCell(sign).findViewById(R.id.img_tv_toady).isShown());
        assertEquals(R.drawable.sign_red_today,
                shadowOf(((ImageView) todayCell(sign).findViewById(R.id.img_tv_toady)).getDrawable()).getCreatedFromResId());

        // A second tap the same day must leave the server's points at +10.
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(points + 10), field(post("user/usercenter", "user_id", userId), "points"));

        PointsChangeRecordListActivity record = Robolectric.buildActivity(PointsChangeRecordListActivity.class).setup().get();
        ListView rows = listOf(record);
        // Waits for at least one row past the headers. The first such row must be the sign-in
        // entry with +10 and the new total.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        String first = texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows));
        assertTrue(first, first.contains("每日签到") && first.contains("+10") && first.contains("积分：" + (points + 10)));
    }

    /** The shown month's cell for today. */
    static View todayCell(SignInListActivity sign) {
        // The device calendar's day of the month, matched against each cell's day text.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        List<View> found = new ArrayList<>();
        collectCells(sign.findViewById(R.id.cv_sign_in_list_days), today, found);
        for (View cell : found) {
            // Days from a neighbouring month can carry the same number. Only the cell whose today
            // marker is visible counts.
            if (cell.findViewById(R.id.img_tv_toady).getVisibility() == View.VISIBLE) {
                return cell;
            }
        }
        throw new AssertionError("no cell for today");
    }

    private static void collectCells(View view, String day, List<View> found) {
        TextView dayText = (TextView) view.findViewById(R.id.tv_day_of_month);
        // findViewById also matches the view itself, so the day text view is excluded. A cell must
        // hold the day text as a direct child. Matched cells are not searched further.
        if (view.getId() != R.id.tv_day_of_month && dayText != null && view instanceof ViewGroup
                && ((ViewGroup) view).indexOfChild(dayText) >= 0 && day.equals(dayText.getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), day, found);
            }
        }
    }

    @Test
    public void pointsRecordListsTheChanges() {
        login("13800000001");
        PointsChangeRecordListActivity record = Robolectric.buildActivity(PointsChangeRecordListActivity.class).setup().get();
        ListView rows = listOf(record);
        waitFor(() -> texts(record.getWindow().getDecorView()).contains("购物赠送"));
        String shown = "";
        // Joins every row between headers and footers, so the assertion can look for one row's
        // full text anywhere in it.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            shown += texts(rows.getAdapter().getView(i, null, rows));
        }
        assertTrue(shown, shown.contains("注册赠送 | 2026-03-02 09:12:00 | 积分：1000 | 新人礼 | +1000"));
    }

    /** A push as the push service delivers it to the app's receiver. */
    private static void push(String extra, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app. The looper is drained so the receiver has
        // run before the caller checks.
        app.sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(app.getPackageName()).putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog the last pushed message started, from outside any screen. */
    private static DiaLogActivity pushedDialog() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), started.getComponent().getClassName());
        // The dialog is started from outside any activity, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(DiaLogActivity.class, started).setup().get();
    }

    /** J37: the client id goes with the next login; a message opens the dialog; a forced logout leaves the guest. */
    @Test
    public void pushesReachTheDialogAndTheClientIdGoesWithLogin() {
        // A client id pushed before login must reach the server as the user's device_token.
        push("clientid", "cid-0007");
        login("13800000007");
        assertEquals("cid-0007", StubServer.userField("7", "device_token"));

        push("payload", "{\"title\":\"新订单\",\"content\":\"您有一笔新订单\",\"type\":\"1\"}");
        DiaLogActivity dialog = pushedDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("新订单 | 您有一笔新订单"));
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        // The sure view leaves this dialog open. Cancel closes it and keeps the user logged in.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(dialog.isFinishing() && UserUtils.isLogin(dialog));

        push("payload", "{\"title\":\"下线通知\",\"content\":\"您的账号已在其他设备登录\",\"type\":\"-1\"}");
        DiaLogActivity logout = pushedDialog();
        // A type "-1" message has logged the user out by the time its dialog shows. It offers no
        // cancel.
        assertFalse(UserUtils.isLogin(logout));
        assertFalse(logout.findViewById(R.id.tv_dialog_cancel).isShown());
        logout.findViewById(R.id.tv_dialog_sure).performClick();
        Intent next = shadowOf(logout).getNextStartedActivity();
        // Sure restarts the app with a cleared task and closes the dialog.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(logout.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Child 4 of the bottom radio group is the tab whose text is checked. After logout it
        // shows the logged-out text and not the account's name.
        find(main.getWindow().getDecorView(), RadioGroup.class).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("未登录") && !shown.contains("赵掌柜"));
    }
}
