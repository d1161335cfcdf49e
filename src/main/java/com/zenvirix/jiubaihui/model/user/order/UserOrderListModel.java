/*
 * One order from the order list: server values are kept as Strings with no parsing, and the goods
 * of the order ride along as a nested list of ShopsOrderGoodsInfoModel. Nothing is derived here;
 * every getter returns the raw value last set, or null.
 */
package com.zenvirix.jiubaihui.model.user.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order row (user/orderlist).
 */
public class UserOrderListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Three separate identifiers (order_id, order_no, order_sn) are kept as sent; none is derived
     * from another here.
     */
    private String order_id;
    private String order_no;
    private String order_sn;
    /**
     * order_state holds the state code and order_state_name its display text; the class never
     * checks that they agree.
     */
    private String order_state;
    private String order_state_name;
    private String order_source;
    private String order_total_fees;
    private String add_time;
    /**
     * Logistics fields are plain text and stay null until set.
     */
    private String logistics_number;
    private String logistics_company;
    /**
     * Null until set, not an empty list.
     */
    private ArrayList<ShopsOrderGoodsInfoModel> order_goods_list;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_state_name() {
        return order_state_name;
    }

    public void setOrder_state_name(String order_state_name) {
        this.order_state_name = order_state_name;
    }

    public String getOrder_source() {
        return order_source;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }

    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public void setLogistics_number(String logistics_number) {
        this.logistics_number = logistics_number;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public void setLogistics_company(String logistics_company) {
        this.logistics_company = logistics_company;
    }

    public ArrayList<ShopsOrderGoodsInfoModel> getOrder_goods_list() {
        return order_goods_list;
    }

    public void setOrder_goods_list(ArrayList<ShopsOrderGoodsInfoModel> order_goods_list) {
        this.order_goods_list = order_goods_list;
    }
}
