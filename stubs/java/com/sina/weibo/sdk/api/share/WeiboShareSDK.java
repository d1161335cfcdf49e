// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), and through the API
// it makes, for the Weibo app: a complete post is answered on the main thread to the sending
// activity (when it implements IWeiboHandler.Response) with errCode 1 (cancelled) unless a test
// sets another code with setResponseErrCode (0 = done, 1 = cancelled, 2 = failed).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class WeiboShareSDK {

    private static volatile int responseErrCode = 1;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    /** Test hook: the errCode of the answers to the following posts. */
    public static void setResponseErrCode(int errCode) {
        responseErrCode = errCode;
    }

    private static final class Api implements IWeiboShareAPI {

        private final String appKey;
        private boolean registered;

        Api(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean sendRequest(final Activity activity, BaseRequest request) {
            if (!registered || activity == null || request == null || !request.checkArgs()) {
                return false;
            }
            final SendMessageToWeiboResponse response = new SendMessageToWeiboResponse();
            response.errCode = responseErrCode;
            response.transaction = request.transaction;
            if (activity instanceof IWeiboHandler.Response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((IWeiboHandler.Response) activity).onResponse(response);
                    }
                });
            }
            return true;
        }
    }
}
