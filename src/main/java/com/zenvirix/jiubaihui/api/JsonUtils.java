/*
 * Reads single values out of JSON response strings. Parse failures become fallback values rather
 * than exceptions: -1 for integers and "" for strings.
 */
package com.zenvirix.jiubaihui.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.JsonValues;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	public static int getJsonInt(String data, String key) {
		// -1 is returned for empty data, a missing key, or a value that is not an integer.
		// {"code":"12"} and {"code":12} both give 12, but {"code":12.5} gives -1 because the value
		// is parsed from its string form.
		int result = -1;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject object = new JSONObject(data);
				result = Integer.valueOf(object.getString(key));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 得到字符串中嵌套的字符串，出错时返回空字符串
	 */
	public static String getJsonNestedString(String result,String objectKey,String arrayKey) {
		String backData = "";
		// With arrayKey empty this returns the objectKey value itself. Otherwise that value must
		// itself be JSON object text: {"data":{"list":"x"}} with keys data and list gives "x". Any
		// failure, including a null or non-JSON result, gives "".
		try {
			backData = new JSONObject(result).getString(objectKey);
			if (TextUtils.isEmpty(arrayKey)) {
				backData = JsonValues.emptyIfNull(backData);
			} else {
				backData = JsonValues.emptyIfNull(new JSONObject(backData).getString(arrayKey));
			}
		} catch (Exception e) {
			e.printStackTrace();
			backData = "";
		}
		return backData;
	}

	/**
	 * 获得返回数据的字符串
	 */
	public static String getJsonString(String result,String key){
		String backData = "";
		if(!TextUtils.isEmpty(result)){
			try {
				// optString gives "" for a missing key instead of throwing, so only malformed JSON
				// reaches the catch.
				backData = new JSONObject(result).optString(key);
				if (TextUtils.isEmpty(backData))
					backData = "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return backData;
	}


}
