/*
 * Shows a grid of share targets for a serialized HHShareModel passed in the "model" extra: WeChat
 * chat, WeChat Moments, QQ or QZone, and Sina Weibo. The app IDs come from the bundled share.json
 * asset. initValues must run before initListeners, because the click handlers use the SDK clients,
 * IDs and item list that initValues builds. Each tap starts a share task on a new thread, and the
 * task reports back through the activity's handler or through the QQ and Weibo callbacks. All
 * outcomes, whether they come from those callbacks or from local broadcasts, end in
 * handleShareResult, which shows a toast, sets RESULT_OK only on success and finishes the
 * activity.
 */
package com.zenvirix.jiubaihui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.albetia.hhbaseutils.InstallUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.hhbaseutils.adapter.HHShareExAdapter;
import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareIDModel;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.rippleview.MaterialRippleLayout;
import com.albetia.hhbaseutils.share.QqShareTask;
import com.albetia.hhbaseutils.share.QzoneShareTask;
import com.albetia.hhbaseutils.share.SinaShareTask;
import com.albetia.hhbaseutils.share.WechatShareTask;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.utils.AppInstallUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementing HHShareQQImp and IWeiboHandler.Response lets the share tasks, the Tencent SDK and
 * the Weibo SDK use this activity itself as their result listener.
 */
public class BaseShareActivity extends HHBaseActivity implements HHShareQQImp, IWeiboHandler.Response {

    private static final String logTag = HHShareActivity.class.getSimpleName();
    private HHShareIDModel shareIds;
    private GridView shareGrid;
    private MaterialRippleLayout cancelLayout;
    private Tencent tencent;
    private IWeiboShareAPI weiboApi;
    private HHShareModel shareModel;
    private IWXAPI wxApi;
    private List<HHShareItemInfo> shareItems;

    /**
     * Static, so it is shared by all instances and outlives any one of them; it holds -1 until the
     * first tap, then the last tapped grid position.
     */
    private static int clickedPosition = -1;

    private ShareResultReceiver shareResultReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    public View initView() {

        View view = View.inflate(getPageContext(), R.layout.hh_activity_base_share, null);
        shareGrid = (GridView) view.findViewById(R.id.gv_share);
        cancelLayout = (MaterialRippleLayout) view.findViewById(R.id.rv_cancel);

        return view;
    }

    @Override
    public void initValues() {
        // Removing the base top bar's children leaves the share sheet with no title bar.
        getBaseTopLayout().removeAllViews();

        AssetManager manager = getPageContext().getAssets();
        try {
            // A missing asset or malformed JSON throws into the catch below, which nulls shareIds
            // so the check after it closes the page.
            String jsonString = StreamUtils.readString(manager.open("share.json"));
            JSONObject object = new JSONObject(jsonString);
            shareIds = new HHShareIDModel();
            shareIds.setQq(object.optString("qq"));
            shareIds.setSina(object.optString("sina"));
            shareIds.setWeixin(object.optString("weixin"));
            shareIds.setQqName(object.optString("qq_name"));
        } catch (Exception e) {
            LogUtils.error(logTag, "getShareID", e);
            shareIds = null;
        }
        shareModel = (HHShareModel) getIntent().getSerializableExtra("model");
        // Without IDs or a model there is nothing to share, so the page closes and returns before
        // any SDK client is created.
        if (shareIds == null || shareModel == null) {
            LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_share_failed);
            finish();
            return;
        }
        Context context = getPageContext();

        // The WeChat and Weibo clients are registered with their app IDs here, before any share
        // task can use them; the Tencent instance is built from the QQ ID.
        wxApi = WXAPIFactory.createWXAPI(context, shareIds.getWeixin(), false);
        wxApi.registerApp(shareIds.getWeixin());
        tencent = Tencent.createInstance(shareIds.getQq(), context);
        weiboApi = WeiboShareSDK.createWeiboAPI(context, shareIds.getSina());
        weiboApi.registerApp();

