/*
 * Plain holder for one account log entry, with a title, a description, a time, a change amount,
 * the balance and an income flag. Every value is kept as a String with no parsing or checks, and
 * every field starts null until its setter is called.
 */
package com.zenvirix.jiubaihui.base.account.model;

/**
 * 账户明细javabean
 */
public class AccountDetailModel {
	private String log_id;
	private String account_balance;
	private String account_change_fees;
	private String add_time;
	private String log_desc;
	private String log_title;
	/**
	 * The income flag stays a String, so callers must compare its text rather than test a boolean.
	 */
	private String is_income;
	public String getIs_income() {
		return is_income;
	}
	public void setIs_income(String is_income) {
		this.is_income = is_income;
	}
	public String getAccount_balance() {
		return account_balance;
	}
	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}
	public String getAccount_change_fees() {
		return account_change_fees;
	}
	public void setAccount_change_fees(String account_change_fees) {
		this.account_change_fees = account_change_fees;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getLog_desc() {
		return log_desc;
	}
	public void setLog_desc(String log_desc) {
		this.log_desc = log_desc;
	}
	public String getLog_title() {
		return log_title;
	}
	public void setLog_title(String log_title) {
		this.log_title = log_title;
	}
	public String getLog_id() {
		return log_id;
	}
	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}



	
}
