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

    /**
     * 提交提现申请
     * @param userID  会员编号
     * @param userAccountId 提现账户编号
     * @param amount 提现金额
     * @param payPwd 支付密码(已加密)
     * @return 请求结果
     */
    public static String addWithdrawals(String userID, String userAccountId, String amount, String payPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("user_account_id", userAccountId);
        params.put("withdrawals_amount", amount);
        params.put("pay_pwd", payPwd);
        return BaseDataManager.requestData("user/addwithdrawalsinfo", params);
    }
}
