/*
 * Takes payment for one order by account balance, Alipay or WeChat; the order number, amount and
 * pay mark come from the launching intent's "bundle" extra. For user types "0" and "1"
 * initOnCreate marks the page loaded at once, while onPageLoad fetches the balance and
 * pay-password flag. All network calls run on worker threads and hand their results back as
 * handler messages, which processHandlerMsg turns into UI changes. A balance payment needs the pay
 * password from the inherited password window. WeChat outcomes return as local broadcasts and
 * Alipay outcomes as handler message 10000; any success sets paid and finishes with RESULT_OK.
 */
package com.zenvirix.jiubaihui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.account.pay.AlipayUtils;
import com.zenvirix.jiubaihui.base.account.pay.WxPayHelper;
import com.zenvirix.jiubaihui.base.account.model.WxRechargeModel;
import com.zenvirix.jiubaihui.base.account.ui.PutInPswActivity;
import com.zenvirix.jiubaihui.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.jiubaihui.model.user.AccountUserFeesModel;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderListActivity;
import com.zenvirix.jiubaihui.utils.AppInstallUtils;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付界面
 */
@SuppressLint("InflateParams")
public class PayActivity extends PutInPswActivity implements View.OnClickListener {
	
	// 金额
	private TextView tvPayAmount;
	// 选项
	private CheckBox cbBalance, cbWechat,cbAlipay;
	// 确定
	private TextView tvSure;
	
	/**
	 * Listens through the local broadcast manager for the three meet_pay_state actions; it is
	 * registered in initValues and unregistered in onDestroy.
	 */
	private PayReceiver receiver;
	private LocalBroadcastManager broadcastManager;

	// 微信的返回实体类,用于生成微信支付
	private WxRechargeModel wxRechargeModel;
	
	/**
	 * Balance and pay-password flag from user/getuserfees; stays null unless that request returned
	 * code 100, and is read by the balance text, the balance check and onActivityResult.
	 */
	AccountUserFeesModel userFees;

	private LinearLayout llAlipayType;
	private TextView tvAlipay;
	
