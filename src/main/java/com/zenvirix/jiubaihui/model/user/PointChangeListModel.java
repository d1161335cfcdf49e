/*
 * Holds eight String fields for one log entry, each with a getter/setter pair; WithDrawRecordModel
 * repeats these same eight fields and adds more of its own.
 */
package com.zenvirix.jiubaihui.model.user;

public class PointChangeListModel {

    /**
     * These fields have no access modifier, so any code in this package can read or write them
     * directly and skip the accessors; logic later placed in a setter would not cover such writes.
     */
    String log_id;
    String log_title;
    String change_type;
    String log_desc;
    String add_time;
    String is_income;
    String account_change_fees;
    String account_balance;

    /**
     * is_income and the amount and balance fields are kept as Strings, so a caller must parse them
     * before doing any arithmetic.
     */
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

    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIs_income() {
        return is_income;
    }

    public void setIs_income(String is_income) {
        this.is_income = is_income;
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
}
