// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), and through the
// IWXAPI it makes, for the WeChat app itself: every share or pay request is answered with
// errCode -2 (cancelled) unless a test sets another code with setResponseErrCode (0 = done,
// -1 = failed, -2 = cancelled). The answer is delivered as WeChat does: by starting the app's
// <package>.wxapi.WXPayEntryActivity (pay) or <package>.wxapi.WXEntryActivity (share) with the
// response in the intent, where handleIntent reads it back. A paid request (errCode 0) is first
// reported to the backend's paynotify with its prepay_id, as the pay platform does.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.albetia.hhbaseutils.HttpUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static volatile int responseErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * The checkSignature argument is ignored in this stub, while the real WeChat SDK uses it to
     * check the signing certificate of the installed WeChat before it talks to that app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Test hook: the errCode of the answers to the following share and pay requests. */
    public static void setResponseErrCode(int errCode) {
        responseErrCode = errCode;
    }

    private static final class Api implements IWXAPI {

        /** A WeChat version that supports pay (at least 0x22000001). */
        private static final int SUPPORTED_API = 0x25000001;

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context.getApplicationContext();
            this.appId = appId;
        }

        /**
         * This always returns true, whatever the appId or whether WeChat is installed, unlike the
         * real SDK, which returns false when no valid WeChat is on the device.
         */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * This gives a fixed version even when WeChat is not installed, unlike the real SDK, which
         * reads it from the installed WeChat and gives 0 when there is none.
         */
        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        /**
         * This stub never checks isWXAppInstalled before it answers, unlike the real SDK, which
         * returns false when WeChat is not installed.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                return false;
            }
            BaseResp resp;
            String entry;
            if (req instanceof PayReq) {
                PayResp payResp = new PayResp();
                payResp.prepayId = ((PayReq) req).prepayId;
                payResp.extData = ((PayReq) req).extData;
                resp = payResp;
                if (responseErrCode == BaseResp.ErrCode.ERR_OK) {
                    Map<String, String> notify = new HashMap<>();
                    notify.put("prepay_id", payResp.prepayId);
                    notify.put("trade_status", "SUCCESS");
                    HttpUtils.post(System.getProperty("jiubaihui.api.url", "") + "paynotify", notify);
                }
                entry = "WXPayEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
                entry = "WXEntryActivity";
            } else {
                return false;
            }
            resp.errCode = responseErrCode;
            resp.transaction = req.transaction;
            resp.openId = req.openId;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            // WeChat answers through the system, which starts the entry page in the app as it runs now.
            final Context app = runningApp(context);
            String packageName = app.getPackageName();
            final Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi." + entry);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        app.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // The app has no entry activity, so the answer is lost as with WeChat.
                    }
                }
            });
            return true;
        }

        /** The app's running Application as the system sees it, else the context given at creation. */
        private static Context runningApp(Context fallback) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                return app instanceof Context ? (Context) app : fallback;
            } catch (Exception e) {
                return fallback;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle bundle = intent.getExtras();
            switch (bundle.getInt("_wxapi_command_type", 0)) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    handler.onResp(new PayResp(bundle));
                    return true;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    handler.onResp(new SendMessageToWX.Resp(bundle));
                    return true;
                default:
                    return false;
            }
        }
    }
}
