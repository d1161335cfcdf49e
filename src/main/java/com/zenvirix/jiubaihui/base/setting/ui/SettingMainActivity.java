/*
 * Settings hub with entries for changing the login and payment passwords, feedback, about, cache
 * clearing and logout. initValues shows the current cache size, hides logout when no user is
 * logged in, and decides whether the payment-password entry is visible. onClick routes each entry.
 * The two password pages open only for a logged-in user; otherwise the login screen opens instead.
 * Logout passes through a confirm dialog and then UserUtils.logout, with logoutCallBack returning
 * the app to MainActivity in a fresh task. processHandlerMsg also holds a logout branch, keyed on
 * arg1, that clears the user, notifications and state and restarts MainActivity.
 */
package com.zenvirix.jiubaihui.base.setting.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.imp.BaseCallBack;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.CacheManager;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.cache.DiskCacheManager;

/**
 * 设置
 */
public class SettingMainActivity extends HHBaseActivity implements
		View.OnClickListener {
	/**
	 * 修改支付密码
	 */
	private TextView payPwdView;
	/**
	 * 修改登陆密码
	 */
	private TextView pwdView;
	/**
	 * 意见反馈
	 */
	private TextView feedbackView;
	/**
	 * 缓存的大小
	 */
	private TextView clearView;
	/**
	 * 关于我们
	 */
	private TextView aboutView;
	/**
	 * 退出登陆
	 */
	private TextView logoutView;
	/**
	 * 清除缓存的父类布局
	 */
	private LinearLayout clearLayout;
	/**
	 * Rebuilt each time logout is tapped, before the confirm dialog appears. The confirm listener
	 * therefore hands UserUtils.logout the current instance, whose callBack shows the success
	 * toast and restarts MainActivity with the task cleared.
	 */
	BaseCallBack logoutCallBack;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.setting_activity_main, null);
		payPwdView = (TextView) view.findViewById(R.id.tv_setting_pay_pwd);
		pwdView = (TextView) view.findViewById(R.id.tv_setting_pwd);
		feedbackView = (TextView) view.findViewById(R.id.tv_feedback);
		clearLayout = (LinearLayout) view
				.findViewById(R.id.ll_user_setting_clear);
		aboutView = (TextView) view.findViewById(R.id.tv_setting_about_we);
		logoutView = (TextView) view.findViewById(R.id.tv_login_off);
		clearView = (TextView) view.findViewById(R.id.tv_setting_clear);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.setting);
		// Shows the size of everything under StoragePaths.rootPath in clearView.
		CacheManager.getInstance().showCacheSize(
				StoragePaths.rootPath, clearView,
				getPageContext());
		// Login state is read once here, when values are initialised.
		if (!UserUtils.isLogin(getPageContext())) {
			logoutView.setVisibility(View.GONE);
		}
		// Comparing from the string literal means a null user type simply hides the entry instead
		// of throwing.
		if ("3".equals(UserUtils.getUserType(getPageContext()))|| "4".equals(UserUtils.getUserType(getPageContext()))) {// 仅用户类型为3或4时显示支付密码设置
			payPwdView.setVisibility(View.VISIBLE);
		} else {

			payPwdView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListeners() {
		payPwdView.setOnClickListener(this);
		pwdView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_pwd:
			// Login is checked at click time, so the password pages open only while UserUtils
			// reports a logged-in user, and the login screen opens otherwise.
			if (UserUtils.isLogin(getPageContext())) {
				startActivity(new Intent(getPageContext(),
						PwdLoginEditActivity.class));
			} else {
				startActivity(new Intent(getPageContext(),
						UserLoginActivity.class));
			}
			break;
		// A view set to GONE receives no clicks, so this branch runs only for user types that show
		// the entry.
		case R.id.tv_setting_pay_pwd:
			if (UserUtils.isLogin(getPageContext())) {
				startActivity(new Intent(getPageContext(),
						PwdPaySetActivity.class));
			} else {
				startActivity(new Intent(getPageContext(),
						UserLoginActivity.class));
			}
			break;
		case R.id.tv_setting_about_we:
			startActivity(new Intent(getPageContext(), AboutUsActivity.class));
			break;
		case R.id.tv_login_off:
			logoutCallBack = new BaseCallBack() {

				@Override
				public void callBack(Object obj) {
					LoadingDialogs.getInstance().showToast(getPageContext(),
							R.string.out_login_success);
					Intent intent = new Intent(getPageContext(),
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			};
			String quitLogin = getString(R.string.quit_login_out);
			// The confirm button dismisses the dialog, clears the local user, and then calls
			// UserUtils.logout; the cancel button only dismisses.
			DialogUtils.showConfirmDialog(getPageContext(), quitLogin,
					new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							UserUtils.clearUser(getPageContext());
							// Handler() with no arguments binds to the looper of the thread
							// running this listener.
							Handler handler = new Handler();
							UserUtils.logout(getPageContext(), logoutCallBack,handler);
						}
					}, new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.tv_feedback:// 意见反馈
			startActivity(new Intent(getPageContext(), FeedbackActivity.class));
			break;
		case R.id.ll_user_setting_clear:// 清除缓存
			// Clears the files under rootPath and refreshes the size shown in clearView, then
			// clears the disk cache as a separate step.
			CacheManager.getInstance().clearCache(
					StoragePaths.rootPath, clearView,
					getPageContext());
			// 清除磁盘缓存
			DiskCacheManager.getInstance().clearDiskCache(getPageContext());
			break;

		}

	}

	/**
	 * Switches on arg1 rather than what; only arg1 0 is handled, and any other value does nothing.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.arg1) {
		/* 退出登陆 */
		case 0:
			NotificationManager nm = (NotificationManager) getPageContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			LoadingDialogs.getInstance().showToast(getPageContext(),
					R.string.out_login_success);
			// NEW_TASK with CLEAR_TASK clears the activities already in the task, so Back cannot
			// return to this settings screen.
			Intent intent = new Intent(getPageContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

			Context pageContext = getPageContext();
			UserUtils.clearUser(pageContext);
			NotificationManager nms = (NotificationManager) pageContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 清除所有通知
			nms.cancelAll();
			// This runs after clearUser, so getUserState reads whatever state clearUser left
			// stored, and that value is passed together with "0".
			UserUtils.updateUserState("0",
					UserUtils.getUserState(pageContext));
			LoadingDialogs.getInstance().showToast(pageContext,
					R.string.out_login_success);
			Intent logoutIntent = new Intent(pageContext,
					MainActivity.class);
			logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// This start goes through pageContext with the same flags as the earlier intent, so
			// MainActivity again opens in a cleared task.
			pageContext.startActivity(logoutIntent);
			break;

		}

	}
}
