/*
 * Carries two text values, is_set_pay_pwd and user_fees, through plain getter/setter pairs; both
 * fields start as null, and each setter stores whatever String it receives, null included.
 */
package com.zenvirix.jiubaihui.model.user;

public class AccountUserFeesModel {
    private String is_set_pay_pwd;
    private String user_fees;

    public String getIs_set_pay_pwd() {
        return is_set_pay_pwd;
    }

    public void setIs_set_pay_pwd(String is_set_pay_pwd) {
        this.is_set_pay_pwd = is_set_pay_pwd;
    }

    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }
}
