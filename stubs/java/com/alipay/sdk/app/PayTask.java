// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app) together with the Alipay app: pay
// answers "cancelled" (resultStatus 6001) unless a test sets another status with
// setResultStatus ("9000" = paid, "4000" = failed, "6001" = cancelled). A paid order is reported
// to the order's notify_url, as the pay platform does.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import com.albetia.hhbaseutils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    /**
     * The activity is ignored here, while the Alipay SDK's PayTask uses it to open the Alipay app
     * or its web checkout; this stub never shows any payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the following payments. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Blocking call (run it off the UI thread). An empty order string fails with 4001.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = TextUtils.isEmpty(orderInfo) ? "4001" : resultStatus;
        String memo;
        switch (status) {
            case "9000":
                memo = "";
                break;
            case "6001":
                memo = "用户取消";
                break;
            case "4001":
                memo = "订单参数错误";
                break;
            default:
                memo = "支付失败";
                break;
        }
        if ("9000".equals(status)) {
            Map<String, String> notify = new HashMap<>();
            for (String part : orderInfo.split("&")) {
                String[] pair = part.split("=", 2);
                if (pair.length == 2 && ("notify_url".equals(pair[0]) || "out_trade_no".equals(pair[0]))) {
                    notify.put(pair[0], pair[1]);
                }
            }
            notify.put("trade_status", "TRADE_SUCCESS");
            HttpUtils.post(notify.remove("notify_url"), notify);
        }
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
