/*
 * Carries the details needed to open a VIP membership: goods id, link, order total, order number
 * with an is_order_sn flag, and an is_vip flag. Every field, the total and the flags included, is
 * a String, so callers compare or parse text rather than numbers or booleans. Setters store values
 * unchecked.
 */
package com.zenvirix.jiubaihui.model.main;

public class OpenVipModel {
	private String goods_id;
	private String link_url;
	private String order_total_fees;
	private String is_order_sn;
	private String  order_sn;
	private String is_vip;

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

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}
}
