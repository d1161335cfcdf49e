package com.zenvirix.jiubaihui.base.account;

import com.zenvirix.jiubaihui.api.BaseDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户变更记录API
 */

public final class AccountRecordApi {
    /**
     * 获取会员账户变更记录
     * @param userID  会员编号
     * @param page 页码
     * @param mark 类型
     * @return 请求结果
     */
    public static String getAccountChangeRecordList(String userID, int page, String mark) {
        // Page is sent as its decimal text, and page size is fixed at 30 rows. The caller gets the
        // raw response string.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("page", page + "");
        params.put("mark", mark);
        params.put("page_size", "30");
        return BaseDataManager.requestData("user/getaccountchangerecordlist", params);
    }
}
