package com.zenvirix.jiubaihui.base.address;

import com.zenvirix.jiubaihui.api.BaseDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址相关接口
 */
public final class AddressApi {

	/**
	 * Every request goes to the "user/" path with the method name appended exactly as given, so
	 * each name here must match the server's name character for character.
	 */
	private static String request(String methodName, Map<String, String> params) {
		return BaseDataManager.requestData("user/" + methodName, params);
	}

	/**
	 * 获取地址列表
	 * 
	 * @Title: getAddressList
	 * @param userId
	 *            用户ID
	 */
	public static String getAddressList(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		// Returns the raw response text; callers read "code" and "msg" from it themselves.
		return request("getuseraddresslist", params);
	}

	/**
	 * 编辑修改地址
	 * 
	 * @Title: editAddress
	 * @param addressId
	 *            地址ID
	 * @param userId
	 *            用户ID
	 * @param contacts
	 *            联系人
	 * @param phone
	 *            电话
	 * @param provinceId
	 *            省份ID
	 * @param cityId
	 *            城市ID
	 * @param areaId
	 *            县ID
	 * @param address
	 *            详细地址
	 * @param isDefault
	 *            是否是默认地址
	 */
	public static String editAddress(String addressId, String userId,
			String contacts, String phone, String provinceId, String cityId,
			String areaId, String address, boolean isDefault) {
		Map<String, String> params = new HashMap<String, String>();
		// The address is identified by "id"; delete, set-default and detail requests use the same
		// key.
		params.put("id", addressId);
		params.put("user_id", userId);
		// The server receives the flag as "1" or "0", not "true"/"false"; the list adapter and the
		// edit page read it back the same way.
		params.put("is_default", isDefault ? "1" : "0");
		params.put("telphone", phone);
		params.put("address", address);
		// The county id is sent under "district_id", the key the detail model also returns it in.
		params.put("district_id", areaId);
		params.put("city_id", cityId);
		params.put("province_id", provinceId);
		params.put("consignee", contacts);
		return request("edituseraddressinfo", params);
	}

	/**
	 * 添加地址
	 * 
	 * @Title: addAddress
	 * @param userId
	 *            用户ID
	 * @param contacts
	 *            联系人
	 * @param phone
	 *            电话
	 * @param address
	 *            详细地址
	 * @param isDefault
	 *            是否选中默认地址
	 * @param provinceId
	 *            省份ID
	 * @param cityId
	 *            城市ID
	 * @param areaId
	 *            县ID
	 */
	public static String addAddress(String userId, String contacts,
			String phone, String address, boolean isDefault,
			String provinceId, String cityId, String areaId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("consignee", contacts);
		params.put("telphone", phone);
		params.put("address", address);
		params.put("is_default", isDefault ? "1" : "0");
		params.put("province_id", provinceId);
		params.put("city_id", cityId);
		params.put("district_id", areaId);
		return request("adduseraddressinfo", params);
	}

	/**
	 * 删除地址
	 * 
	 * @Title: deleteAddress
	 * @param addressId
	 *            地址ID
	 */
	public static String deleteAddress(String addressId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		return request("deluseraddressinfo", params);
	}

	/**
	 * 设置默认地址
	 * 
	 * @Title: setDefaultAddress
	 * @param userId
	 *            用户ID
	 * @param addressId
	 *            地址ID
	 */
	public static String setDefaultAddress(String userId, String addressId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		params.put("user_id", userId);
		// Both the user id and the address id are sent.
		return request("setdefaultadress", params);
	}

	/**
	 * 获取地址详情
	 * 
	 * @Title: getAddressInfo
	 * @param addressId
	 *            地址ID
	 */
	public static String getAddressInfo(String addressId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		return request("useraddressinfo", params);
	}
}
