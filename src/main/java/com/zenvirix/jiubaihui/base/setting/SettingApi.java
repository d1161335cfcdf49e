/*
 * Static helpers that each build a parameter map and return the raw response string of a
 * synchronous BaseDataManager request; callers run them off the UI thread.
 */
package com.zenvirix.jiubaihui.base.setting;

import com.zenvirix.jiubaihui.api.BaseDataManager;

import java.util.HashMap;
import java.util.Map;

public final class SettingApi {
	/**
	 * 推送设备
	 * @param device_token
	 * @return
	 */
	public static String updateDeviceState(String user_id,String device_token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("device_token", device_token);
		// This is the same device type value that getVersionInfo labels as Android.
		params.put("device_type", "1");
		return BaseDataManager.requestData("app.system/updatedevicestate", params);
	}

	/**
	 * 分享
	 * @param user_id
	 * @return
	 */
	public static String getShareSoft(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Callers parse the response; AboutUsActivity reads a code of 100 as success.
		return BaseDataManager.requestData("user/usersharesoft", params);
	}

	/**
	 * 最新版本信息
	 * @return result 中有 version_name、download_url、update_content
	 */
	public static String getVersionInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// device_type "1" 表示安卓
		params.put("device_type", "1");
		return BaseDataManager.requestData("app.system/versioninfo", params);
	}
}
