/*
 * Base activity that puts up a full-screen six-digit password pad in a PopupWindow and hands the
 * finished input to its subclass. showPswWindow resets the typed input, inflates the pad, sizes
 * the six dot images and routes every key to onClick. Digit keys go through appendDigit, which
 * fills one dot per digit and calls onPasswordEntered with the input and the popup when the sixth
 * digit arrives. Subclasses that override onClick must call super.onClick so the pad keys still
 * work, and they decide when to dismiss the popup.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;

/**
 * 模拟键盘输入密码页面
 */
public abstract class PutInPswActivity extends HHBaseDataActivity implements View.OnClickListener{

	/**
	 * Created on the first showPswWindow and reused afterwards; each call replaces its content
	 * view with a freshly inflated pad.
	 */
	private PopupWindow popupWindow;
	/**
	 * Number of digits in pswInput, kept between 0 and 6; it selects which dot to fill or clear.
	 */
	private int pswLength = 0;
	private ImageView pswDot1;
	private ImageView pswDot2;
	private ImageView pswDot3;
	private ImageView pswDot4;
	private ImageView pswDot5;
	private ImageView pswDot6;
	private String pswInput = "";
	
	/**
	 * Must run before any pad key is handled, since onClick uses the popup and dot fields it sets
	 * up.
	 */
	protected final void showPswWindow(){
		pswInput = "";
		pswLength = 0;
		View pwdView = View.inflate(getPageContext(),R.layout.pwd_window_putin, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(pwdView);
		}
		TextView cancelText = (TextView) pwdView.findViewById(R.id.tv_putin_cancel);
		TextView psw1Text = (TextView) pwdView.findViewById(R.id.tv_psw_1);
		TextView psw2Text = (TextView) pwdView.findViewById(R.id.tv_psw_2);
		TextView psw3Text = (TextView) pwdView.findViewById(R.id.tv_psw_3);
		TextView psw4Text = (TextView) pwdView.findViewById(R.id.tv_psw_4);
		TextView psw5Text = (TextView) pwdView.findViewById(R.id.tv_psw_5);
		TextView psw6Text = (TextView) pwdView.findViewById(R.id.tv_psw_6);
		TextView psw7Text = (TextView) pwdView.findViewById(R.id.tv_psw_7);
		TextView psw8Text = (TextView) pwdView.findViewById(R.id.tv_psw_8);
		TextView psw9Text = (TextView) pwdView.findViewById(R.id.tv_psw_9);
		TextView psw0Text = (TextView) pwdView.findViewById(R.id.tv_psw_0);
		TextView findText = (TextView) pwdView.findViewById(R.id.tv_psw_find);
		pswDot1 = (ImageView) pwdView.findViewById(R.id.img_psw1);
		pswDot2 = (ImageView) pwdView.findViewById(R.id.img_psw2);
		pswDot3 = (ImageView) pwdView.findViewById(R.id.img_psw3);
		pswDot4 = (ImageView) pwdView.findViewById(R.id.img_psw4);
		pswDot5 = (ImageView) pwdView.findViewById(R.id.img_psw5);
		pswDot6 = (ImageView) pwdView.findViewById(R.id.img_psw6);
		// Each dot is a square of one sixth of the screen width minus 87 dp; for example, a 1080
		// px screen at density 3 gives (1080 - 261) / 6 = 136 px after integer division.
		int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 87.0F))/6;
		LayoutParams params = new LayoutParams(width,width);
		pswDot1.setLayoutParams(params);
		pswDot2.setLayoutParams(params);
		pswDot3.setLayoutParams(params);
		pswDot4.setLayoutParams(params);
		pswDot5.setLayoutParams(params);
		pswDot6.setLayoutParams(params);
		ImageView delImage = (ImageView) pwdView.findViewById(R.id.img_psw_del);
		cancelText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		psw1Text.setOnClickListener(this);
		psw2Text.setOnClickListener(this);
		psw3Text.setOnClickListener(this);
		psw4Text.setOnClickListener(this);
		psw5Text.setOnClickListener(this);
		psw6Text.setOnClickListener(this);
		psw7Text.setOnClickListener(this);
		psw8Text.setOnClickListener(this);
		psw9Text.setOnClickListener(this);
		psw0Text.setOnClickListener(this);
		delImage.setOnClickListener(this);
		findText.setOnClickListener(this);
		pswDot1 = (ImageView) pwdView.findViewById(R.id.img_psw1);
		
		popupWindow.setContentView(pwdView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored right below the base top bar with full width and height, so the pad covers the
		// page under the header.
		popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);
		popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_psw_1:
			appendDigit("1");
			break;
		case R.id.tv_psw_2:
			appendDigit("2");
			break;
		case R.id.tv_psw_3:
			appendDigit("3");
			break;
		case R.id.tv_psw_4:
			appendDigit("4");
			break;
		case R.id.tv_psw_5:
			appendDigit("5");
			break;
		case R.id.tv_psw_6:
			appendDigit("6");
			break;
		case R.id.tv_psw_7:
			appendDigit("7");
			break;
		case R.id.tv_psw_8:
			appendDigit("8");
			break;
		case R.id.tv_psw_9:
			appendDigit("9");
			break;
		case R.id.tv_psw_0:
			appendDigit("0");
			break;
		case R.id.tv_putin_cancel:
			popupWindow.dismiss();
			break;
		case R.id.tv_psw_find:
			onForgetPassword();
			break;
		case R.id.img_psw_del:
			// Clears the dot for the current length before the length goes down; for example, at
			// length 3 dot 3 is emptied, "123" becomes "12" and the length becomes 2.
			switch (pswLength) {
			case 1:
				pswDot1.setImageResource(0);
				break;
			case 2:
				pswDot2.setImageResource(0);
				break;
			case 3:
				pswDot3.setImageResource(0);
				break;
			case 4:
				pswDot4.setImageResource(0);
				break;
			case 5:
				pswDot5.setImageResource(0);
				break;
			case 6:
				pswDot6.setImageResource(0);
				break;
			}
			// At length 0 the delete key does nothing, so the substring call never sees an empty
			// input.
			if (pswLength > 0) {
				pswInput = pswInput.substring(0, pswInput.length()-1);
				pswLength--;
			}
			break;
		}
	}
	
	private void appendDigit(String num) {
		// Digits past six are ignored. Reaching length 6 hands the full input to
		// onPasswordEntered once.
		if (pswLength < 6) {
			// Once six digits are in, more keys are ignored until showPswWindow resets the input;
			// deleting one digit and typing again reaches six once more and calls
			// onPasswordEntered again.
			pswInput += num;
			pswLength++;
		} else {
			return;
		}
		
		switch (pswLength) {
		case 1:
			pswDot1.setImageResource(R.drawable.account_pwd_round);
			break;
		case 2:
			pswDot2.setImageResource(R.drawable.account_pwd_round);
			break;
		case 3:
			pswDot3.setImageResource(R.drawable.account_pwd_round);
			break;
		case 4:
			pswDot4.setImageResource(R.drawable.account_pwd_round);
			break;
		case 5:
			pswDot5.setImageResource(R.drawable.account_pwd_round);
			break;
		case 6:
			pswDot6.setImageResource(R.drawable.account_pwd_round);
			onPasswordEntered(pswInput, popupWindow);
			break;
		}
	}
	
	/**
	 * Receives the full six-digit string and the open popup; the subclass is responsible for
	 * dismissing it.
	 */
	protected abstract void onPasswordEntered(final String psw, final PopupWindow pw);

	/**
	 * Called from the pad's forgot-password key; the pad stays open.
	 */
	protected abstract void onForgetPassword();
}
