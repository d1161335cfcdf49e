// Stand-in for the QQ open SDK's Tencent client (com.tencent.tauth) together with the QQ app it
// talks to. shareToQQ / shareToQzone check the request and answer through the listener on the
// main thread, as QQ would after the user returns: cancelled by default; a test chooses another
// answer with setShareResult. onActivityResultData reads a result intent (request codes 10103 /
// 10104) for callers that forward onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** Answers for setShareResult, numbered like the share pages' results. */
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_CANCEL = 2;

    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";
    private static final String KEY_RESPONSE = "key_response";

    private static volatile int shareResult = RESULT_CANCEL;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Test hook: how the next QQ / QZone shares end (RESULT_COMPLETE, RESULT_ERROR or RESULT_CANCEL). */
    public static void setShareResult(int result) {
        shareResult = result;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, final IUiListener listener) {
        final int answer;
        if (TextUtils.isEmpty(appId) || activity == null || params == null
                || TextUtils.isEmpty(params.getString("targetUrl"))) {
            answer = -1;
        } else {
            answer = shareResult;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(answer, listener);
            }
        });
    }

    private static void deliver(int answer, IUiListener listener) {
        switch (answer) {
            case RESULT_COMPLETE:
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (Exception ignored) {
                }
                listener.onComplete(response);
                break;
            case RESULT_CANCEL:
                listener.onCancel();
                break;
            case -1:
                listener.onError(new UiError(-6, "参数错误", null));
                break;
            default:
                listener.onError(new UiError(-1, "分享失败", null));
                break;
        }
    }

    /**
     * Hands a QQ result intent to the listener; false for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), null));
            return true;
        }
        JSONObject response = new JSONObject();
        try {
            String text = data.getStringExtra(KEY_RESPONSE);
            if (text != null) {
                response = new JSONObject(text);
            }
        } catch (Exception ignored) {
        }
        listener.onComplete(response);
        return true;
    }
}
