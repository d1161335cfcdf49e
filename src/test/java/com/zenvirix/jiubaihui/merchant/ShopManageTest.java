/*
 * Checks the merchant's shop management screens against the backend. It covers the detail page
 * with its goods and class pages, the per-class shelf grid, shelf paging after a failed request,
 * editing shop info through the text editor and the photo picker, and the QR card. Tests that
 * change data save the backend state first and restore it in finally: shelf tests put every saved
 * goods back on the shelf, and the info test writes back the old name and description. Started
 * screens are read from the activity's shadow in order, and their results are handed back by hand
 * with receiveResult, since Robolectric only records starts.
 */
package com.zenvirix.jiubaihui.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.bumptech.glide.request.GenericRequest;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.BaseShareActivity;
import com.zenvirix.jiubaihui.ui.merchant.GoodsUpAndDownListActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopCodeActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopDetailActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopInfoActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsClassActivity;
import com.zenvirix.jiubaihui.ui.user.UserEditNickActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J61-J64: the shop detail page (goods and classes, take down, share), shelves per class, the shop's info (logo with
 * crop, sign image, name, description) and its QR code card. Shelf changes use shop 2 (user 7), info edits shop 3
 * (user 8); both are put back.
 */
public class ShopManageTest extends MerchantTestBase {

    /**
     * The id must name a TextView in root; the cast fails for any other view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The detail screen intent carries the same two extras the dashboard was shown to send.
     */
    private static Intent detailIntent(String merchantId, String trueName) {
        return new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("merchant_id", merchantId)
                .putExtra("true_name", trueName);
    }

    /**
     * Finds the pager page by FragmentPagerAdapter's "android:switcher:" tag and passes it through
     * loaded. The page must already exist, so index 1 works only after its tab has been selected.
     */
    private static HHBaseDataFragment page(FragmentActivity screen, int pagerId, int index) {
        return loaded((HHBaseDataFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + index));
    }

    private static View row(ListView list, int index) {
        // Adds the header count so index 0 is the first data row, and builds a detached row from
        // the adapter instead of reading an on-screen child.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static Intent tap(Activity screen, int id, Class<?> next) {
        screen.findViewById(id).performClick();
        // Reads the start from the activity's own shadow, so the click must start something from
        // that screen.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    private static JSONArray shelf(String merchantId) throws Exception {
        // Lists the goods merchantgoodslist returns for the merchant; this serves both as the
        // saved state and for checking a single goods.
        return post("brand/merchantgoodslist", "merchant_id", merchantId).getJSONArray("result");
    }

    private static boolean onShelf(String merchantId, String goodsId) throws Exception {
        // Fetches the shelf anew on every call, so a wait that uses it sees the backend's current
        // state; goods are matched by goods_id as strings.
        JSONArray goods = shelf(merchantId);
        for (int i = 0; i < goods.length(); i++) {
            if (goodsId.equals(goods.getJSONObject(i).getString("goods_id"))) {
                return true;
            }
        }
        return false;
    }

    private static void putBack(String userId, JSONArray goods) throws Exception {
        // Sends shelves_type "1" for each saved goods, from last to first. Goods taken off during
        // the test come back, and goods never removed get the same request again.
        for (int i = goods.length() - 1; i >= 0; i--) {
            post("brand/goodsisshelves", "user_id", userId, "goods_id", goods.getJSONObject(i).getString("goods_id"), "shelves_type", "1");
        }
    }

