/*
 * Carries the data for a merchant application step: goods id, link, order total, order number, and
 * the is_merchant_info, is_order_sn and is_merchant flags. It has the same fields as OpenVipModel,
 * with is_merchant in place of is_vip and an extra is_merchant_info. Each value is a String stored
 * and returned as is, so callers must parse the flags and the total themselves before using them
 * as anything other than text.
 */
package com.zenvirix.jiubaihui.model.merchant;

public class ApplyMerchantUrlInfoModel {
	private String goods_id;
	private String is_merchant_info;
	private String link_url;
	private String order_total_fees;
	private String is_order_sn;
	private String order_sn;
	private String is_merchant;

	public String getIs_merchant_info() {
		return is_merchant_info;
	}

	public void setIs_merchant_info(String is_merchant_info) {
		this.is_merchant_info = is_merchant_info;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}

	public String getIs_order_sn() {
		return is_order_sn;
	}

	public void setIs_order_sn(String is_order_sn) {
		this.is_order_sn = is_order_sn;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getIs_merchant() {
		return is_merchant;
	}

	public void setIs_merchant(String is_merchant) {
		this.is_merchant = is_merchant;
	}
}
