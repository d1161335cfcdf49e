/*
 * Requests a verification code for a phone number by posting user_tel and oper_type to
 * app.system/getverifycodebyusertel and returning the raw response string.
 */
package com.zenvirix.jiubaihui.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码相关接口
 */
public final class VerifyCodeApi {
    /**
     * 根据用户手机号码获得验证码
     *
     * @param userTel  手机号码
     * @param operType 操作类型
     */
    public static String getVerifyCode(String userTel, String
            operType) {

        Map<String, String> map = new HashMap<>();

        map.put("user_tel", userTel);
		map.put("oper_type", operType);
            return BaseDataManager.requestData("app.system/getverifycodebyusertel", map);
    }


}