    @Test
    public void shopDetailTakesDownGoodsAndClasses() throws Exception {
        login("13800000007");
        // The shelf is saved before any screen opens, so finally can restore every goods the taps
        // remove, even when an assertion fails halfway.
        JSONArray before = shelf("2");
        try {
            ShopDetailActivity detail = loaded(Robolectric.buildActivity(ShopDetailActivity.class, detailIntent("2", "赵德明"))
                    .setup().get());
            assertEquals("赵掌柜茶庄", text(detail.getWindow().getDecorView(), R.id.tv_shop_detail_name));
            // The shop label is the true_name extra followed by the shops string resource.
            assertEquals("赵德明" + detail.getString(R.string.shops), text(detail.getWindow().getDecorView(),
                    R.id.tv_shop_detail_shop_name));
            ListView goods = find(page(detail, R.id.vp_shop_detail, 0).getView(), ListView.class);
            // Page 0 must show one row per goods saved in before.
            waitFor(() -> rows(goods) == before.length());
            // Taking down the first goods must remove one row and lower merchantindex's
            // goods_count by one; for example, 5 goods become 4 on both.
            row(goods, 0).findViewById(R.id.img_item_goods_list_obtained).performClick();
            waitFor(() -> rows(goods) == before.length() - 1);
            JSONObject counts = post("brand/merchantindex", "user_id", "7").getJSONObject("result");
            assertEquals(String.valueOf(before.length() - 1), counts.getString("goods_count"));

            detail.findViewById(R.id.rb_shop_detail_brand).performClick();
            ListView classes = find(page(detail, R.id.vp_shop_detail, 1).getView(), ListView.class);
            // The class count is taken from the backend after the first take-down.
            int classCount = counts.getInt("class_count");
            waitFor(() -> rows(classes) == classCount);
            row(classes, 0).findViewById(R.id.img_item_brand_obtained).performClick();
            // Taking down the first class must remove that class and, with it, exactly one more
            // goods; for example, 5 goods go to 4 after the single take-down and to 3 after the
            // class.
            waitFor(() -> rows(classes) == classCount - 1 && rows(goods) == before.length() - 2);

            tap(detail, R.id.img_shop_detail_share, BaseShareActivity.class);
            // The QR entry and the name both open screens keyed by merchant_id "2".
            assertEquals("2", tap(detail, R.id.img_shop_detail_er_code, ShopCodeActivity.class).getStringExtra("merchant_id"));
            assertEquals("2", tap(detail, R.id.tv_shop_detail_name, ShopInfoActivity.class).getStringExtra("merchant_id"));
        } finally {
            putBack("7", before);
        }
    }

