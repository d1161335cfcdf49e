/*
 * Reuses the WeChat callback flow for pay responses only, changing just the accepted command type
 * and the broadcast prefix.
 */
package com.zenvirix.jiubaihui.wxapi;

import com.tencent.mm.sdk.constants.ConstantsAPI;

/**
 * 微信支付结果回调页：把结果以本地广播发给支付页和充值页，然后关闭
 * 成功 meet_pay_state_success，取消 meet_pay_state_cancel，其他 meet_pay_state_failed
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    protected int getCommandType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    protected String getActionPrefix() {
        return "meet_pay_state_";
    }
}
