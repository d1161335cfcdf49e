/*
 * Handles each broadcast in two independent steps. First a non-empty client id is saved through
 * UserUtils; then a non-empty payload is parsed into a PushModel and DiaLogActivity is started
 * with it. Both extras may arrive in the same intent, and an intent carrying only a client id
 * stops after saving it.
 */
package com.zenvirix.jiubaihui.utils.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvirix.jiubaihui.ui.user.DiaLogActivity;
import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import org.json.JSONObject;

/**
 * The app's push client side (declared in the manifest): takes what the push service delivers
 * with ACTION. A client id (extra "clientid") is stored as the device token that login and
 * register send; a message (extra "payload", the JSON of a PushModel) is shown in DiaLogActivity.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.zenvirix.jiubaihui.action.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String clientId = intent.getStringExtra("clientid");
        if (!TextUtils.isEmpty(clientId)) {
            UserUtils.setUserInfo(context, "device_token", clientId);
        }
        String payload = intent.getStringExtra("payload");
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        // Missing keys become empty strings through optString, so only a payload that is not a
        // JSON object reaches the catch. There it is logged and dropped without opening anything.
        try {
            JSONObject json = new JSONObject(payload);
            PushModel model = new PushModel();
            model.setTitle(json.optString("title"));
            model.setContent(json.optString("content"));
            model.setType(json.optString("type"));
            Intent show = new Intent(context, DiaLogActivity.class);
            show.putExtra("model", model);
            // A receiver's context is not an Activity, so the new-task flag is required for
            // startActivity to succeed here.
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(show);
        } catch (Exception e) {
            LogUtils.i("PushReceiver", "bad payload: " + payload);
        }
    }
}
