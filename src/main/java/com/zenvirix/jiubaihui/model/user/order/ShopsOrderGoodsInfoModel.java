/*
 * Carries one goods line of an order as plain strings: ids, quantity, prices, photo, stock and up
 * to two specification name and value groups. Every field is a String, so quantities and prices
 * reach callers unparsed, and any arithmetic must convert them first. Implementing Serializable
 * lets a whole instance be written through Java serialization, which works because every field is
 * a String.
 */
package com.zenvirix.jiubaihui.model.user.order;

import java.io.Serializable;

public class ShopsOrderGoodsInfoModel implements Serializable {
    /**
     * Two identifiers are kept apart, shop_cart_id and goods_id, and neither is checked, so either
     * may be null or empty.
     */
    private String shop_cart_id;
    private String goods_id;
    /**
     * buy_num and stock_num are counts held as text. Compare them only after parsing, since string
     * order puts "10" before "9".
     */
    private String buy_num;
    private String goods_photo;
    /**
     * goods_price and market_price are separate price strings. Nothing here derives one from the
     * other or checks that either is numeric.
     */
    private String goods_price;
    private String goods_name;
    /**
     * Specification data comes in two parallel groups, first and second, each with a name, a value
     * id and a value name. Each of these is set on its own, so nothing keeps a group's id and name
     * consistent.
     */
    private String first_specification_value_id;
    private String market_price;
    private String first_specification_value_name;
    private String first_specification_name;
    private String add_time;
    private String stock_num;
    private String second_specification_value_id;
    private String second_specification_value_name;
    private String second_specification_name;
    /**
     * is_special is a flag carried as a String, not a boolean, and this class fixes no set of
     * accepted values.
     */
    private String is_special;
    public String getIs_special() {
        return is_special;
    }

    public void setIs_special(String is_special) {
        this.is_special = is_special;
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

    public String getSecond_specification_value_name() {
        return second_specification_value_name;
    }

    public void setSecond_specification_value_name(String second_specification_value_name) {
        this.second_specification_value_name = second_specification_value_name;
    }

    public String getSecond_specification_name() {
        return second_specification_name;
    }

    public void setSecond_specification_name(String second_specification_name) {
        this.second_specification_name = second_specification_name;
    }

    public String getFirst_specification_value_name() {
        return first_specification_value_name;
    }

    public void setFirst_specification_value_name(String first_specification_value_name) {
        this.first_specification_value_name = first_specification_value_name;
    }

    public String getFirst_specification_name() {
        return first_specification_name;
    }

    public void setFirst_specification_name(String first_specification_name) {
        this.first_specification_name = first_specification_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getGoods_photo() {
        return goods_photo;
    }

    public void setGoods_photo(String goods_photo) {
        this.goods_photo = goods_photo;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getShop_cart_id() {
        return shop_cart_id;
    }

    public void setShop_cart_id(String shop_cart_id) {
        this.shop_cart_id = shop_cart_id;
    }
}
