/*
 * Checks runtime permissions and asks, in a single request, only for those not yet granted.
 */
package com.albetia.hhbaseutils.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.albetia.hhbaseutils.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查和申请
 */
public final class HHPermissionManager {
	/** 申请权限时使用的请求码 */
	public static final int REQUEST_CODE = 9527;

	private HHPermissionManager() {
	}

	/**
	 * 检查权限,缺少的权限会向用户申请
	 * 
	 * @param activity 页面
	 * @param permissions 需要的权限
	 * @param deniedMessage 用户之前拒绝过时提示的文字
	 * @return true表示缺少权限(已经发起申请或者给出提示),调用者这次不能继续;false表示权限都有了
	 */
	public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, String deniedMessage) {
		if (activity == null || permissions == null) {
			// Null input counts as nothing missing, so callers carry on as if every permission
			// were granted.
			return false;
		}
		List<String> missing = new ArrayList<>();
		boolean deniedBefore = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
				// This returns true when the user denied the permission before without choosing
				// "don't ask again"; in that case the message is shown as well as the system
				// prompt.
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					deniedBefore = true;
				}
			}
		}
		if (missing.isEmpty()) {
			return false;
		}
		if (deniedBefore && !TextUtils.isEmpty(deniedMessage)) {
			LoadingDialogs.getInstance().showToast(activity, deniedMessage);
		}
		// The user's answer arrives later in the activity's onRequestPermissionsResult with
		// REQUEST_CODE; this method returns true at once.
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		return true;
	}
}
