/*
 * Builds a WeChat webpage message from the model, sends it directly from the worker thread, and
 * reports the outcome through the handler. The moments flag chooses between a chat and the
 * timeline. The thumbnail is the model's image, scaled to 150 px and JPEG-compressed to fit
 * WeChat's size limit.
 */
package com.albetia.hhbaseutils.share;

import android.graphics.Bitmap;
import android.os.Handler;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Shares the model's link to a WeChat chat or to moments (run on a worker thread). The handler
 * gets 2000 when WeChat took the request and 2001 when it could not be sent; the share result
 * itself comes back from the app's wxapi entry activity.
 */
public class WechatShareTask implements Runnable {

    /**
     * Status codes sent as msg.what by every share task in this package.
     */
    public static final int MSG_SENT = 2000;
    public static final int MSG_SEND_FAILED = 2001;
    private static final int THUMB_SIZE = 150;

    private final HHShareModel model;
    private final boolean moments;
    private final IWXAPI api;
    private final Handler handler;

    public WechatShareTask(HHShareModel model, boolean moments, IWXAPI api, Handler handler) {
        this.model = model;
        this.moments = moments;
        this.api = api;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean sent;
        try {
            WXWebpageObject webpage = new WXWebpageObject(model.getLinkUrl());
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = model.getTitle();
            message.description = model.getDescription();
            Bitmap image = ShareImages.modelImage(model);
            if (image != null) {
                message.thumbData = thumbBytes(ShareImages.scaled(image, THUMB_SIZE));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            sent = api.sendReq(req);
        } catch (Exception e) {
            sent = false;
        }
        // Exactly one status message is sent per run, after sendReq returns or after an exception
        // is caught.
        handler.sendEmptyMessage(sent ? MSG_SENT : MSG_SEND_FAILED);
    }

    /** JPEG bytes under WeChat's 32 KB thumbnail limit. */
    private static byte[] thumbBytes(Bitmap bitmap) {
        // Quality starts at 90 and drops by 15 each pass (90, 75, 60, 45, 30, 15) while the bytes
        // exceed the limit. After the pass at 15, quality is 0 and the loop stops, returning the
        // last pass's bytes whatever their size.
        int quality = 90;
        byte[] data;
        do {
            // A fresh stream is used on each pass, so only the latest attempt's bytes are
            // measured.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 15;
        } while (data.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 10);
        return data;
    }
}
