/*
 * Takes a recharge amount and a pay method, asks "addrecharge" on a worker thread to create the
 * order, then opens the chosen pay app. The worker stores the reply in payMessage, alipayResult or
 * wxRechargeModel and posts a what-0 message that carries the server code in arg1 and the pay type
 * in obj. processHandlerMsg reads those fields on the main thread to start Alipay through
 * AlipayUtils.pay2 or WeChat through WxPayHelper. Message 10000 is read as the Alipay outcome, and
 * the pay-state broadcasts reach PayStateReceiver, which is registered in initValues and
 * unregistered in onDestroy. Either kind of success sets RESULT_OK and closes the page.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.account.model.WxRechargeModel;
import com.zenvirix.jiubaihui.base.account.pay.AlipayUtils;
import com.zenvirix.jiubaihui.base.account.pay.WxPayHelper;
import com.zenvirix.jiubaihui.utils.AppInstallUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description：充值界面
 */
public class AccountRechargeActivity extends HHBaseActivity {

    /**
     * "1" means Alipay and "2" means WeChat; it is set again on each tap of the confirm button.
     */
    String payType = "";
    /**
     * Server msg from the last reply, kept only when the code is not -1, and shown for codes other
     * than -1 and 100.
     */
    String payMessage;

    private EditText amountEdit;
    private RadioGroup payTypeGroup;
    private RadioButton wechatPayRadio, alipayPayRadio;
    private TextView sureButton;
    private PayStateReceiver payStateReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * These two are written on the worker thread and read in processHandlerMsg after its message
     * arrives.
     */
    String alipayResult;
    WxRechargeModel wxRechargeModel;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.account_activity_recharge, null);
        amountEdit = (EditText) view.findViewById(R.id.et_recharge_money);
        payTypeGroup = (RadioGroup) view.findViewById(R.id.rg_recharge);
        wechatPayRadio = (RadioButton) view.findViewById(R.id.rb_recharge_wechat_pay);
        alipayPayRadio = (RadioButton) view.findViewById(R.id.rb_recharge_alipay_pay);
        sureButton = (TextView) view.findViewById(R.id.tv_recharge_sure);
        return view;
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.account_recharge);
        AppInstallUtils.setInputLimit(amountEdit, 10);
        broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        payStateReceiver = new PayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("meet_pay_state_success");
        filter.addAction("meet_pay_state_cancel");
        filter.addAction("meet_pay_state_failed");
        // Local broadcasts reach only receivers in this app process; PayStateReceiver treats the
        // three actions as success, cancel and failure.
        broadcastManager.registerReceiver(payStateReceiver, filter);
    }

    @Override
    public void initListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //owner id
                final String userId = UserUtils.getUserId(getPageContext());
                //money
                final String amount = amountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.recharge_hint);
                    return;
                } else if (NumberUtils.stringToFloat(amount, 0.0F) <= 0.0F) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.recharge_is_zero);
                    return;
                } else {
                    // Alipay is used only when its button is checked; otherwise, even when neither
                    // button is checked, WeChat is used.
                    if (alipayPayRadio.isChecked()) {
                        payType = "1";
                    } else {
                        payType = "2";
                    }
                    // The chosen app must be installed; if it is not, a toast is shown and no
                    // request is sent.
                    if ("1".equals(payType)) {
                        if (!AppInstallUtils.isAlipayInstalled(getPageContext())) {
                            LoadingDialogs.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang);
                            return;
                        }
                    } else if ("2".equals(payType)) {
                        if (!AppInstallUtils.isWeChatInstalled(getPageContext())) {
                            LoadingDialogs.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang_wechat);
                            return;
                        }
                    }
                    // The request and its reply keep the method of this tap, even if another tap
                    // changes payType meanwhile.
                    final String type = payType;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("pay_type", type);
                            params.put("user_id", userId);
                            params.put("recharge_amount", amount);
                            String result = BaseDataManager.requestData("addrecharge", params);
                            int code = JsonUtils.getJsonInt(result, "code");
                            // A code of -1 keeps the previous payMessage, and processHandlerMsg
                            // shows the network error for it instead.
                            if (code != -1) {
                                payMessage = JsonUtils.getJsonString(result, "msg");
                            }
                            // Pay data is parsed only on code 100; with any other code, an older
                            // alipayResult or wxRechargeModel stays but is not used.
                            if (code == 100) {
                                if ("1".equals(type)) {
                                    alipayResult = JsonUtils.getJsonNestedString(result, "result", "alipay_result");
                                } else if ("2".equals(type)) {
                                    wxRechargeModel = ModelParser.getModel("code", "result", WxRechargeModel.class, result);
                                }
                            }
                            Message msg = getHandler().obtainMessage();
                            msg.what = 0;
                            msg.arg1 = code;
                            msg.obj = type;
                            // The message is sent for every code, so the main thread hears about
                            // each request.
                            sendHandlerMessage(msg);
                        }
                    }).start();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null if initValues never ran, and the unregister is skipped then.
        if (payStateReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(payStateReceiver);
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    case 100:
                        // obj is the pay method the request was sent with.
                        switch ((String) msg.obj) {
                            case "1":
                                // pay2 is given this activity's handler, and processHandlerMsg
                                // treats message 10000 as the Alipay outcome.
                                AlipayUtils.pay2(this, getHandler(), alipayResult);
                                break;
                            case "2":
                                // Without a parsed model WeChat is not started, and the pay
                                // failure toast is shown instead.
                                if (wxRechargeModel != null) {
                                    // getInstance is called before the static pay call, and its
                                    // return value is not used.
                                    WxPayHelper.getInstance(getPageContext());
                                    WxPayHelper.pay(getPageContext(),wxRechargeModel);
                                } else {
                                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
                                }
                                break;
                        }
                        break;
                    default:
                        // For any code other than -1 and 100, the server's own msg is shown.
                        LoadingDialogs.getInstance().showToast(getPageContext(), payMessage);
                        break;
                }
                break;
            // Alipay result
            case 10000:
                // Only a success finishes the page with RESULT_OK; any other Alipay outcome leaves
                // it open.
                if (AlipayUtils.isPaySuccess((String) msg.obj)) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private final class PayStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LoadingDialogs.getInstance().dismissProgressDialog();
            // Success finishes with RESULT_OK, cancel shows a toast, and any other action, which
            // with this filter means the failed one, shows the failure toast.
            if ("meet_pay_state_success".equals(intent.getAction())) {
                AccountRechargeActivity.this.setResult(RESULT_OK);
                finish();
            } else if ("meet_pay_state_cancel".equals(intent.getAction())) {
                LoadingDialogs.getInstance().showToast(context, R.string.wx_pay_cancel);
            } else {
                LoadingDialogs.getInstance().showToast(context, R.string.wx_pay_fa);
            }
        }
    }
}
