/*
 * Holds the summary shown for a user's shop: true_name, merchant name, number, logo and id, an
 * image, and counts of chains, VIP users, monthly orders, classes and goods, plus a monthly sales
 * amount and a difference amount. All thirteen fields are Strings, so counts and amounts arrive as
 * text and must be parsed before arithmetic or comparison. For example, "12" + "3" concatenates to
 * "123" instead of summing to 15. No setter checks its input.
 */
package com.zenvirix.jiubaihui.model.merchant;

public class UserShopMainModel {
	private String true_name;
	private String merchant_name;
	private String merchant_sn;
	private String chain_count;
	private String vip_user_count;
	private String month_order_count;
	/**
	 * Held as text like the other figures; the model does not compute it from month_sale_amount or
	 * from any other field.
	 */
	private String difference_amount;
	private String month_sale_amount;
	private String class_count;
	private String goods_count;
	private String merchant_logo;
	private String merchant_id;
	/**
	 * Separate from merchant_logo; each has its own accessor, and setting one leaves the other
	 * unchanged.
	 */
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_sn() {
		return merchant_sn;
	}

	public void setMerchant_sn(String merchant_sn) {
		this.merchant_sn = merchant_sn;
	}

	public String getChain_count() {
		return chain_count;
	}

	public void setChain_count(String chain_count) {
		this.chain_count = chain_count;
	}

	public String getVip_user_count() {
		return vip_user_count;
	}

	public void setVip_user_count(String vip_user_count) {
		this.vip_user_count = vip_user_count;
	}

	public String getMonth_order_count() {
		return month_order_count;
	}

	public void setMonth_order_count(String month_order_count) {
		this.month_order_count = month_order_count;
	}

	public String getDifference_amount() {
		return difference_amount;
	}

	public void setDifference_amount(String difference_amount) {
		this.difference_amount = difference_amount;
	}

	public String getMonth_sale_amount() {
		return month_sale_amount;
	}

	public void setMonth_sale_amount(String month_sale_amount) {
		this.month_sale_amount = month_sale_amount;
	}

	public String getClass_count() {
		return class_count;
	}

	public void setClass_count(String class_count) {
		this.class_count = class_count;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getMerchant_logo() {
		return merchant_logo;
	}

	public void setMerchant_logo(String merchant_logo) {
		this.merchant_logo = merchant_logo;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
}
