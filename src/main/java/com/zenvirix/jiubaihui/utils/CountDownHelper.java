/*
 * Starts a one-second CountDownTimer that locks a TextView, shows the seconds left and restores
 * the send-code text and clicks when time runs out.
 */
package com.zenvirix.jiubaihui.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenvirix.jiubaihui.R;

/**
 * 验证码按钮倒计时
 */
public final class CountDownHelper {

    private static CountDownHelper instance;

    public static CountDownHelper getInstance(){
        if(null == instance){
            instance = new CountDownHelper();
        }
        return instance;
    }

    /**
     * 开始倒计时
     * 这是一个异步函数，启动定时任务后会立即返回
     */
    public final void startCountDown(final TextView textView, int seconds, final Context context){
        // Each call starts a new timer; none is kept or cancelled here, and callbacks run on the
        // thread that created it.
        new CountDownTimer(seconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setClickable(false);
                // Integer division truncates, so 59,400 ms left shows as 59.
                String showCount = String.format(context.getString(R.string.get_code_latter),(millisUntilFinished / 1000));
                textView.setText(showCount);
            }

            @Override
            public void onFinish() {
                textView.setText(R.string.user_send_code);
                textView.setClickable(true);
            }
        }.start();
    }
}
