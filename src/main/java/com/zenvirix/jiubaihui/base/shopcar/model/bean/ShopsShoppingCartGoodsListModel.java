/*
 * Describes one line of a merchant's shopping cart as plain string fields with getters and
 * setters: the cart entry id, the product, its quantity, prices, photo, stock, when it was added,
 * and up to two specification name/value pairs. A selection flag sits beside them under the Ignore
 * annotation. ShopsShoppingCartModel groups instances of this class into lists.
 */
package com.zenvirix.jiubaihui.base.shopcar.model.bean;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 购物车详细信息bean
 */

/**
 * <p>Description:商家购物车商品信息Model</p>
 *
 */
public class ShopsShoppingCartGoodsListModel {
    /**
     * Every field, including times, quantities and prices, is a String, so arithmetic on them
     * needs parsing, and the caller must handle a null or empty value.
     */
    private String add_time;
    private String goods_name;
    private String goods_id;
    /**
     * Identifies the cart entry itself, separate from goods_id, which identifies the product.
     */
    private String shop_cart_id;
    private String buy_num;
    private String goods_price;
    private String market_price;
    private String goods_photo;
    /**
     * Specifications come as two pairs: each *_name field is the specification's label and the
     * matching *_value_name is its chosen value. Any field that is never set stays null.
     */
    private String first_specification_value_name;
    private String first_specification_name;
    private String second_specification_value_name;
    private String second_specification_name;
    private String stock_num;
    /**
     * Carries the Ignore annotation like GoodsListBean.goods_count. It is a String, so its checked
     * value is whatever text the code sets, and it is null before any set.
     */
    @Ignore
    private String is_check;

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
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
