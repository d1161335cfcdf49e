/*
 * Robolectric tests for the image screens. In the goods gallery, a tap opens ImageBrowerActivity,
 * where the test flips pages and saves the big image, then compares the saved file's size with a
 * direct download. A second browser test saves a model with no image addresses and expects no
 * dialog left showing. The photo helper puts PNGs from the API server into the MediaStore. The
 * pick helper selects one of them in HHSelectPhotoActivity and returns the picker's result intent.
 * That result is fed back to the feedback screen, and to the shop-info screen, where a crop step
 * and a logo upload follow.
 */
package com.zenvirix.jiubaihui.shared;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.ImageBrowerActivity;
import com.zenvirix.jiubaihui.model.shops.ShopsGalleryModel;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.zenvirix.jiubaihui.base.setting.ui.FeedbackActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J71 image browser from the goods gallery, J72 photo picking and crop.
 */
public class ImagesTest extends AppTestBase {

    /** The shown TextView with exactly this text, or null. */
    static TextView textView(View view, String text) {
        // The search is depth-first in child order, so the first match in pre-order wins when
        // several views share the text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Callers click the result directly, so text that is not shown fails the test with a
        // NullPointerException.
        return null;
    }

    @Test
    public void galleryTapOpensTheBrowserWhichPagesAndSavesTheBigImage() throws Exception {
        Intent goodsIntent = new Intent().putExtra("goods_id", "1").putExtra("order_source", "1");
        ShopsGoodsInfoActivity goods = Robolectric.buildActivity(ShopsGoodsInfoActivity.class, goodsIntent).setup().get();
        waitForContent(() -> goods.getWindow().getDecorView());
        BannerView banner = (BannerView) goods.findViewById(R.id.banner_goods_info_gallery);
        // The gallery's pages are the children of the ViewPager inside the BannerView, and a page
        // is only clicked once one exists.
        ViewPager gallery = find(banner, ViewPager.class);
        waitFor(() -> gallery.getChildCount() > 0);
        gallery.getChildAt(0).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        assertEquals(ImageBrowerActivity.class.getName(), intent.getComponent().getClassName());
        // The goods has two gallery images, so the browser is told the list length is 2.
        assertEquals(2, intent.getIntExtra("flag_image_length", 0));
        // The -1 default would make the page checks below fail if the position extra were missing.
        int first = intent.getIntExtra("flag_image_position", -1);

        ImageBrowerActivity browser = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
        View page = browser.getWindow().getDecorView();
        // The indicator is one-based, "position/length": with first = 0 it reads "1/2".
        assertTrue(texts(page).contains((first + 1) + "/2"));
        // 1 - first always selects the other of the two pages, 0 to 1 or 1 to 0, and the indicator
        // becomes (2 - first)/2; with first = 0 that is "2/2".
        find(page, ViewPager.class).setCurrentItem(1 - first);
        assertTrue(texts(page).contains((2 - first) + "/2"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        textView(page, "保存").performClick();
        // String.valueOf turns a missing toast into "null", so the prefix check fails quietly
        // instead of throwing while waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成，已保存到"));
        // The saved file's path is whatever the toast shows after its fixed prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("下载完成，已保存到".length()));
        // This is the big-image address of the page now shown, index 1 - first in the list that
        // was sent to the browser.
        String big = ((HHSmallBigImageImp) ((List<?>) intent.getSerializableExtra("flag_image_list")).get(1 - first)).getBigImage();
        java.io.ByteArrayOutputStream expected = new java.io.ByteArrayOutputStream();
        // The same URL is downloaded directly, so the byte count can be compared with the saved
        // file's length.
        try (InputStream in = new URL(big).openStream()) {
            copy(in, expected);
        }
        assertEquals(expected.size(), saved.length());
    }

    @Test
    public void savingAnImageWithoutAddressesLeavesNoSpinner() {
        // A fresh ShopsGalleryModel has no image addresses set, so this save has nothing to
        // download.
        ArrayList<ShopsGalleryModel> images = new ArrayList<>(Arrays.asList(new ShopsGalleryModel()));
        Intent intent = new Intent().putExtra("flag_image_list", images).putExtra("flag_image_length", 1)
                .putExtra("flag_image_position", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageBrowerActivity browser = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
        textView(browser.getWindow().getDecorView(), "保存").performClick();
        // Idling runs the work the save tap posted to the main thread before the dialog state is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null);
        // A dialog was created for the save, and it must already be dismissed rather than left
        // spinning.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        // The loop stops at the first read that returns 0 or -1, copying the whole stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** A photo taken on the phone: a PNG the stand-in serves, saved to the media store; returns its path. */
    static String photo(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // The display name and MIME type form the MediaStore row that the picker will list.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The PNG's URL is built from the jiubaihui.api.url system property plus
        // img/<name>_400x300.png.
        try (InputStream in = new URL(System.getProperty("jiubaihui.api.url") + "img/" + name + "_400x300.png").openStream();
             OutputStream out = resolver.openOutputStream(uri)) {
            copy(in, out);
        }
        // The DATA column holds the file path behind the new row, and that path is what the picker
        // hands back.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Exactly one row is expected here, because the query is made by the URI of the row
            // just inserted.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Picks the photo at the index in the started picker and returns what it hands back. */
    private static Intent pick(Intent pickerIntent, List<String> gallery, int index) {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the picker could not read the MediaStore images.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        HHSelectPhotoActivity picker = Robolectric.buildActivity(HHSelectPhotoActivity.class, pickerIntent).setup().get();
        waitForContent(() -> picker.getWindow().getDecorView());
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // The grid must show exactly the photos this test put into the MediaStore.
        assertEquals(gallery.size(), grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(index);
        // The top-right button confirms the selection and finishes the picker with its result.
        picker.findViewById(R.id.hh_ll_top_more).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        // The result's "flag_result" list must hold only the selected item's path.
        assertEquals(Arrays.asList(grid.getAdapter().getItem(index)), picked.getStringArrayListExtra("flag_result"));
        return picked;
    }

    @Test
    public void feedbackPicksPhotosFromTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        GridView photos = (GridView) feedback.findViewById(R.id.gv_add_avtivities);
        // The first cell of the feedback grid opens the photo picker.
        shadowOf(photos).performItemClick(0);
        Intent pickerIntent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(HHSelectPhotoActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // The picker is started allowing up to 6 photos.
        assertEquals(6, pickerIntent.getIntExtra("flag_select_count", 0));

        // The photos are inserted after the picker intent is taken but before pick builds the
        // picker, so its grid lists both.
        List<String> gallery = Arrays.asList(photo("photo1"), photo("photo2"));
        Intent picked = pick(pickerIntent, gallery, 1);
        shadowOf(feedback).receiveResult(pickerIntent, Activity.RESULT_OK, picked);
        // After one picked photo comes back, the grid holds two cells.
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void shopLogoIsCroppedAndUploaded() throws Exception {
        // The merchant account is logged in first, so the logo upload is made as that user.
        login("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class,
                new Intent().putExtra("merchant_id", "1")).setup().get();
        waitForContent(() -> info.getWindow().getDecorView());
        info.findViewById(R.id.img_shop_info_logo).performClick();
        Intent pickerIntent = shadowOf(info).getNextStartedActivity();
        Intent picked = pick(pickerIntent, Arrays.asList(photo("logo")), 0);
        shadowOf(info).receiveResult(pickerIntent, Activity.RESULT_OK, picked);
        // A picked logo is not uploaded straight away: the screen first starts a crop activity.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the file the picker returned.
        assertEquals(picked.getStringArrayListExtra("flag_result").get(0), crop.getData().getPath());
        // The crop result is read from this EXTRA_OUTPUT file, so the test writes a 300x300 PNG
        // there itself before reporting success.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = new URL(System.getProperty("jiubaihui.api.url") + "img/cropped_300x300.png").openStream();
             OutputStream out = new java.io.FileOutputStream(output.getPath())) {
            copy(in, out);
        }
        // The result carries no data intent, so the screen must take the cropped image from the
        // output file.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's merchant record is fetched again to check that the logo now points at an
        // uploaded file.
        String logo = post("brand/merchantinfo", "merchant_id", "1")
                .getJSONObject("result").getString("merchant_logo");
        assertTrue(logo, logo.contains("/files/"));
    }
}
