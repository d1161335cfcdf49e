/*
 * Sends a request for a verification code and drives the "get code" button through it.
 * sendVerifyCode checks the input on the calling thread, disables the button and shows a progress
 * dialog. It then calls VerifyCodeApi on a new thread and posts the parsed code and msg back to
 * the main looper. There the dialog is dismissed and the button either starts a countdown through
 * CountDownHelper or becomes clickable again. It must be called from the UI thread, because it
 * touches views before the thread starts.
 */
package com.zenvirix.jiubaihui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.VerifyCodeApi;

/**
 * 获取验证码：请求服务器发送验证码，成功后按钮开始倒计时
 */
public final class VerifyCodeUtils {

    /** 倒计时秒数 */
    private static final int COUNT_DOWN_SECONDS = 120;

    private VerifyCodeUtils() {
    }

    /**
     * 发送验证码
     *
     * @param context  上下文
     * @param userTel  手机号；类型 22（支付密码）和 23（银行卡）传的是用户id
     * @param operType 操作类型：1 注册，3 找回密码，4 修改手机号，21 添加账号，22 支付密码，23 银行卡
     * @param codeView 获取验证码按钮，成功后倒计时
     */
    public static void sendVerifyCode(final Context context, final String userTel, final String operType,
                                      final TextView codeView) {
        if (TextUtils.isEmpty(userTel)) {
            LoadingDialogs.getInstance().showToast(context, R.string.input_phone_num);
            return;
        }
        // For types 22 and 23 the value is a user id, so the 11-character length check is skipped.
        // For example, operType "22" with "1057" passes, while operType "1" with "1380013" shows
        // the invalid-phone toast.
        boolean byUserId = "22".equals(operType) || "23".equals(operType);
        if (!byUserId && userTel.length() != 11) {
            LoadingDialogs.getInstance().showToast(context, R.string.input_true_phone);
            return;
        }
        // The button is disabled before the request so repeated taps cannot start parallel
        // requests. Only the failure branch below makes it clickable again; on success it is left
        // to the countdown.
        codeView.setClickable(false);
        LoadingDialogs.getInstance().showProgressDialog(context, R.string.hh_loading);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = VerifyCodeApi.getVerifyCode(userTel, operType);
                final int code = JsonUtils.getJsonInt(result, "code");
                final String msg = JsonUtils.getJsonString(result, "msg");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.getInstance().dismissProgressDialog();
                        if (100 == code) {
                            if (!TextUtils.isEmpty(msg)) {
                                LoadingDialogs.getInstance().showToast(context, msg);
                            }
                            CountDownHelper.getInstance().startCountDown(codeView, COUNT_DOWN_SECONDS, context);
                        } else {
                            codeView.setClickable(true);
                            // Code -1 or an empty msg falls back to the generic network-error
                            // text, so the user never sees a blank toast.
                            if (-1 == code || TextUtils.isEmpty(msg)) {
                                LoadingDialogs.getInstance().showToast(context, R.string.hh_net_error);
                            } else {
                                LoadingDialogs.getInstance().showToast(context, msg);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
