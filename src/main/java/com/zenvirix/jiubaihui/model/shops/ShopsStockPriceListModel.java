/*
 * Holds one row of a price table: a pair of specification value ids with the price, member price,
 * stock and profit for that pair, all as strings. There is no lookup logic here, so finding the
 * row for a chosen pair means matching both ids.
 */
package com.zenvirix.jiubaihui.model.shops;

import java.io.Serializable;

public class ShopsStockPriceListModel implements Serializable {
    /**
     * The two ids together identify a row, and nothing here rejects a second row with the same
     * pair.
     */
    private String first_specification_value_id;
    private String second_specification_value_id;
    private String goods_price;
    /**
     * goods_stock is a string, so parse it before comparing it with a requested quantity.
     */
    private String goods_stock;
    private String member_price;
    private String profit_amount;

    public String getProfit_amount() {
        return profit_amount;
    }

    public void setProfit_amount(String profit_amount) {
        this.profit_amount = profit_amount;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(String goods_stock) {
        this.goods_stock = goods_stock;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getSecond_specification_value_id() {
        return second_specification_value_id;
    }

    public void setSecond_specification_value_id(String second_specification_value_id) {
        this.second_specification_value_id = second_specification_value_id;
    }

    public String getFirst_specification_value_id() {
        return first_specification_value_id;
    }

    public void setFirst_specification_value_id(String first_specification_value_id) {
        this.first_specification_value_id = first_specification_value_id;
    }
}
