/*
 * Holds one shared WeChat API handle and one reusable pay request, both created by the first
 * getInstance call. getInstance must run before pay, because pay reads those static fields. pay
 * fills the request from a recharge model and sends it to WeChat, or shows a toast when the
 * installed client's supported API level is too low.
 */
package com.zenvirix.jiubaihui.base.account.pay;

import android.content.Context;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.model.WxRechargeModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class WxPayHelper {
    static PayReq payRequest;
    private static IWXAPI api;
    private static WxPayHelper instance;

    private WxPayHelper() {
    }

    /**
     * Later calls return the existing instance and ignore their context.
     */
    public static WxPayHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new WxPayHelper();
            api = WXAPIFactory.createWXAPI(mContext, null);
            payRequest = new PayReq();
        }
        return instance;
    }

    public static void pay(Context context, WxRechargeModel model) {
        // 微信客户端支持支付的最低版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        // The same request object is overwritten on each payment.
        if (isPaySupported) {
            payRequest.appId = model.getAppid();
            payRequest.partnerId = model.getPartnerid();
            payRequest.prepayId = model.getPrepayid();
            payRequest.packageValue = model.getPackageValue();
            payRequest.nonceStr = model.getNoncestr();
            payRequest.timeStamp = model.getTimestamp();
            payRequest.sign = model.getSign();
            api.sendReq(payRequest);
        } else {
            LoadingDialogs.getInstance().showToast(context, R.string.wx_pay_not_support);
        }
    }
}
