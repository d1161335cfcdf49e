/*
 * Robolectric tests for the share panel, BaseShareActivity. The panel can be opened from the shop
 * detail page, from AboutUsActivity, or directly with an HHShareModel. Client presence is
 * simulated by registering package names with the shadow package manager. The outcome of each
 * share is set through static setters on WXAPIFactory, Tencent and WeiboShareSDK. A WeChat share
 * reports back by starting WXEntryActivity, which the test then builds. The panel must finish and
 * show a success, failure or cancelled toast.
 */
package com.zenvirix.jiubaihui.shared;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.BaseShareActivity;
import com.zenvirix.jiubaihui.base.setting.ui.AboutUsActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopDetailActivity;
import com.zenvirix.jiubaihui.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J70: the share panel, opened by a share button, shares through the stand-in clients and shows the result.
 */
public class ShareTest extends AppTestBase {

    /**
     * The share answers are static, so they are reset after every test; the about test relies on
     * the WeChat answer being back at its cancelled value.
     */
    @After
    public void answersBackToCancelled() {
        WXAPIFactory.setResponseErrCode(-2);
        Tencent.setShareResult(Tencent.RESULT_CANCEL);
        WeiboShareSDK.setResponseErrCode(1);
    }

    /**
     * A PackageInfo with just the package name is enough for the app to treat that client as
     * installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The qqShareType decides the third item: 0 gives QQ, 1 gives QQ空间, and 2 gives an empty grid.
     */
    private static BaseShareActivity openPanel(int qqShareType) {
        HHShareModel model = new HHShareModel();
        model.setTitle("玖佰汇");
        model.setDescription("好酒好茶");
        model.setLinkUrl(System.getProperty("jiubaihui.api.url") + "page/download");
        model.setQqShareType(qqShareType);
        return Robolectric.buildActivity(BaseShareActivity.class, new Intent().putExtra("model", model)).setup().get();
    }

    private static GridView grid(Activity panel) {
        return (GridView) panel.findViewById(R.id.gv_share);
    }

    @Test
    public void shopShareButtonOpensThePanelAndWechatReportsSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("merchant_id", "1").putExtra("true_name", "王店长");
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitForContent(() -> shop.getWindow().getDecorView());
        shop.findViewById(R.id.img_shop_detail_share).performClick();
        Intent share = shadowOf(shop).getNextStartedActivity();
        assertEquals(BaseShareActivity.class.getName(), share.getComponent().getClassName());

        BaseShareActivity panel = Robolectric.buildActivity(BaseShareActivity.class, share).setup().get();
        GridView grid = grid(panel);
        // The item order fixes the indices clicked below: 0 WeChat, 1 timeline, 2 QQ, 3 Weibo.
        assertTrue(texts(grid).startsWith("微信 | 朋友圈 | QQ | 新浪微博"));
        install("com.tencent.mm");
        // Response code 0 is the one this test pairs with the success toast.
        WXAPIFactory.setResponseErrCode(0);
        shadowOf(grid).performItemClick(0);
        // The WeChat answer comes back as a started WXEntryActivity, which must be built for the
        // result to reach the panel.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // On success the panel finishes and returns RESULT_OK to its caller.
        assertTrue(panel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
    }

    @Test
    public void panelItemsFollowTheQqShareTypeAndResultsShow() {
        BaseShareActivity qq = openPanel(0);
        // QQ is not installed yet, so the tap only shows the install prompt and the panel stays
        // open for the next tap.
        shadowOf(grid(qq)).performItemClick(2);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        Tencent.setShareResult(Tencent.RESULT_ERROR);
        shadowOf(grid(qq)).performItemClick(2);
        waitFor(qq::isFinishing);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        BaseShareActivity qzone = openPanel(1);
        assertTrue(texts(grid(qzone)).contains("QQ空间"));
        Tencent.setShareResult(Tencent.RESULT_CANCEL);
        shadowOf(grid(qzone)).performItemClick(2);
        waitFor(qzone::isFinishing);
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());

        BaseShareActivity sina = openPanel(0);
        WeiboShareSDK.setResponseErrCode(0);
        shadowOf(grid(sina)).performItemClick(3);
        waitFor(sina::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // With qqShareType 2 the grid has no items at all.
        assertEquals(0, grid(openPanel(2)).getAdapter().getCount());
    }

    @Test
    public void aboutShareButtonSharesToTheTimelineWithTheResultShown() {
        Application app = RuntimeEnvironment.getApplication();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        install("com.tencent.mm");
        about.findViewById(R.id.tv_about_share).performClick();
        // The About share button shows an alert dialog list rather than starting the panel
        // activity.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 is the timeline; the WeChat answer keeps the cancelled code that the @After
        // method restores, so the cancelled toast is expected.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
    }
}
