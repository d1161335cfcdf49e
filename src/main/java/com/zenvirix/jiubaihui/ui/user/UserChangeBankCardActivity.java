/*
 * Lets the user enter or change a bank card: card number, holder name, a bank name picked on a
 * separate list screen, and an SMS verify code. When the intent marks the card as bound,
 * onPageLoad fetches the current card on a worker thread and processHandlerMsg copies it into the
 * fields. Otherwise the page is marked loaded at once. Confirm checks the inputs and posts them
 * from a worker thread, and the reply either ends the page with the card number as its result or
 * shows a toast with the error. Every handler message first dismisses the progress dialog, and
 * both back paths open a dialog that asks before leaving.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerBankListModel;
import com.zenvirix.jiubaihui.base.account.ui.AccountManagerBankListActivity;
import com.zenvirix.jiubaihui.model.user.order.UserBankCardModel;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.VerifyCodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员中心绑定银行卡
 */
public class UserChangeBankCardActivity extends HHBaseDataActivity implements OnClickListener {
	private EditText verifyCodeEdit;
	private TextView sendVerifyCodeView, hintSmsView,sureView,bankNameView;
	private EditText bankNumEdit,userNameEdit;
	/**
	 * Written on the worker thread in onPageLoad and read on the main thread only after message 1
	 * arrives, so the handler sees the parsed card.
	 */
	UserBankCardModel bankCardModel;

	@Override
	public boolean initOnCreate() {
		// Returns true only when the is_bind extra is false or missing, after setting the load
		// state to SUCCESS itself; for a bound card it returns false and leaves the state alone.
		boolean skipLoading =false;
		boolean isBind = getIntent().getBooleanExtra("is_bind", false);
		if(!isBind){
			skipLoading = true;
			changeLoadState(HHLoadState.SUCCESS);
		}
		return skipLoading;
	}

