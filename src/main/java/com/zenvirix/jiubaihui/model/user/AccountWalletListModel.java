/*
 * Groups several String values with a list of WithDrawRecordModel entries, each reachable through
 * its own getter/setter pair. Nothing here checks or converts a value, so every field is null
 * until its setter runs and then holds exactly the text or reference it was given.
 */
package com.zenvirix.jiubaihui.model.user;

import java.util.ArrayList;

public class AccountWalletListModel {
    private String fees_percentage;
    private String explain_content;
    private String explain_content_url;
    private String user_fees;
    private String is_set_pay_pwd;
    private String is_bind_bank_card;
    private String is_applied;
    /**
     * The list reference is stored and returned as is, with no copy, so a caller that adds to or
     * clears the returned list changes this object's contents; it stays null until setRecord_list
     * is called.
     */
    private ArrayList<WithDrawRecordModel> record_list;

    /**
     * Declared apart from the other fields but handled the same way; UserCenterModel carries a
     * field of the same name.
     */
    private String unsettled_amount;

    public String getUnsettled_amount() {
        return unsettled_amount;
    }

    public void setUnsettled_amount(String unsettled_amount) {
        this.unsettled_amount = unsettled_amount;
    }

    public String getFees_percentage() {
        return fees_percentage;
    }

    public void setFees_percentage(String fees_percentage) {
        this.fees_percentage = fees_percentage;
    }

    public String getExplain_content() {
        return explain_content;
    }

    public void setExplain_content(String explain_content) {
        this.explain_content = explain_content;
    }

    public String getExplain_content_url() {
        return explain_content_url;
    }

    public void setExplain_content_url(String explain_content_url) {
        this.explain_content_url = explain_content_url;
    }

    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }

    public String getIs_set_pay_pwd() {
        return is_set_pay_pwd;
    }

    public void setIs_set_pay_pwd(String is_set_pay_pwd) {
        this.is_set_pay_pwd = is_set_pay_pwd;
    }

    public String getIs_bind_bank_card() {
        return is_bind_bank_card;
    }

    public void setIs_bind_bank_card(String is_bind_bank_card) {
        this.is_bind_bank_card = is_bind_bank_card;
    }

    public String getIs_applied() {
        return is_applied;
    }

    public void setIs_applied(String is_applied) {
        this.is_applied = is_applied;
    }

    public ArrayList<WithDrawRecordModel> getRecord_list() {
        return record_list;
    }

    public void setRecord_list(ArrayList<WithDrawRecordModel> record_list) {
        this.record_list = record_list;
    }
}
