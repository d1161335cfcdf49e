/*
 * Assembles a Weibo multi-message off the main thread and sends it from the handler's thread. The
 * text joins title, description and link with single spaces. The picture comes from ShareImages,
 * scaled to at most 720 px on its longer side. Unlike the Tencent tasks, the status is sent only
 * after sendRequest returns, so MSG_SENT here reflects the SDK's own result.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Posts the model to Weibo as text (title, description, link) with its picture (run on a worker
 * thread). The handler gets 2000 once Weibo took the post and 2001 when it could not be sent;
 * Weibo's answer reaches the activity (an IWeiboHandler.Response).
 */
public class SinaShareTask implements Runnable {

    /**
     * Longest side in pixels of the attached picture, passed to ShareImages.scaled.
     */
    private static final int IMAGE_SIZE = 720;

    private final HHShareModel model;
    private final String appKey;
    private final IWeiboShareAPI api;
    private final Activity activity;
    private final Handler handler;

    public SinaShareTask(HHShareModel model, String appKey, IWeiboShareAPI api, Activity activity, Handler handler) {
        this.model = model;
        this.appKey = appKey;
        this.api = api;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // An empty app key is reported straight away as a failure, before any message or image
            // work.
            if (TextUtils.isEmpty(appKey)) {
                handler.sendEmptyMessage(WechatShareTask.MSG_SEND_FAILED);
                return;
            }
            final WeiboMultiMessage message = new WeiboMultiMessage();
            TextObject text = new TextObject();
            StringBuilder builder = new StringBuilder();
            // Empty parts are skipped. A model with title "A", no description and link "u" yields
            // "A u"; a model with only a link yields just the link.
            append(builder, model.getTitle());
            append(builder, model.getDescription());
            append(builder, model.getLinkUrl());
            text.text = builder.toString();
            message.textObject = text;
            // This may download the image; when none is found the message goes out as text only.
            Bitmap image = ShareImages.modelImage(model);
            if (image != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(ShareImages.scaled(image, IMAGE_SIZE));
                message.imageObject = imageObject;
            }
            final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = message;
            // sendRequest runs on the handler's thread, and its boolean result picks MSG_SENT or
            // MSG_SEND_FAILED.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean sent = api.sendRequest(activity, request);
                    handler.sendEmptyMessage(sent ? WechatShareTask.MSG_SENT : WechatShareTask.MSG_SEND_FAILED);
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(WechatShareTask.MSG_SEND_FAILED);
        }
    }

    /**
     * Adds a space only when the part is non-empty and the builder already has text, so the result
     * never starts or ends with a space or has double spaces.
     */
    private static void append(StringBuilder builder, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(' ');
        }
        builder.append(part);
    }
}