	@Override
	public void onPageLoad() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The account id comes from the launching intent. Reply code 100 means success;
				// any other code marks the page FAILED and sends an error message carrying the
				// code instead of message 1.
				String userAccountId = getIntent().getStringExtra("user_account_id");
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_account_id", userAccountId);
				String json = BaseDataManager.requestData("user/useraccountinfo", params);
				int code = JsonUtils.getJsonInt(json, "code");
				if(100 == code){
					bankCardModel = ModelParser.getModel(UserBankCardModel.class, json);
					HandlerUtils.sendHandlerMessage(getHandler(), 1, code, "");
				}else{
					changeLoadState(HHLoadState.FAILED);
					HandlerUtils.sendErrorMessage(getHandler(), code, "");
				}
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_change_bank_card, null);
		verifyCodeEdit = (EditText) view.findViewById(R.id.et_acc_ver_code);
		sendVerifyCodeView = (TextView) view.findViewById(R.id.tv_acc_send_verify_code);
		bankNumEdit = (EditText) view.findViewById(R.id.et_account_bind_bank_num);
		userNameEdit = (EditText) view.findViewById(R.id.et_account_bind_user_name);
		hintSmsView = (TextView) view.findViewById(R.id.tv_account_bind_hint_sms);
		sureView = (TextView) view.findViewById(R.id.tv_account_bind_sure);
		bankNameView = (TextView) view.findViewById(R.id.tv_account_bank_name);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.set_bank_card);
		// 短信提示显示手机号后四位
		String userPhone = UserUtils.getUserInfo(getPageContext(), "login_name");
		String hintContent;
		// For a login name ending in 6789 the hint gets "6789"; a null name or one shorter than
		// four characters falls back to the string without digits.
		if(userPhone!=null&&userPhone.length()>=4){
			String lastFour = userPhone.substring(userPhone.length()-4, userPhone.length());
			hintContent = String.format(getPageContext().getString(R.string.account_add_sms_hint),lastFour);
		}else{
			hintContent = getString(R.string.account_add_sms_hint_loss_4);
		}
		hintSmsView.setText(hintContent);
		// The title bar's back text also goes through this activity's onClick, so it shows the
		// same dialog as the system back key.
		getTopManager().getTopViewManager().getBackTextView().setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		sendVerifyCodeView.setOnClickListener(this);
		sureView.setOnClickListener(this);
		bankNameView.setOnClickListener(this);
	}

	private void showCancelDialog(){
		// Confirm dismisses the dialog and finishes without setting a result; cancel only
		// dismisses it and keeps what was typed.
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_cancel), new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				finish();
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			showCancelDialog();
			break;
		case R.id.tv_acc_send_verify_code:
			VerifyCodeUtils.sendVerifyCode(getPageContext(), UserUtils.getUserId(getPageContext()), "23", sendVerifyCodeView);
			break;
		case R.id.tv_account_bank_name:
			// Request code 2 is matched in onActivityResult, which puts the chosen bank's name
			// into bankNameView. Apart from that, the bank name is set only from the loaded card.
			startActivityForResult(new Intent(getPageContext(), AccountManagerBankListActivity.class), 2);
			break;
		case R.id.tv_account_bind_sure:
			final String verifyCode = verifyCodeEdit.getText().toString().trim();
			final String bankNum = bankNumEdit.getText().toString().trim();
			final String userName = userNameEdit.getText().toString().trim();
			final String bankName = bankNameView.getText().toString().trim();
			// The checks run in a fixed order (verify code, card number, holder name, bank name),
			// and only the first empty one shows a toast; values are trimmed, so spaces alone
			// count as empty.
			if (TextUtils.isEmpty(verifyCode)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_code);
				return;
			}
			if (TextUtils.isEmpty(bankNum)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_bank_card_num);
				return;
			}
			if (TextUtils.isEmpty(userName)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.qsr_xing_ming);
				return;
			}
			if (TextUtils.isEmpty(bankName)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_bank_name);
				return;
			}
			String accountID = getIntent().getStringExtra("user_account_id");
			// An empty or missing account id is sent as "0", so the request always carries the
			// key.
			final String userAccountId = TextUtils.isEmpty(accountID)?"0":accountID;
			// This progress dialog is dismissed by whichever message the worker sends back,
			// because processHandlerMsg dismisses it first.
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String userId = UserUtils.getUserId(getPageContext());
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", userId);
					params.put("bank_name", bankName);
					params.put("verify_code", verifyCode);
					params.put("card_master", userName);
					params.put("user_account_id", userAccountId);
					params.put("user_account", bankNum);
					// user_account carries the card number and card_master the holder name; the
					// server's msg text goes into both the success and the error message for the
					// toast.
					String json = BaseDataManager.requestData("user/adduseraccountinfo", params);
					int code = JsonUtils.getJsonInt(json, "code");
					String msg = JsonUtils.getJsonString(json, "msg");
					if(100 == code){
						HandlerUtils.sendHandlerMessage(getHandler(), 0, code, msg);
					}else{
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == 2){
				if(data!=null){
					// The bank list returns its choice as a serialized AccountManagerBankListModel
					// under "model"; only its bank name is kept.
					AccountManagerBankListModel model = (AccountManagerBankListModel)data.getSerializableExtra("model");
					bankNameView.setText(model.getBank_name());
				}
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch(msg.what){
		case 0:
			// Success shows the server msg as a toast, then hands the trimmed card number back to
			// the caller under "content" with RESULT_OK and closes.
			LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
			Intent data = new Intent();
			data.putExtra("content", bankNumEdit.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
			break;
		case 1:
			// Message 1 comes only from onPageLoad's success path. A null model still shows the
			// page but leaves the fields empty.
			changeLoadState(HHLoadState.SUCCESS);
			if(bankCardModel!=null){
				bankNumEdit.setText(bankCardModel.getUser_account());
				userNameEdit.setText(bankCardModel.getCard_master());
				bankNameView.setText(bankCardModel.getBank_name());
			}
			break;
		case 100:
			// An arg1 of -1 shows the generic network error; any other code shows the text in obj
			// as a toast.
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;
		default:
			break;
		}
	}

}
