/*
 * Starts an Alipay payment off the main thread and reports the raw result string back through a
 * Handler. It can also check such a result string for the success status.
 */
package com.zenvirix.jiubaihui.base.account.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public final class AlipayUtils {

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread. The handler then
     * gets a message with what 10000 and the result string as obj, delivered on the handler's own
     * looper thread.
     */
    public static void pay2(final Activity activity, final Handler handler,
                            final String alipayInfo) {
        //支付宝支付
        Thread alipayThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //调用支付接口，获取支付结果
                String result = alipay.pay(alipayInfo, true);
                Message msg = new Message();
                msg.what = sdk_pay_flag;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        //启动支付线程
        alipayThread.start();
    }

    private static final int sdk_pay_flag = 10000;

    /**
     * Splits the content on ";", takes the first part that starts with "resultStatus=", and drops
     * the first and last characters of its value. For example, "resultStatus={9000};memo={}"
     * yields "9000" and so returns true. Empty input, or input with no such part, returns false.
     */
    public static boolean isPaySuccess(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String resultStatus = "";
        String[] resultArray = content.split(";");
        for (String resultInfo : resultArray) {
            if (resultInfo.startsWith("resultStatus=")) {
                String[] str = resultInfo.split("=");
                String strResult = str[1];
                resultStatus = strResult.substring(1, strResult.length() - 1);
                break;
            }
        }
        return resultStatus.equals("9000");
    }
}