    @Test
    public void shelvesPutUpAndTakeDownPerClass() throws Exception {
        login("13800000007");
        JSONArray before = shelf("2");
        try {
            ShopDetailActivity detail = loaded(Robolectric.buildActivity(ShopDetailActivity.class, detailIntent("2", "赵德明"))
                    .setup().get());
            // The shelf icon opens the class grid, and clicking grid item 0 must open the shelf
            // list for merchant "2" and that class's class_id.
            Intent classesIntent = tap(detail, R.id.img_shop_detail_shelf, ShopsGoodsClassActivity.class);
            ShopsGoodsClassActivity classes = Robolectric.buildActivity(ShopsGoodsClassActivity.class, classesIntent).setup().get();
            waitFor(() -> find(classes.getWindow().getDecorView(), GridView.class).getAdapter().getCount() > 0);
            find(classes.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
            Intent shelfIntent = shadowOf(classes).getNextStartedActivity();
            assertEquals(GoodsUpAndDownListActivity.class.getName(), shelfIntent.getComponent().getClassName());
            assertEquals("2", shelfIntent.getStringExtra("merchant_id"));

            GoodsUpAndDownListActivity shelves = loaded(Robolectric.buildActivity(GoodsUpAndDownListActivity.class, shelfIntent)
                    .setup().get());
            ListView grid = find(shelves.getWindow().getDecorView(), ListView.class);
            // The list's adapter wraps a HHMultiItemRowListAdapter that packs several goods cells
            // into one row, so the first goods is child 0 of row 0.
            HHMultiItemRowListAdapter cells = (HHMultiItemRowListAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
            // The first goods of the chosen class, whose is_in_store gives its state before any
            // tap.
            JSONObject first = post("brand/goodslist", "merchant_id", "2", "class_id", shelfIntent.getStringExtra("class_id"))
                    .getJSONArray("result").getJSONObject(0);
            // each tap flips the goods between off and on the shelf, on the screen and in the shop
            for (int i = 0; i < 2; i++) {
                // inStore is the state before this pass. The != flips it on pass 1, so an
                // is_in_store of "1" gives true, then false, and any other value gives false, then
                // true.
                boolean inStore = "1".equals(first.getString("is_in_store")) != (i == 1);
                // The obtained icon must mark goods that are in store, and the shelf icon goods
                // that are not.
                assertEquals(inStore ? R.drawable.obtained : R.drawable.shelf, shelfIcon(cells, grid));
                ((ViewGroup) cells.getView(0, null, grid)).getChildAt(0).findViewById(R.id.tv_item_main_goods_shelf)
                        .performClick();
                // Each tap must flip both the backend shelf and the icon, so after the second pass
                // the goods is back in its starting state.
                waitFor(() -> onShelf("2", first.getString("goods_id")) != inStore
                        && shelfIcon(cells, grid) == (inStore ? R.drawable.shelf : R.drawable.obtained));
            }
        } finally {
            putBack("7", before);
        }
    }

    /** What Glide was last asked to show in the image view (its request's model). */
    private static Object shownImage(View image) throws Exception {
        // Reads the private model field of Glide's GenericRequest by reflection. The view's tag
        // must be that request, so the image must have been loaded through Glide.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(image.getTag());
    }

    /** Shop 2's shelves over all classes (class "0": 36 goods, pages of 30), once the first page shows. */
    private static GoodsUpAndDownListActivity allShelves() {
        // Class "0" asks for merchant 2's goods across all classes.
        GoodsUpAndDownListActivity shelves = loaded(Robolectric.buildActivity(GoodsUpAndDownListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsUpAndDownListActivity.class).putExtra("merchant_id", "2")
                        .putExtra("class_id", "0")).setup().get());
        // The first page is taken as shown at 15 rows: 30 goods at two cells per row.
        waitFor(() -> rows(find(shelves.getWindow().getDecorView(), ListView.class)) == 15);
        return shelves;
    }

    @Test
    public void shelvesKeepTheirRowsWhenALaterPageFails() {
        login("13800000007");
        GoodsUpAndDownListActivity shelves = allShelves();
        ListView list = find(shelves.getWindow().getDecorView(), ListView.class);
        // The configured API URL is saved and replaced with port 1 on the loopback host, so the
        // page request made while scrolling is expected to fail; finally restores it so later
        // requests reach the backend.
        String url = System.getProperty("jiubaihui.api.url");
        System.setProperty("jiubaihui.api.url", "http://127.0.0.1:1/");
        try {
            scrollToEnd(list);
            // The failure must show the network error string as a toast.
            waitFor(() -> shelves.getString(R.string.hh_net_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("jiubaihui.api.url", url);
        }
        // After a later page fails, there must be no load view and the 15 rows must stay, rather
        // than being replaced by an error state.
        assertNull(loadView(shelves.getWindow().getDecorView()));
        assertEquals(15, rows(list));
        // With the URL restored, scrolling again must load the remaining 6 goods: 36 goods at two
        // per row give 18 rows.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 18);
    }

    /** The shelf icon of the first goods cell, as its drawable's resource id. */
    private static int shelfIcon(HHMultiItemRowListAdapter cells, ListView grid) {
        // Row 0 is built anew and its first cell is used. The drawable read is index 2 of
        // getCompoundDrawables, the right one, identified by the resource id it was created from.
        TextView icon = (TextView) ((ViewGroup) cells.getView(0, null, grid)).getChildAt(0)
                .findViewById(R.id.tv_item_main_goods_shelf);
        return shadowOf(icon.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static File photo() throws Exception {
        // Each call writes a fresh 20 by 20 PNG to a new temp file, so the picked image and the
        // crop output are separate files.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the photo picker the screen started with the given photo. */
    private static void pick(Activity screen, File photo) {
        // The screen must have started the photo picker; it is answered with RESULT_OK and a
        // one-entry path list under flag_result.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(HHSelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    /** Edits a text field through UserEditNickActivity and hands its result back to the info page. */
    private static void editText(ShopInfoActivity info, int row, int type, String value) {
        // Tapping the row must start the editor with the row's type: 1 for the name and 2 for the
        // description, as the calls below pass.
        info.findViewById(row).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(type, edit.getIntExtra("type", 0));
        UserEditNickActivity editor = Robolectric.buildActivity(UserEditNickActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_edit_nick)).setText(value);
        editor.findViewById(R.id.tv_edit_nick_submit).performClick();
        // The editor finishes after submit, and only then are its result code and intent handed
        // back to the info page.
        waitFor(editor::isFinishing);
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void shopInfoEditsShowEverywhere() throws Exception {
        login("13800000008");
        // The old info is saved so finally can write the name and description back.
        JSONObject old = post("brand/obtainmerchantinfo", "merchant_id", "3").getJSONObject("result");
        try {
            ActivityController<ShopDetailActivity> detailScreen = Robolectric.buildActivity(ShopDetailActivity.class,
                    detailIntent("3", "钱多多")).setup();
            ShopDetailActivity detail = loaded(detailScreen.get());
            ShopInfoActivity info = loaded(Robolectric.buildActivity(ShopInfoActivity.class,
                    tap(detail, R.id.tv_shop_detail_name, ShopInfoActivity.class)).setup().get());
            View root = info.getWindow().getDecorView();
            assertEquals(old.getString("merchant_name"), text(root, R.id.tv_shop_info_shop_name));

            editText(info, R.id.ll_shop_info_name, 1, "钱老板新店");
            editText(info, R.id.ll_shop_info_desc, 2, "新简介：精酿与小食");
            // Both edits must already show on the info page, without reloading it.
            assertEquals("钱老板新店", text(root, R.id.tv_shop_info_shop_name));
            assertEquals("新简介：精酿与小食", text(root, R.id.tv_shop_info_shop_desc));

            // the logo is picked, cropped and uploaded; the sign image is uploaded as picked
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
            // The logo path goes through the picker, then a crop intent whose EXTRA_OUTPUT names
            // the file the info page reads afterwards.
            info.findViewById(R.id.img_shop_info_logo).performClick();
            pick(info, photo());
            Intent crop = shadowOf(info).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            // No crop app runs under Robolectric, so the test writes a PNG at the output path
            // itself and then reports RESULT_OK with no data.
            assertTrue(photo().renameTo(cropped));
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
            // The upload counts as done once the stored logo contains "/files/", and the view must
            // then show the cropped file's path through Glide.
            waitFor(() -> post("brand/obtainmerchantinfo", "merchant_id", "3").getJSONObject("result")
                    .getString("merchant_logo").contains("/files/"));
            waitFor(() -> cropped.getPath().equals(shownImage(info.findViewById(R.id.img_shop_info_logo))));
            // The sign image gets no crop step; the picked photo is uploaded as it is.
            info.findViewById(R.id.img_shop_info_trick).performClick();
            pick(info, photo());
            waitFor(() -> post("brand/obtainmerchantinfo", "merchant_id", "3").getJSONObject("result")
                    .getString("merchant_signimg").contains("/files/"));

            // the new name shows again on the detail page, the dashboard and the QR card
            detailScreen.pause().resume();
            waitFor(() -> "钱老板新店".equals(text(detail.getWindow().getDecorView(), R.id.tv_shop_detail_name)));
            assertEquals("钱老板新店", post("brand/merchantindex", "user_id", "8").getJSONObject("result").getString("merchant_name"));
            assertEquals("钱老板新店", post("brand/merchantqrcodeinfo", "merchant_id", "3").getJSONObject("result")
                    .getString("merchant_name"));
        } finally {
            // Edit type "2" restores the name and type "3" the description, matching the editor
            // types 1 and 2 used above.
            post("brand/editmerchantinfo", "merchant_id", "3", "taxt_type", "2", "taxt_value", old.getString("merchant_name"));
            post("brand/editmerchantinfo", "merchant_id", "3", "taxt_type", "3", "taxt_value", old.getString("merchant_desc"));
        }
    }

    @Test
    public void qrCardSavesAndShares() {
        login("13800000003");
        ShopCodeActivity card = loaded(Robolectric.buildActivity(ShopCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopCodeActivity.class).putExtra("merchant_id", "1")).setup().get());
        assertEquals("王店长的酒坊", text(card.getWindow().getDecorView(), R.id.tv_shop_share_name));
        // The top bar's more layout holds the card's actions: the second-to-last saves the image
        // and the last one shares it.
        ViewGroup actions = (ViewGroup) ((com.albetia.hhbaseutils.topbar.DefaultTopBar) card.getTopManager().getTopViewManager())
                .getMoreLayout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        actions.getChildAt(actions.getChildCount() - 2).performClick();
        // The save must produce a toast starting with the saved-image prefix; the toast text
        // doubles as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        // The card's share panel must offer four choices, one fewer than the share screen's panel.
        assertEquals(4, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }
}
