/*
 * Receives the WeChat SDK's callback intent, turns a response of the handled command type into a
 * local broadcast, and closes itself in every case. Subclasses reuse the whole flow by overriding
 * only getCommandType and getActionPrefix.
 */
package com.zenvirix.jiubaihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.model.HHShareIDModel;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享结果回调页：把结果以本地广播发给分享页面，然后关闭
 * 成功 action_share_success，取消 action_share_cancel，其他 action_share_failed
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与分享页相同，微信 appId 来自 assets/share.json
        HHShareIDModel ids = ShareManager.readShareIds(this);
        api = WXAPIFactory.createWXAPI(this, ids == null ? null : ids.getWeixin(), false);
        // When the SDK cannot handle the intent, no callback will follow, so the activity finishes
        // at once rather than staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that getIntent matches what was just handled when this
        // activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other command types send no broadcast but still close the page. ERR_OK maps
        // to success, user cancel maps to cancel, and any other code maps to failed; for example,
        // ERR_OK here yields "action_share_success".
        if (resp.getType() == getCommandType()) {
            String state;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    state = "success";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    state = "cancel";
                    break;
                default:
                    state = "failed";
                    break;
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getActionPrefix() + state));
        }
        finish();
    }

    /** 处理的微信回调类型 */
    protected int getCommandType() {
        return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
    }

    /** 结果广播的前缀，后接 success / cancel / failed */
    protected String getActionPrefix() {
        return "action_share_";
    }
}
