/*
 * Builds a QQ chat share request off the main thread and hands the actual SDK call to the
 * handler's thread. The title, summary, target link and app name come from the model. The image is
 * the model's URL when set; otherwise its thumbnail bitmap is written to a cache file. Status
 * codes reuse WechatShareTask's constants, and saveThumb is shared with QzoneShareTask.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.albetia.hhbaseutils.BitmapUtils;
import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import java.io.File;

/**
 * Shares the model's link to a QQ chat (run on a worker thread). The handler gets 2000 once the
 * request is handed to QQ and 2001 when it cannot be built; QQ's answer reaches the listener.
 */
public class QqShareTask implements Runnable {

    private final HHShareModel model;
    private final String appName;
    private final Tencent tencent;
    private final HHShareQQImp listener;
    private final Handler handler;

    public QqShareTask(HHShareModel model, String appName, Tencent tencent, HHShareQQImp listener, Handler handler) {
        this.model = model;
        this.appName = appName;
        this.tencent = tencent;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The listener supplies the activity used both for the thumbnail's cache directory and
            // for the later shareToQQ call.
            final Activity activity = listener.getActivity();
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, model.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, model.getDescription());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, model.getLinkUrl());
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
            // A remote image URL wins. Only when it is empty is the bitmap written locally, and if
            // that fails the request goes out with no image key at all.
            if (!TextUtils.isEmpty(model.getImageUrl())) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, model.getImageUrl());
            } else {
                String local = saveThumb(activity, model.getThumpBitmap());
                if (local != null) {
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, local);
                }
            }
            // The share call is posted rather than made here, so it runs on the handler's thread.
            // MSG_SENT is queued after it and only means the request was handed over, not that QQ
            // accepted it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tencent.shareToQQ(activity, params, listener);
                }
            });
            handler.sendEmptyMessage(WechatShareTask.MSG_SENT);
        } catch (Exception e) {
            // Any exception while building the bundle, for example from a null model or listener,
            // reports MSG_SEND_FAILED, and nothing is posted.
            handler.sendEmptyMessage(WechatShareTask.MSG_SEND_FAILED);
        }
    }

    /** Writes the thumbnail where QQ can read it; null without one. */
    static String saveThumb(Activity activity, Bitmap bitmap) {
        // A null bitmap or activity returns null before any file is touched, which callers treat
        // as having no image.
        if (bitmap == null || activity == null) {
            return null;
        }
        // The external cache is preferred, and the internal cache is used when external storage
        // gives no directory. Every call writes the same file name, so each share overwrites the
        // previous thumbnail.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String path = new File(dir, "hh_share_thumb.jpg").getAbsolutePath();
        // The path is returned only when BitmapUtils reports that the write succeeded.
        return BitmapUtils.saveBitmap(activity, bitmap, path) ? path : null;
    }
}
