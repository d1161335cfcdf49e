/*
 * Describes the element type of AccountWalletListModel's record_list. It repeats the log fields of
 * PointChangeListModel and adds account_type plus four withdrawal fields. All of them are kept
 * private behind getter/setter pairs that store values unchanged.
 */
package com.zenvirix.jiubaihui.model.user;

public class WithDrawRecordModel {
    /**
     * The fields shared with PointChangeListModel have the same names here, but the two classes
     * are unrelated types, so one cannot be passed where the other is expected without copying
     * field by field.
     */
    private String add_time;
    private String change_type;
    private String account_type;
    private String is_income;
    private String account_balance;
    private String account_change_fees;
    private String log_desc;
    private String log_title;
    private String log_id;
    /**
     * withdrawals_amount and account_change_fees are stored separately; nothing here keeps them
     * equal or derives one from the other.
     */
    private String withdrawals_amount;
    private String withdrawals_account;
    /**
     * deal_str and deal_state are independent strings; setting one leaves the other unchanged, so
     * a caller must keep them consistent itself.
     */
    private String deal_str;
    private String deal_state;

    /**
     * The accessors appear in reverse order of the fields, beginning with deal_state.
     */
    public String getDeal_state() {
        return deal_state;
    }

    public void setDeal_state(String deal_state) {
        this.deal_state = deal_state;
    }

    public String getDeal_str() {
        return deal_str;
    }

    public void setDeal_str(String deal_str) {
        this.deal_str = deal_str;
    }

    public String getWithdrawals_account() {
        return withdrawals_account;
    }

    public void setWithdrawals_account(String withdrawals_account) {
        this.withdrawals_account = withdrawals_account;
    }

    public String getWithdrawals_amount() {
        return withdrawals_amount;
    }

    public void setWithdrawals_amount(String withdrawals_amount) {
        this.withdrawals_amount = withdrawals_amount;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getLog_title() {
        return log_title;
    }

    public void setLog_title(String log_title) {
        this.log_title = log_title;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }

    public String getAccount_change_fees() {
        return account_change_fees;
    }

    public void setAccount_change_fees(String account_change_fees) {
        this.account_change_fees = account_change_fees;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getIs_income() {
        return is_income;
    }

    public void setIs_income(String is_income) {
        this.is_income = is_income;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
