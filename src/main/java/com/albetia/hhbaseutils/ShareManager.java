/*
 * Routes share requests to one of three places: the share panel activity, a dialog listing share
 * items, or one platform's SDK directly. A direct share reads the app ids from assets/share.json
 * and ends any earlier pending session. It then builds one ShareSession and a platform task, shows
 * a progress dialog and runs the task on a new thread. The task reports through the session's
 * main-thread handler, and the platform's answer reaches the same session through the QQ
 * callbacks, onWeiboResponse or local broadcasts, each ending in result. At most one session is
 * current at a time, held by the singleton.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareIDModel;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.QqShareTask;
import com.albetia.hhbaseutils.share.QzoneShareTask;
import com.albetia.hhbaseutils.share.SinaShareTask;
import com.albetia.hhbaseutils.share.WechatShareTask;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvirix.jiubaihui.base.BaseShareActivity;
import com.zenvirix.jiubaihui.utils.AppInstallUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Sharing. share(Activity, model) opens the share panel (BaseShareActivity, extra "model");
 * showShareWindow lists a page's own share items and reports the tapped item's id;
 * share(Activity, platform, model) shares straight to one platform (0 WeChat chat, 1 WeChat
 * moments, 2 QQ or QZone by the model's QQ share type, 3 Sina) with the app ids of
 * assets/share.json, and shows the result as a toast.
 */
public final class ShareManager {

    /**
     * Values for the platform argument of share(Activity, int, HHShareModel); the range check
     * there relies on them running from 0 to 3 without gaps.
     */
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_WECHAT_MOMENTS = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_SINA = 3;

    /**
     * Created lazily by getInstance; currentSession lives on this one instance, so all callers
     * share a single pending direct share.
     */
    private static ShareManager instance;

    /** The direct share waiting for its answer; a new one replaces it. */
    private ShareSession currentSession;

    private ShareManager() {
    }

    /**
     * synchronized so that two threads calling at first use cannot create two instances, each with
     * its own currentSession.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Opens the share panel for the model.
     */
    public void share(Activity activity, HHShareModel model) {
        if (activity == null || model == null) {
            return;
        }
        Intent intent = new Intent(activity, BaseShareActivity.class);
        intent.putExtra("model", model);
        activity.startActivity(intent);
    }

