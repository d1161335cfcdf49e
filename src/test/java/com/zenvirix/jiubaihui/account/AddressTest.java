/*
 * Drives the address list, the add and edit form and the three-level area chooser, and checks each
 * change against the stub backend. After a UI action, the address helper posts to the backend's
 * address list so the test can check what was stored, not just what the screen shows. chooseArea
 * walks a chooser the caller opened, waits for it to finish and hands its result back, so the add
 * form sees the chosen area as it would on a device. Each test logs in first, because the pages
 * read the logged-in user when they load.
 */
package com.zenvirix.jiubaihui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.address.model.UserAddressListModel;
import com.zenvirix.jiubaihui.base.address.ui.UserAddressAddActivity;
import com.zenvirix.jiubaihui.base.address.ui.UserAddressChooseAreaActivity;
import com.zenvirix.jiubaihui.base.address.ui.UserAddressListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J52 and J53: the address list, the add/edit page and the area chooser.
 */
public class AddressTest extends AccountTestBase {

    /** The user's addresses as the backend lists them. */
    private static JSONArray addresses(String userId) throws Exception {
        // Callers index into this array, for example element 0 after a default change, so they
        // depend on the order the backend returns.
        return post("user/getuseraddresslist", "user_id", userId).getJSONArray("result");
    }

    /** Walks the area chooser the caller opened, tapping the given names, and returns its result. */
    private static Intent chooseArea(Activity caller, String... names) {
        // The caller must have started the chooser with request code 1, which next asserts.
        UserAddressChooseAreaActivity area = start(UserAddressChooseAreaActivity.class,
                next(caller, UserAddressChooseAreaActivity.class, 1));
        for (String name : names) {
            // Each tap moves to the next layer, so every name is waited for on the list that layer
            // loads.
            tapRow(waitForRows(area, name), name);
        }
        // The chooser finishes itself after its last layer, and its result is only final then.
        waitFor(area::isFinishing);
        returnResult(caller, area);
        // The caller gets the chooser's result intent too, in case it wants to read the extras.
        return shadowOf(area).getResultIntent();
    }

    /** J52: set another default, delete after confirming, and choose an address for an order. */
    @Test
    public void addressListSetsDefaultDeletesAndChooses() throws Exception {
        login("13800000002");
        UserAddressListActivity page = start(UserAddressListActivity.class, new Intent());
        ListView list = waitForRows(page, "13900000002");
        // Makes the second address the default, and waits for the success toast from the backend
        // reply.
        clickForToast(rowView(list, "13900000002", R.id.tv_iuam_default), "设置成功");
        // After the change the backend lists address id "3" first.
        assertEquals("3", addresses("2").getJSONObject(0).getString("id"));
        // The list reloads in the new order, so the new default's row becomes the first child.
        waitFor(() -> texts(list(page).getChildAt(0)).contains("13900000002"));
        rowView(list(page), "13800000002", R.id.tv_address_del).performClick();
        confirm();
        // Both the toast and the removed row are waited for, since the reload can finish after the
        // toast.
        waitFor(() -> "删除成功".equals(toast()) && !texts(list(page)).contains("13800000002"));
        // Two addresses minus the deleted one leaves one in the backend.
        assertEquals(1, addresses("2").length());

        // The isChooseAddress extra turns the list into a picker: the edit, delete and default
        // controls are hidden and tapping a row returns it.
        UserAddressListActivity choose = start(UserAddressListActivity.class,
                new Intent().putExtra("isChooseAddress", true));
        ListView rows = waitForRows(choose, "13900000002");
        assertEquals(View.GONE, rowView(rows, "13900000002", R.id.ll_address_operation).getVisibility());
        tapRow(rows, "13900000002");
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The row's model comes back as a Serializable extra named "model".
        UserAddressListModel chosen = (UserAddressListModel) shadowOf(choose).getResultIntent().getSerializableExtra("model");
        assertEquals("3", chosen.getId());
    }

    /** J53: add an address with the area chooser from the list, then edit it. */
    @Test
    public void addAndEditAnAddress() throws Exception {
        login("13800000001");
        UserAddressListActivity list = start(UserAddressListActivity.class, new Intent());
        waitForRows(list, "13800000001");
        // The top-bar button opens the add page with request code 0; an edit opens it with request
        // code 1.
        click(list, R.id.hh_ll_top_more);
        UserAddressAddActivity add = start(UserAddressAddActivity.class, next(list, UserAddressAddActivity.class, 0));
        type(add, R.id.et_uaa_contact, "老王");
        type(add, R.id.et_uaa_tel, "13700000000");
        click(add, R.id.tv_uaa_area);
        chooseArea(add, "广东省", "广州市", "天河区");
        // The area field shows the three chosen names joined with no separator.
        assertEquals("广东省广州市天河区", text(add, R.id.tv_uaa_area));
        type(add, R.id.et_uaa_details_address, "体育西路1号");
        click(add, R.id.tv_uaa_default);
        click(add, R.id.tv_uaa_save);
        waitFor(add::isFinishing);
        // The toast is read only after the page finishes, since the page finishes after a
        // successful save.
        assertEquals("保存成功", toast());
        // Returning the result makes the list reload, so the new address appears.
        returnResult(list, add);
        waitForRows(list, "体育西路1号");
        // With the default tapped, the new address comes first in the backend's list, carrying
        // district_id "411" from the district chosen above.
        JSONObject added = addresses("1").getJSONObject(0);
        assertEquals("411", added.getString("district_id"));
        assertEquals("1", added.getString("is_default"));

        rowView(list(list), "体育西路1号", R.id.tv_address_edit).performClick();
        UserAddressAddActivity edit = start(UserAddressAddActivity.class, next(list, UserAddressAddActivity.class, 1));
        // Waits until the edit page has filled the field from the loaded address before typing, so
        // the loaded text does not overwrite the change.
        waitFor(() -> "体育西路1号".equals(text(edit, R.id.et_uaa_details_address)));
        type(edit, R.id.et_uaa_details_address, "体育西路2号");
        click(edit, R.id.tv_uaa_save);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        returnResult(list, edit);
        waitForRows(list, "体育西路2号");
    }