        // The packaged share logo replaces the model's thumbnail only when decoding succeeds;
        // otherwise the model keeps whatever thumbnail it arrived with.
        Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        if (localBitmap != null) {
            shareModel.setThumpBitmap(localBitmap);
        }

        shareItems = new ArrayList<>();
        // Items are built only for types 0 and 1; any other value leaves shareItems empty, so the
        // grid shows no targets.
        int shareQQType = shareModel.getQqShareType();
        // 0: share to QQ, 1: share to QZone
        if (shareQQType == 0) {
            shareItems = new ArrayList<>();
            // The IDs 0 to 3 given to these items are the values the click switch dispatches on.
            // Slot 2 is QQ in this branch and QZone in the other.
            HHShareItemInfo wxInfo = new HHShareItemInfo(R.drawable.hh_share_wx, R.string.share_wx, 0, 0);
            HHShareItemInfo wxTimelineInfo = new HHShareItemInfo(R.drawable.hh_share_wx_timeline,
                    R.string.share_wx_timeline, 1, 1);
            HHShareItemInfo qqInfo = new HHShareItemInfo(R.drawable.hh_share_qq, R.string.share_qq, 2, 2);
            HHShareItemInfo wbSinaInfo = new HHShareItemInfo(R.drawable.hh_share_sina, R.string.share_sina, 3, 3);
            shareItems.add(wxInfo);
            shareItems.add(wxTimelineInfo);
            shareItems.add(qqInfo);
            shareItems.add(wbSinaInfo);
            // The displayed order is whatever HHShareItemInfo's comparison defines, not
            // necessarily the order in which items were added.
            Collections.sort(shareItems);
        } else if (shareQQType == 1) {
            shareItems = new ArrayList<>();
            HHShareItemInfo wxInfo = new HHShareItemInfo(R.drawable.hh_share_wx, R.string.share_wx, 0, 0);
            HHShareItemInfo wxTimelineInfo = new HHShareItemInfo(R.drawable.hh_share_wx_timeline,
                    R.string.share_wx_timeline, 1, 1);
            HHShareItemInfo qzoneInfo = new HHShareItemInfo(R.drawable.hh_share_qzone, R.string.share_qzone, 2,
                    2);
            HHShareItemInfo wbSinaInfo = new HHShareItemInfo(R.drawable.hh_share_sina, R.string.share_sina, 3, 3);
            shareItems.add(wxInfo);
            shareItems.add(wxTimelineInfo);
            shareItems.add(qzoneInfo);
            shareItems.add(wbSinaInfo);
            Collections.sort(shareItems);
        }
        HHShareExAdapter adapter = new HHShareExAdapter(this, shareItems);
        shareGrid.setAdapter(adapter);

