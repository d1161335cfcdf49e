/*
 * Holds the full detail of one user order: state, numbers and times, payment, point and coupon
 * amounts, logistics, invoice and contact data, a nested address model and the list of goods
 * lines. Amounts, counts, times and flags are all Strings, so nothing is parsed or checked here,
 * and unset fields stay null. The address is reachable through two getter and setter pairs that
 * read and write the same field, so a write through either pair is seen by both.
 */
package com.zenvirix.jiubaihui.model.user.order;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class UserOrderDetailModel {
    private String add_time;
    /**
     * order_state and order_state_name are stored separately. Setting one never updates the other,
     * so they can disagree if only one is set.
     */
    private String order_state;
    private String order_id;
    private String order_total_fees;
    /**
     * The InstanceModel marker from the base utils library is placed on this field only. The goods
     * list below does not carry it.
     */
    @InstanceModel
    private ShopsDefaultAddressInfoModel user_address_info;
    private String order_source;
    private String coupon_amount;
    private String order_state_name;
    private String payment_name;
    private String logistics_number;
    /**
     * pay_amount, coupon_amount, point_amount, order_total_fees and goods_total_fees are separate
     * strings. None is computed from the others here, so each holds whatever was last set.
     */
    private String pay_amount;
    private String memo;
    private String company_name;
    private String goods_count;
    private String pay_time;
    private String user_email;
    private String logistics_company;
    private String order_no;
    private String point_amount;
    /**
     * order_goods_list is null until setOrder_goods_list is called. The setter keeps the caller's
     * list itself rather than a copy, so later changes to that list show up here.
     */
    private ArrayList<ShopsOrderGoodsInfoModel> order_goods_list;
    private String invoice_type;
    private String tax_no;
    private String is_send;
    private String invoice_title;
    private String user_tel;
    private String goods_total_fees;

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPoint_amount() {
        return point_amount;
    }

    public void setPoint_amount(String point_amount) {
        this.point_amount = point_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getOrder_source() {
        return order_source;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }

    /**
     * getDefault_address_info returns user_address_info, the same object getUser_address_info
     * returns. There is no separate default address field.
     */
    public ShopsDefaultAddressInfoModel getDefault_address_info() {
        return user_address_info;
    }

    /**
     * Writing through setDefault_address_info replaces user_address_info, so it also changes what
     * getUser_address_info returns.
     */
    public void setDefault_address_info(ShopsDefaultAddressInfoModel default_address_info) {
        this.user_address_info = default_address_info;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove goods change this
     * order's list.
     */
    public ArrayList<ShopsOrderGoodsInfoModel> getOrder_goods_list() {
        return order_goods_list;
    }

    public void setOrder_goods_list(ArrayList<ShopsOrderGoodsInfoModel> order_goods_list) {
        this.order_goods_list = order_goods_list;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getGoods_total_fees() {
        return goods_total_fees;
    }

    public void setGoods_total_fees(String goods_total_fees) {
        this.goods_total_fees = goods_total_fees;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public void setLogistics_company(String logistics_company) {
        this.logistics_company = logistics_company;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public void setLogistics_number(String logistics_number) {
        this.logistics_number = logistics_number;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public String getTax_no() {
        return tax_no;
    }

    public void setTax_no(String tax_no) {
        this.tax_no = tax_no;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public ShopsDefaultAddressInfoModel getUser_address_info() {
        return user_address_info;
    }

    public void setUser_address_info(ShopsDefaultAddressInfoModel user_address_info) {
        this.user_address_info = user_address_info;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getOrder_state_name() {
        return order_state_name;
    }

    public void setOrder_state_name(String order_state_name) {
        this.order_state_name = order_state_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }

    /**
     * order_no and order_id are kept as separate strings, and neither is checked against the
     * other.
     */
    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
