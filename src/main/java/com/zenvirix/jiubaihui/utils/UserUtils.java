/*
 * Reads and writes two SharedPreferences files: the session file, which clearUser empties apart
 * from the remembered login and the push token, and the app file, which survives logout and holds
 * the splash path and the push state. logout runs clearUser, then updateUserState, then the
 * callback, in that order. getUserInfo(Context) is the only network call and blocks the caller.
 */
package com.zenvirix.jiubaihui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.base.AlbetiaApplication;
import com.zenvirix.jiubaihui.imp.BaseCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's data. Login (UserLoginActivity) and the user centre (UserCenterFragment)
 * copy every non-empty model field into the prefs file "AdPlatform" under the field's name; the
 * getters here read those keys back. The splash image path lives in a separate file,
 * "preference_file" (see saveInfo / getPreference).
 */
public final class UserUtils {

    /** Prefs file holding the session, written by login and the user centre. */
    public static final String USER_PREFS = "AdPlatform";
    /** Prefs file for app settings that outlive a session (splash image path). */
    public static final String APP_PREFS = "preference_file";

    /** Keys kept when the user is cleared: the remembered login and the push token. */
    private static final String[] KEPT_KEYS = {"login_name", "password", "device_token"};

    /**
     * Stored in APP_PREFS, not USER_PREFS, so clearUser never removes it.
     */
    private static final String KEY_USER_STATE = "user_push_state";

    private UserUtils() {
    }

    private static SharedPreferences userPrefs(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stored value of key in "AdPlatform", or "" when absent.
     */
    public static String getUserInfo(Context context, String key) {
        return userPrefs(context).getString(key, "");
    }

    /**
     * Stores value under key in "AdPlatform".
     */
    public static void setUserInfo(Context context, String key, String value) {
        // commit writes synchronously; a null value removes the key, after which getUserInfo
        // returns "".
        userPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * The logged-in user's id, or "0" when nobody is logged in.
     */
    public static String getUserId(Context context) {
        String userId = getUserInfo(context, "user_id");
        // An empty or missing id becomes "0"; isLogin relies on this sentinel.
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    /**
     * User type "1" normal, "2" VIP, "3" shopkeeper, "4" founder. Never null: when no type is
     * stored it is "1", the same default the user centre reads for this key.
     */
    public static String getUserType(Context context) {
        String userType = getUserInfo(context, "user_type");
        return TextUtils.isEmpty(userType) ? "1" : userType;
    }

    /**
     * True when a user id is stored.
     */
    public static boolean isLogin(Context context) {
        // A stored id of "0" also counts as logged out.
        return !"0".equals(getUserId(context));
    }

    /**
     * The phone number the user logs in with ("" when none is stored).
     */
    public static String getLoginName(Context context) {
        return getUserInfo(context, "login_name");
    }

    /**
     * The user's phone: "tel" from the user centre, else the login name.
     */
    public static String getUserPhone(Context context) {
        String tel = getUserInfo(context, "tel");
        // An empty tel falls back to login_name, and both missing give "".
        return TextUtils.isEmpty(tel) ? getLoginName(context) : tel;
    }

    /**
     * Push client id sent with login and register ("" until the push client stores one).
     */
    public static String getDeviceToken(Context context) {
        return getUserInfo(context, "device_token");
    }

    /**
     * Removes the session from "AdPlatform" (ids, type, cached user-centre figures) but keeps
     * login_name and password, so the login page can prefill them, and the device token.
     */
    public static void clearUser(Context context) {
        SharedPreferences preferences = userPrefs(context);
        Map<String, String> kept = new HashMap<String, String>();
        for (String key : KEPT_KEYS) {
            // Only keys that exist are remembered, so clearing never creates an empty login_name
            // or password.
            if (preferences.contains(key)) {
                kept.put(key, preferences.getString(key, ""));
            }
        }
        // clear is applied before the puts in the same commit, whatever the call order, so the
        // kept keys survive and the file is written once.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Map.Entry<String, String> entry : kept.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Ends the session: clears the user, marks the push state "0", then runs callBack on
     * handler's thread (or at once when handler is null).
     */
    public static void logout(Context context, final BaseCallBack callBack, Handler handler) {
        clearUser(context);
        // The previous state comes from APP_PREFS, which clearUser leaves untouched; e.g. "1" is
        // rewritten as "0", while "0" leaves the file alone.
        updateUserState("0", getUserState(context));
        if (callBack == null) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                callBack.callBack(null);
            }
        };
        // Posting lets a background caller have the callback run on the handler's thread; the
        // callback always receives null.
        if (handler != null) {
            handler.post(notify);
        } else {
            notify.run();
        }
    }

    /**
     * Push state of this device for the user ("1" bound, "0" off; "" when never set).
     */
    public static String getUserState(Context context) {
        // Read from APP_PREFS, so it keeps its value across logout.
        return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(KEY_USER_STATE, "");
    }

    /**
     * Records the push state. previousState is the value read before the change; the new state is
     * stored only when it differs.
     */
    public static void updateUserState(String state, String previousState) {
        Context context = AlbetiaApplication.getAppContext();
        // Uses the application context, not a passed one; with no app context, a null state or an
        // unchanged state, nothing is written.
        if (context == null || state == null || state.equals(previousState)) {
            return;
        }
        context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_STATE, state).commit();
    }

    /**
     * Stores an app setting in "preference_file" (outlives logout).
     */
    public static void saveInfo(Context context, String key, String value) {
        // A key of "user_push_state" here would overwrite the push state, which lives in the same
        // file.
        context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Reads an app setting from "preference_file" ("" when absent).
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Fetches the current user's balance info from the server and returns the raw reply
     * {code, msg, result{user_fees, is_set_pay_pwd, ...}} — the reply is the value to read.
     * Blocking: call it off the UI thread.
     */
    public static String getUserInfo(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUserId(context));
        // The request is made by BaseDataManager.requestData with user_id only; a user who is not
        // logged in sends "0".
        return BaseDataManager.requestData("user/getuserfees", params);
    }
}