        // Outcomes sent as local broadcasts with these three actions map to success, failure and
        // cancel; the receiver is unregistered in onDestroy.
        shareResultReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_share_cancel");
        filter.addAction("action_share_failed");
        filter.addAction("action_share_success");
        broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        broadcastManager.registerReceiver(shareResultReceiver, filter);

    }

    @Override
    public void initListeners() {
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shareItems directly because the adapter was built from this
                // same list.
                clickedPosition = position;
                HHShareItemInfo item = shareItems.get(position);
                switch (item.getId()) {
                    case 0:
                        shareWechat(shareModel, false);
                        break;
                    case 1:
                        shareWechat(shareModel, true);
                        break;
                    case 2:
                        // ID 2 stands for either QQ or QZone, so the model's type is checked again
                        // to pick the task. Only the QQ path checks that QQ is installed.
                        if (shareModel.getQqShareType() == 0) {
                            if (InstallUtils.isQqInstalled(getPageContext())) {
                                LoadingDialogs.getInstance().showProgressDialog(BaseShareActivity.this, R.string.hh_send_request_ing);
                                QqShareTask task = new QqShareTask(shareModel, shareIds.getQqName(), tencent,
                                        BaseShareActivity.this, getHandler());
                                new Thread(task).start();
                            } else {
                                LoadingDialogs.getInstance().showToast(getPageContext(),
                                        getString(R.string.hh_qq_uninstalled));
                            }
                        } else if (shareModel.getQqShareType() == 1) {
                            LoadingDialogs.getInstance().showProgressDialog(BaseShareActivity.this, R.string.hh_send_request_ing);
                            QzoneShareTask task = new QzoneShareTask(shareModel, shareIds.getQqName(), tencent,
                                    BaseShareActivity.this, getHandler());
                            new Thread(task).start();
                        }
                        break;
                    case 3:
                        // Weibo has no install check here; the task receives the Weibo client and
                        // this activity as its listener.
                        LoadingDialogs.getInstance().showProgressDialog(BaseShareActivity.this, R.string.hh_send_request_ing);
                        SinaShareTask shareTask = new SinaShareTask(shareModel, shareIds.getSina(), weiboApi,
                                BaseShareActivity.this, getHandler());
                        new Thread(shareTask).start();
                        break;
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are null when initValues returned early, so the guard stops unregistering a
        // receiver that was never registered.
        if (shareResultReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(shareResultReceiver);
        }
    }

    /**
     * isWxMoments true shares to Moments and false to a chat. When WeChat is missing, only a toast
     * is shown and the page stays open so another target can be picked.
     */
    private void shareWechat(HHShareModel shareModel, boolean isWxMoments) {
        if (AppInstallUtils.isWeChatInstalled(getPageContext())) {
            LoadingDialogs.getInstance().showProgressDialog(BaseShareActivity.this, R.string.hh_send_request_ing);
            WechatShareTask sendTask = new WechatShareTask(shareModel, isWxMoments, wxApi, getHandler());
            new Thread(sendTask).start();
        } else {
            LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.hh_wechat_uninstalled));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ and QZone share request codes
        if (requestCode == Tencent.REQUEST_QQ_SHARE || requestCode == Tencent.REQUEST_QZONE_SHARE) {
            // Forwarding the result to the Tencent SDK makes it call onComplete, onError or
            // onCancel on this activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Weibo's cancel (1) and fail (2) become handleShareResult's 2 and 1, because the two
     * numbering schemes are swapped. Any other code is ignored and the page stays open.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Weibo error codes: 0 ok, 1 cancelled, 2 failed
        switch (baseResp.errCode) {
            case 0:
                handleShareResult(0);
                break;
            case 1:
                handleShareResult(2);
                break;
            case 2:
                handleShareResult(1);
                break;
        }
    }

    /**
     * The QQ and QZone callbacks map straight onto handleShareResult's codes: complete 0, error 1,
     * cancel 2.
     */
    @Override
    public void onComplete(Object response) {
        handleShareResult(0);
    }

    @Override
    public void onError(UiError e) {
        handleShareResult(1);
    }

    @Override
    public void onCancel() {
        handleShareResult(2);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every handler message from a share task closes the progress dialog. Only 2001 shows a
        // failure toast, and the page stays open so the user can try again.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 2001:
                LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_send_request_failed);
                break;

        }
    }

    /**
     * @param result 0 success, 1 failed, 2 cancelled
     */
    protected final void handleShareResult(int result) {
        // For example, result 1 dismisses the dialog, shows the failed toast and finishes without
        // calling setResult, so the caller gets Android's default RESULT_CANCELED. Only 0 reports
        // RESULT_OK.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (result) {
            case 0:
                LoadingDialogs.getInstance().showToast(this, R.string.hh_share_success);
                setResult(RESULT_OK);
                break;
            case 1:
                LoadingDialogs.getInstance().showToast(this, R.string.hh_share_failed);
                break;
            case 2:
                LoadingDialogs.getInstance().showToast(this, R.string.hh_share_cancel);
                break;
        }
        finish();
    }

    /**
     * An inner, non-static class, so it can call the enclosing activity's handleShareResult;
     * actions other than the three it knows are ignored.
     */
    private final class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_share_success".equals(action)) {
                handleShareResult(0);
            } else if ("action_share_failed".equals(action)) {
                handleShareResult(1);
            } else if ("action_share_cancel".equals(action)) {
                handleShareResult(2);
            }
        }
    }

}
