/*
 * Plain holder for one saved payout account. Its user_id, is_default, bank_name, card_master,
 * account_type and user_account names match the keys AccountAddFragment sends when adding an
 * account. Being Serializable, an instance can be passed as an Intent extra or Bundle value.
 */
package com.zenvirix.jiubaihui.base.account.model;

import java.io.Serializable;

/**
 * 银行卡列表
 */
public class AccountManagerListModel implements Serializable{
	private String bank_name;
	/**
	 * Kept as text, like the "1" or "0" that AccountAddFragment sends for is_default.
	 */
	private String is_default;
	private String user_account_id;
	private String card_master;
	private String account_type;
	private String user_account;
	private String user_id;

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getUser_account_id() {
		return user_account_id;
	}

	public void setUser_account_id(String user_account_id) {
		this.user_account_id = user_account_id;
	}

	public String getCard_master() {
		return card_master;
	}

	public void setCard_master(String card_master) {
		this.card_master = card_master;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
