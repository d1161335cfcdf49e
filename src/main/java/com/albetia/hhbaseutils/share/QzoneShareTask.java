/*
 * Builds a QZone image-and-text share request off the main thread, using the same fields as the QQ
 * chat task but passing the image as a list. The list holds at most one entry: the model's URL,
 * else the thumbnail saved by QqShareTask.saveThumb, else nothing. The SDK call is posted to the
 * handler, and the WechatShareTask status codes report progress.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares the model's link to QZone (run on a worker thread). The handler gets 2000 once the
 * request is handed to QQ and 2001 when it cannot be built; QQ's answer reaches the listener.
 */
public class QzoneShareTask implements Runnable {

    private final HHShareModel model;
    private final String appName;
    private final Tencent tencent;
    private final HHShareQQImp listener;
    private final Handler handler;

    public QzoneShareTask(HHShareModel model, String appName, Tencent tencent, HHShareQQImp listener, Handler handler) {
        this.model = model;
        this.appName = appName;
        this.tencent = tencent;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            final Activity activity = listener.getActivity();
            final Bundle params = new Bundle();
            // Only the type uses a QZone key name; title, summary, link and app name use the
            // SHARE_TO_QQ_ names as exposed on QzoneShare.
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, model.getTitle());
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, model.getDescription());
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, model.getLinkUrl());
            params.putString(QzoneShare.SHARE_TO_QQ_APP_NAME, appName);
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(model.getImageUrl())) {
                images.add(model.getImageUrl());
            } else {
                String local = QqShareTask.saveThumb(activity, model.getThumpBitmap());
                if (local != null) {
                    images.add(local);
                }
            }
            // The list is put even when empty, so this request always carries the image key,
            // unlike the QQ chat task, which leaves it out.
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            // Posting keeps shareToQzone on the handler's thread. MSG_SENT is queued right after,
            // so it arrives after the call has run but says nothing about the user's result, which
            // goes to the listener.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tencent.shareToQzone(activity, params, listener);
                }
            });
            handler.sendEmptyMessage(WechatShareTask.MSG_SENT);
        } catch (Exception e) {
            // A failure anywhere before posting sends this instead, and the SDK is never called.
            handler.sendEmptyMessage(WechatShareTask.MSG_SEND_FAILED);
        }
    }
}