	/**
	 * Set just before finishing on success; while it is false the back key and the top back button
	 * always lead to the order list.
	 */
	private boolean paid=false;
	
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.pay);
		boolean result = false;
		if ("0".equals(UserUtils.getUserType(getPageContext()))
				|| "1".equals(UserUtils.getUserType(getPageContext()))) {
			// 不需要请求任何网络数据，设置加载完成
			changeLoadState(HHLoadState.SUCCESS);
			result = true;
		}
		return result;
	}

	@Override
	public void onPageLoad() {
		final String userId = UserUtils.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				String json = BaseDataManager.requestData("user/getuserfees", params);
				int code = JsonUtils.getJsonInt(json, "code");
				if (100 == code) {
					userFees = ModelParser.getModel(AccountUserFeesModel.class, json);
				}
				Message message = getNewHandlerMessage();
				message.what=0;
				message.arg1=code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_pay, null);
		// 金额
		tvPayAmount = (TextView) view.findViewById(R.id.tv_pay_pay_amount);
		// 选项
		cbBalance = (CheckBox) view.findViewById(R.id.cb_pay_blance);
		cbWechat = (CheckBox) view.findViewById(R.id.cb_pay_type_wechat);
		cbAlipay = (CheckBox) view.findViewById(R.id.cb_pay_type_alipay);
		// 确定
		tvSure = (TextView) view.findViewById(R.id.tv_pay_sure);
		
		llAlipayType = (LinearLayout) view.findViewById(R.id.ll_pay_type_alipay);
		tvAlipay = (TextView) view.findViewById(R.id.tv_pay_alipay);
		
		return view;
	}

	@Override
	public void initValues() {
		// The top back text is routed through onClick so it behaves like the hardware back key.
		getTopManager().getTopViewManager().getBackTextView().setOnClickListener(this);
		receiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("meet_pay_state_success");
		filter.addAction("meet_pay_state_cancel");
		filter.addAction("meet_pay_state_failed");
		broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		broadcastManager.registerReceiver(receiver, filter);

		// The bundle extra must be present; its "money" string fills the total-pay template, which
		// is rendered as HTML.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		String format = String.format(getString(R.string.total_pay),
				bundle.getString("money"));
		tvPayAmount.setText(Html.fromHtml(format));
		// Types "0", "1" and "2" hide the balance option (type "0" loads no fees). Every other
		// type shows it with the balance taken from userFees.
		if ("0".equals(UserUtils.getUserType(getPageContext()))
				|| "1".equals(UserUtils.getUserType(getPageContext()))
				|| "2".equals(UserUtils.getUserType(getPageContext()))) {
			cbBalance.setVisibility(View.GONE);
		} else {
			cbBalance.setText(String.format(getString(R.string.have_balance),
					userFees.getUser_fees()));
		}

	}

	@Override
	public void initListeners() {
		cbBalance.setOnClickListener(this);
		cbWechat.setOnClickListener(this);
		cbAlipay.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		llAlipayType.setOnClickListener(this);
	}

	/**
	 * 跳转到设置界面
	 */
	private void goToSetPayPassword() {
		// Request code 2 lets onActivityResult mark the pay password as set once the setup screen
		// returns RESULT_OK.
		Intent intent = new Intent(getPageContext(), PwdPaySetActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * 提交支付
	 * 
	 * @param payType 1余额 2支付宝 3微信
	 * @param pwd 支付密码,仅余额支付使用
	 */
	private void submitPayment(final String payType, final String pwd) {
		// Reads order_sn and mark (default 1) from the launch bundle, shows the progress dialog
		// and posts to hybridpaycashier on a worker thread; processHandlerMsg closes the dialog
		// when the result message arrives.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		final String orderSn = bundle.getString("order_sn");
		final int mark = bundle.getInt("mark", 1);
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.dealing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_sn", orderSn);
				params.put("pay_mark", mark+"");
				params.put("pay_type", payType);
				// Only a balance payment carries a real password, encrypted twice; Alipay and
				// WeChat pass the empty string through unchanged.
				if ("1".equals(payType)) {
					params.put("pay_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(pwd)));
				}else{
					params.put("pay_pwd", pwd);
				}
				
				String json = BaseDataManager.requestData(
						"hybridpaycashier", params);
				int code = JsonUtils.getJsonInt(json, "code");
				String msg = JsonUtils.getJsonString(json, "msg");
				// On code 100 a what 1 message carries the server hint and pay type, plus the
				// Alipay order string for type 2; for type 3 the parsed WeChat model is stored in
				// a field that the handler side reads later. Other codes go to
				// HandlerUtils.sendErrorMessage.
				if (100 == code) {
					Bundle b = new Bundle();
					b.putString("hint", msg);
					b.putString("pay_type", payType);
					if ("2".equals(payType)) {
						String alipyInfo = JsonUtils.getJsonNestedString(json, "result", "alipay_result");
						b.putString("alipyInfo", alipyInfo);
					}else if("3".equals(payType)){
						wxRechargeModel = ModelParser.getModel(WxRechargeModel.class,json);
					}
					Message message = getNewHandlerMessage();
					message.what=1;
					message.obj=b;
					sendHandlerMessage(message);
				}else{
					HandlerUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	// 输入完密码
	@Override
	protected final void onPasswordEntered(String password, PopupWindow window) {
		// 关闭弹窗
		window.dismiss();
		// Every entered password is submitted as a balance payment, type "1".
		submitPayment("1", password);
	}

	@Override
	protected final void onForgetPassword() {
		goToSetPayPassword();
	}

	// 设置成功,返回回来
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results act: 2 comes from goToSetPayPassword and flips the cached flag,
		// so the next confirm opens the password window without refetching; 3 opens password
		// setup.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 设置完支付密码
			case 2:
				userFees.setIs_set_pay_pwd("1");
				break;
			// 是否要设置密码
			case 3:
				goToSetPayPassword();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back is always consumed: it goes to the order list when returnToOrderList allows it and
		// otherwise does nothing, so it never simply closes this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnToOrderList();
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void returnToOrderList() {
		String from=getIntent().getStringExtra("from");
		// When launched with from "1", or before any successful payment, the order list opens on
		// tab 1 and this screen closes; when paid is true and from is not "1", nothing happens.
		if("1".equals(from) || !paid){
			// 返回到支付界面,点击返回回到 待付款页面
			Intent intent = new Intent(getPageContext(), UserOrderListActivity.class);
			intent.putExtra("position",1);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			returnToOrderList();
			break;
			
		// 余额支付
		case R.id.cb_pay_blance:
			// The three check boxes act as one radio group because every tap sets all three;
			// tvAlipay's right drawable mirrors the Alipay choice, since the whole Alipay row is
			// also clickable.
			cbBalance.setChecked(true);
			cbWechat.setChecked(false);
			cbAlipay.setChecked(false);
			
			tvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_no, 0);
			break;
		// 微信支付
		case R.id.cb_pay_type_wechat:
			cbBalance.setChecked(false);
			cbWechat.setChecked(true);
			cbAlipay.setChecked(false);
			
			tvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_no, 0);
			break;
		//支付宝支付
		case R.id.cb_pay_type_alipay:
		case R.id.ll_pay_type_alipay:
			cbBalance.setChecked(false);
			cbAlipay.setChecked(true);
			cbWechat.setChecked(false);

			tvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_yes, 0);
			break;
		//确定支付
		case R.id.tv_pay_sure:
			if (!cbBalance.isChecked() && !cbWechat.isChecked() && !cbAlipay.isChecked()) {
				// 选择充值类型
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.please_choose_recharge_type);
				return;
			}
			if (cbBalance.isChecked()) {
				Bundle bundle = getIntent().getBundleExtra("bundle");
				// Balance and amount are compared as doubles: a balance of "20.5" against money
				// "30" gives 20.5 < 30, so a toast shows and nothing is submitted.
				if(NumberUtils.toDouble(userFees.getUser_fees()) < NumberUtils.toDouble(bundle.getString("money"))){
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hint_choose_recharge_type);
					return;
				}
				// 跳到输入需支付的密码
				// 判断是否设置了支付密码
				if ("1".equals(userFees.getIs_set_pay_pwd())) {
					// 点击进来,弹窗
					showPswWindow();
				} else {
					// Without a pay password the user is asked to set one first; confirming opens
					// PwdPaySetActivity, and cancelling only closes the dialog.
					DialogUtils.showConfirmDialog(getPageContext(),
							getString(R.string.need_set_pay_password),
							new HHDialogListener() {
								@Override
								public void onClick(Dialog dialog,
										View view) {
									dialog.dismiss();
									// 跳到设置支付密码
									goToSetPayPassword();
								}
							}, new HHDialogListener() {
								@Override
								public void onClick(Dialog dialog,
										View view) {
									dialog.dismiss();
								}
							});
				}
			} else if (cbWechat.isChecked()) {
				// WeChat and Alipay payments are submitted only when their app is installed;
				// otherwise a toast asks the user to install it.
				if (AppInstallUtils.isWeChatInstalled(getPageContext())) {
					submitPayment("3", "");
				} else {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.please_install_first_wx);
				}

			} else {
				if (AppInstallUtils.isAlipayInstalled(getPageContext())) {
					submitPayment("2", "");
				} else {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.please_install_first_ali);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every handler message, including fee-load results, closes the progress dialog first.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 处理加载余额的结果
		case 0:
			switch (msg.arg1) {
			case 100:
				// 加载成功
				changeLoadState(HHLoadState.SUCCESS);
				// Only types "3" and "4" set the balance text here, once userFees has just been
				// loaded.
				if ("3".equals(UserUtils.getUserType(getPageContext())) ||
						"4".equals(UserUtils.getUserType(getPageContext()))) {
					// 显示余额
					cbBalance
							.setText(String.format(getString(R.string.have_balance),
									userFees.getUser_fees()));
				}
				break;
			case -1:
				// 请求接口失败
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				// 没有获取到数据
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		//处理提交支付的结果
		case 1:
			Bundle b = (Bundle) msg.obj;
			String payType = b.getString("pay_type");
			// Type 2 hands the server's Alipay string to AlipayUtils.pay2 together with this
			// handler, and type 3 starts WeChat Pay from the stored model. A balance payment is
			// already complete on the server, so it shows the hint and finishes with success.
			if ("2".equals(payType)) {
				AlipayUtils.pay2(this, getHandler(), b.getString("alipyInfo"));
			}else if("3".equals(payType)){
				if (wxRechargeModel != null) {
					WxPayHelper.getInstance(getPageContext());
					WxPayHelper.pay(getPageContext(), wxRechargeModel);
				}else{
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
				}
			}else{
				LoadingDialogs.getInstance().showToast(getPageContext(), b.getString("hint"));
				finishWithSuccess();
			}
			break;
		//错误信息
		case 100:
			// For error messages, code -1 adds a network-error toast before the server message in
			// obj is shown.
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				break;
			}
			LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
			break;
			
		// 支付宝支付结果
		case 10000:
			String json=(String)msg.obj;
			// The Alipay result arrives as a string in obj; only a successful result finishes, so
			// a cancelled or failed payment leaves the screen open.
			if(AlipayUtils.isPaySuccess(json)){
				finishWithSuccess();
			}
			break;
		}
	}

	private void finishWithSuccess() {
		paid=true;
		// RESULT_OK tells the calling screen that the order was paid.
		setResult(RESULT_OK);
		finish();
	}
	
	// 支付的广播
	private final class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered only for the three meet_pay_state actions, so the final branch handles
			// the failed action.
			LoadingDialogs.getInstance().dismissProgressDialog();
			if ("meet_pay_state_success".equals(intent.getAction())) {
				finishWithSuccess();
			} else if ("meet_pay_state_cancel".equals(intent.getAction())) {
				LoadingDialogs.getInstance().showToast(context, R.string.wx_pay_cancel);
			} else {
				LoadingDialogs.getInstance().showToast(context, R.string.wx_pay_fa);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null only if initValues never ran.
		if (null != receiver)
			broadcastManager.unregisterReceiver(receiver);
	}
}
