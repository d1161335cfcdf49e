/*
 * Describes one merchant row in a ranking: logo, name, phone, merchant number, order figure, rank
 * and id. The rank and the order figure are Strings like the rest, so sorting or comparing them as
 * text puts "10" before "9"; they must be parsed to numbers first. The accessors store and return
 * every value unchecked, and each field is null until its setter runs.
 */
package com.zenvirix.jiubaihui.model.merchant;

public class MerchantRankingModel {
	private String merchant_logo;
	private String merchant_name;
	private String merchant_tel;
	private String merchant_sn;
	private String merchant_order;
	private String ranking;
	private String merchant_id;

	public String getMerchant_sn() {
		return merchant_sn;
	}

	public void setMerchant_sn(String merchant_sn) {
		this.merchant_sn = merchant_sn;
	}

	public String getMerchant_tel() {
		return merchant_tel;
	}

	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_logo() {
		return merchant_logo;
	}

	public void setMerchant_logo(String merchant_logo) {
		this.merchant_logo = merchant_logo;
	}

	public String getMerchant_order() {
		return merchant_order;
	}

	public void setMerchant_order(String merchant_order) {
		this.merchant_order = merchant_order;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
}