    /**
     * Shows the items (in their order) in a list; a tap closes it and passes the item's id on.
     */
    public void showShareWindow(Activity activity, HHShareModel model, HashMap<Integer, HHShareItemInfo> items,
                                final HHShareActivity.OnShareItemClickListener listener) {
        // A finishing activity cannot show a dialog window, so nothing is shown; a null or empty
        // map also shows nothing, and the listener is never called.
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }
        // Only the map's values are shown, ordered by HHShareItemInfo's natural ordering through
        // Collections.sort, not by the map keys.
        final List<HHShareItemInfo> list = new ArrayList<>(items.values());
        Collections.sort(list);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.hh_u_share_to)
                .setAdapter(new ShareItemAdapter(list), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // which is the row position in the same sorted list the adapter
                            // displays, so it picks the tapped item.
                            listener.onShareItemClick(list.get(which).getId());
                        }
                    }
                })
                .setNegativeButton(R.string.hh_u_cancel, null)
                .show();
    }

    /**
     * Shares the model to one platform; unknown platforms are ignored.
     */
    public void share(Activity activity, int platform, HHShareModel model) {
        if (activity == null || model == null) {
            return;
        }
        // A value outside 0..3 returns before the app ids are read, so no toast and no session
        // result.
        if (platform < PLATFORM_WECHAT || platform > PLATFORM_SINA) {
            return;
        }
        // A missing or unreadable share.json toasts the failure and starts nothing.
        HHShareIDModel ids = readShareIds(activity);
        if (ids == null) {
            LoadingDialogs.getInstance().showToast(activity, R.string.hh_share_failed);
            return;
        }
        // The earlier session is finished before any install check, so a share that then stops for
        // an uninstalled app still drops the previous one. A late answer to the old share then
        // finds it finished and is ignored.
        if (currentSession != null) {
            currentSession.finish();
        }
        Runnable task;
        switch (platform) {
            case PLATFORM_WECHAT:
            case PLATFORM_WECHAT_MOMENTS:
                if (!AppInstallUtils.isWeChatInstalled(activity)) {
                    LoadingDialogs.getInstance().showToast(activity, R.string.hh_wechat_uninstalled);
                    return;
                }
                // The weixin id both creates the API and registers the app with WeChat before the
                // task sends its request.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, ids.getWeixin(), false);
                api.registerApp(ids.getWeixin());
                currentSession = new ShareSession(activity);
                // Only WeChat sessions listen for local broadcasts, because WeChat's answer comes
                // back through the entry activity rather than through a callback object.
                currentSession.listenWechat();
                task = new WechatShareTask(model, platform == PLATFORM_WECHAT_MOMENTS, api, currentSession.handler);
                break;
            case PLATFORM_QQ:
                Tencent tencent = Tencent.createInstance(ids.getQq(), activity);
                // QQ share type 1 goes to QZone without the QQ install check; any other value
                // needs QQ installed. Both tasks get the session as their callback object, so its
                // onComplete, onError and onCancel report the outcome.
                if (model.getQqShareType() == 1) {
                    currentSession = new ShareSession(activity);
                    task = new QzoneShareTask(model, ids.getQqName(), tencent, currentSession, currentSession.handler);
                } else {
                    if (!InstallUtils.isQqInstalled(activity)) {
                        LoadingDialogs.getInstance().showToast(activity, R.string.hh_qq_uninstalled);
                        return;
                    }
                    currentSession = new ShareSession(activity);
                    task = new QqShareTask(model, ids.getQqName(), tencent, currentSession, currentSession.handler);
                }
                break;
            // After the range check only PLATFORM_SINA reaches here. Weibo's answer does not come
            // to the session directly; the sending page must pass it to onWeiboResponse.
            default:
                IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(activity, ids.getSina());
                weiboApi.registerApp();
                currentSession = new ShareSession(activity);
                task = new SinaShareTask(model, ids.getSina(), weiboApi, activity, currentSession.handler);
                break;
        }
        // The dialog is shown before the thread starts. The session's handler closes it when the
        // task posts sent or failed, and result closes it again when the answer arrives.
        LoadingDialogs.getInstance().showProgressDialog(activity, R.string.hh_send_request_ing);
        new Thread(task).start();
    }

    /**
     * Weibo's answer to the running direct share, handed on by the page that sent it.
     */
    public void onWeiboResponse(BaseResponse response) {
        // With no current session, because none was started or it already finished, the response
        // is dropped.
        if (currentSession != null) {
            currentSession.onResponse(response);
        }
    }

    /**
     * The share platforms' app ids from assets/share.json, or null when it cannot be read.
     */
    public static HHShareIDModel readShareIds(Context context) {
        // Any failure is caught and yields null: a missing asset, an IO error or malformed JSON.
        // Keys absent from the JSON become empty strings through optString instead of failing.
        try {
            JSONObject object = new JSONObject(StreamUtils.readString(context.getAssets().open("share.json")));
            HHShareIDModel ids = new HHShareIDModel();
            ids.setQq(object.optString("qq"));
            ids.setSina(object.optString("sina"));
            ids.setWeixin(object.optString("weixin"));
            ids.setQqName(object.optString("qq_name"));
            return ids;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One direct share: closes the progress dialog when the request is sent (2000) or failed
     * (2001), and toasts the answer that comes back from QQ, Weibo or the WeChat entry activity
     * (local broadcasts action_share_success / _failed / _cancel).
     */
    private final class ShareSession extends BroadcastReceiver implements HHShareQQImp, IWeiboHandler.Response {

        private final Activity activity;
        private final Context appContext;
        /**
         * True only between listenWechat and finish, so finish unregisters at most once and
         * non-WeChat sessions never unregister.
         */
        private boolean listening;
        /**
         * Once set, both the handler and result ignore everything, so a late or repeated answer
         * cannot toast twice.
         */
        private boolean finished;

        /**
         * Bound to the main looper, so the task thread can post to it while the dialog and toasts
         * run on the UI thread. Any message closes the progress dialog. Only the failed message
         * also toasts and ends the session; a sent message leaves it waiting for the platform's
         * answer.
         */
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (finished) {
                    return;
                }
                LoadingDialogs.getInstance().dismissProgressDialog();
                if (msg.what == WechatShareTask.MSG_SEND_FAILED) {
                    LoadingDialogs.getInstance().showToast(appContext, R.string.hh_send_request_failed);
                    finish();
                }
            }
        };

        ShareSession(Activity activity) {
            this.activity = activity;
            // Toasts and the receiver registration use the application context, which outlives the
            // activity.
            this.appContext = activity.getApplicationContext();
        }

        void listenWechat() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_share_success");
            filter.addAction("action_share_failed");
            filter.addAction("action_share_cancel");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(this, filter);
            listening = true;
        }

        /**
         * Marks the session done and unregisters the receiver if it was listening. It clears
         * currentSession only while that still points here, so finishing a replaced session never
         * clears its successor.
         */
        void finish() {
            finished = true;
            if (listening) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
                listening = false;
            }
            if (currentSession == this) {
                currentSession = null;
            }
        }

        /** @param result 0 success, 1 failed, 2 cancelled */
        private void result(int result) {
            if (finished) {
                return;
            }
            LoadingDialogs.getInstance().dismissProgressDialog();
            // Any value other than 0 or 1 counts as cancelled; for example 2 picks
            // hh_share_cancel.
            int text = result == 0 ? R.string.hh_share_success
                    : (result == 1 ? R.string.hh_share_failed : R.string.hh_share_cancel);
            LoadingDialogs.getInstance().showToast(appContext, text);
            finish();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions registered in listenWechat arrive here; any other action is
            // left without a result.
            String action = intent.getAction();
            if ("action_share_success".equals(action)) {
                result(0);
            } else if ("action_share_failed".equals(action)) {
                result(1);
            } else if ("action_share_cancel".equals(action)) {
                result(2);
            }
        }

        @Override
        public Activity getActivity() {
            // The QQ and QZone tasks receive this activity through HHShareQQImp.
            return activity;
        }

        @Override
        public void onComplete(Object response) {
            result(0);
        }

        @Override
        public void onError(UiError error) {
            result(1);
        }

        @Override
        public void onCancel() {
            result(2);
        }

        /** Weibo: 0 done, 1 cancelled, 2 failed. */
        @Override
        public void onResponse(BaseResponse response) {
            // For example errCode 2 is neither 0 nor 1, so result(1) toasts failure; errCode 1
            // maps to 2, cancelled.
            result(response.errCode == 0 ? 0 : (response.errCode == 1 ? 2 : 1));
        }
    }

    /**
     * Backs showShareWindow's list with the already sorted items; item ids are just positions.
     */
    private static final class ShareItemAdapter extends BaseAdapter {

        private final List<HHShareItemInfo> items;

        ShareItemAdapter(List<HHShareItemInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is cast straight to TextView, so the root of hh_u_item_share must be
            // a TextView; the icon is drawn at the left of the text.
            TextView view = (TextView) (convertView != null ? convertView
                    : View.inflate(parent.getContext(), R.layout.hh_u_item_share, null));
            HHShareItemInfo item = items.get(position);
            view.setText(item.getNameRes());
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            return view;
        }
    }
}