    /** The area chooser: three layers, a step back from the cache, and an early end on child_count "0". */
    @Test
    public void areaChooserWalksThreeLayersOrEndsEarly() {
        // Layer 1 with pid "1" starts the chooser at the province list.
        UserAddressChooseAreaActivity area = start(UserAddressChooseAreaActivity.class,
                new Intent().putExtra("layerId", 1).putExtra("pid", "1"));
        tapRow(waitForRows(area, "浙江省"), "浙江省");
        tapRow(waitForRows(area, "杭州市"), "杭州市");
        waitForRows(area, "西湖区");
        // Back from the district layer shows the city list again, so another city of the same
        // province can be tapped without choosing the province again.
        click(area, R.id.hh_tv_top_back);
        tapRow(waitForRows(area, "宁波市"), "宁波市");
        tapRow(waitForRows(area, "鄞州区"), "鄞州区");
        // A tap on a district ends the chooser at once, without waiting.
        assertTrue(area.isFinishing());
        Intent result = shadowOf(area).getResultIntent();
        // The six extras are joined with spaces in the order province, city, district, each as id
        // then name, so one comparison covers all of them.
        assertEquals("5 浙江省 52 宁波市 522 鄞州区", result.getStringExtra("provinceId") + " "
                + result.getStringExtra("provinceName") + " " + result.getStringExtra("cityId") + " "
                + result.getStringExtra("cityName") + " " + result.getStringExtra("districtId") + " "
                + result.getStringExtra("districtName"));

        UserAddressChooseAreaActivity early = start(UserAddressChooseAreaActivity.class,
                new Intent().putExtra("layerId", 1).putExtra("pid", "1"));
        tapRow(waitForRows(early, "广东省"), "广东省");
        // This city has no districts, so the chooser finishes after the second tap.
        tapRow(waitForRows(early, "东莞市"), "东莞市");
        assertTrue(early.isFinishing());
        result = shadowOf(early).getResultIntent();
        // The trailing space means districtId is an empty string; a missing extra would have
        // joined as "null".
        assertEquals("4 43 ", result.getStringExtra("provinceId") + " " + result.getStringExtra("cityId") + " "
                + result.getStringExtra("districtId"));
    }

    /** Back while the next layer is loading keeps the layer it steps back to. */
    @Test
    public void areaChooserBackDuringALoadShowsTheLayerBack() {
        UserAddressChooseAreaActivity area = start(UserAddressChooseAreaActivity.class,
                new Intent().putExtra("layerId", 1).putExtra("pid", "1"));
        tapRow(waitForRows(area, "浙江省"), "浙江省");
        click(area, R.id.hh_tv_top_back);
        // The wait runs for 1.5 seconds of wall-clock time, so the load started by the province
        // tap has time to finish before the list is read.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        String shown = texts(list(area));
        // The shown texts are the failure message, and the list must still be the provinces with
        // no city from the load that was cut off.
        assertTrue(shown, shown.contains("浙江省") && !shown.contains("杭州市"));
    }

    /** The address form's checks; a city without districts is saved with district "0". */
    @Test
    public void addressFormChecks() throws Exception {
        login("13800000004");
        UserAddressAddActivity add = start(UserAddressAddActivity.class, new Intent());
        // The checks fire one at a time, in the order contact, phone, phone format, area and
        // street address, each as the missing field's toast.
        clickForToast(add, R.id.tv_uaa_save, string(R.string.ua_contact_hint));
        type(add, R.id.et_uaa_contact, "李创始人");
        clickForToast(add, R.id.tv_uaa_save, string(R.string.ua_tel_hint));
        // Seven digits pass the empty check but fail the format check.
        type(add, R.id.et_uaa_tel, "1380000");
        clickForToast(add, R.id.tv_uaa_save, string(R.string.ua_tel_format_error));
        type(add, R.id.et_uaa_tel, "13800000004");
        clickForToast(add, R.id.tv_uaa_save, string(R.string.ua_area_hint));
        click(add, R.id.tv_uaa_area);
        // Only two names are given, because this city ends the chooser early.
        chooseArea(add, "广东省", "东莞市");
        clickForToast(add, R.id.tv_uaa_save, string(R.string.ua_details_address_hint));
        type(add, R.id.et_uaa_details_address, "东城街道8号");
        click(add, R.id.tv_uaa_save);
        waitFor(add::isFinishing);
        JSONArray rows = addresses("4");
        // The new address is the last row, since it is not made the default.
        JSONObject added = rows.getJSONObject(rows.length() - 1);
        // City 43 has no district layer, so the address is stored with district "0".
        assertEquals("43 0 东城街道8号", added.getString("city_id") + " " + added.getString("district_id") + " "
                + added.getString("address"));
    }
}
