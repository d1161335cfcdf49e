// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    /**
     * Hands the request to "WeChat"; false when its arguments are incomplete. The answer arrives
     * later at the app's wxapi entry activity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the entry activity's intent and passes it to handler.onResp;
     * false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
