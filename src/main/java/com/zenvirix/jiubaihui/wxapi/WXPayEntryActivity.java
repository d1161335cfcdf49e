package com.zenvirix.jiubaihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把结果以本地广播发给支付页和充值页，然后关闭
 * 成功 meet_pay_state_success，取消 meet_pay_state_cancel，其他 meet_pay_state_failed
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.getWeixinAppId(this), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String action;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    action = "meet_pay_state_success";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    action = "meet_pay_state_cancel";
                    break;
                default:
                    action = "meet_pay_state_failed";
                    break;
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action));
        }
        finish();
    }
}
