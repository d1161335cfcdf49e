package com.zenvirix.jiubaihui.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 微信分享结果回调页：把结果以本地广播发给分享页面，然后关闭
 * 成功 action_share_success，取消 action_share_cancel，其他 action_share_failed
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getWeixinAppId(this), false);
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
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            String action;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    action = "action_share_success";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    action = "action_share_cancel";
                    break;
                default:
                    action = "action_share_failed";
                    break;
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action));
        }
        finish();
    }

    /**
     * 读取 assets/share.json 中的微信 appId（与分享页相同），读不到时返回 null
     */
    static String getWeixinAppId(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("share.json");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            String appId = new JSONObject(outputStream.toString("UTF-8")).optString("weixin");
            return appId.length() == 0 ? null : appId;
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
