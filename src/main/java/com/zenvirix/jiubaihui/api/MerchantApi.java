/*
 * Wraps the merchant endpoints under the user/ and brand/ paths, posting through BaseDataManager
 * and returning the raw response string.
 */
package com.zenvirix.jiubaihui.api;

import java.util.HashMap;
import java.util.Map;

public final class MerchantApi {

    public static String getMerchantInfo(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id",userId);
        return BaseDataManager.requestData("user/merchantinfo",map);
    }

    public static String editMerchantInfo(String tax_type, String taxtValue, String merchantId, String imagePath) {
        Map<String, String> map = new HashMap<>();
        // The request keys are taxt_type and taxt_value, although the parameter is named tax_type.
        map.put("taxt_type",tax_type);
        map.put("taxt_value",taxtValue);
        map.put("merchant_id",merchantId);
        // tax_type picks the file field for imagePath. "1" sends it as merchant_logo and "4" as
        // merchantsign_img; any other type posts only the text fields.
        if ("1".equals(tax_type)){
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("merchant_logo", imagePath);
            return BaseDataManager.requestDataWithExtra("brand/editmerchantinfo", map, extraMap);

        }else if ("4".equals(tax_type)){
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("merchantsign_img", imagePath);
            return BaseDataManager.requestDataWithExtra("brand/editmerchantinfo", map, extraMap);
        }
        return BaseDataManager.requestData("brand/editmerchantinfo",map);
    }

    public static String updateGoodsShelves(String userId, String goodsId, String shelvesType) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id",userId);
        map.put("goods_id",goodsId);
        map.put("shelves_type",shelvesType);
        return BaseDataManager.requestData("brand/goodsisshelves",map);
    }

    public static String getFounderUrl(String mark, String user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id",user_id);
        // mark is sent under the key share_type.
        map.put("share_type",mark);
        return BaseDataManager.requestData("brand/founderurl",map);
    }
}
