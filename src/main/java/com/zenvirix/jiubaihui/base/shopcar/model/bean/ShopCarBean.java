/*
 * Holds one cart row as string fields copied in and out by plain getters and setters, plus a local
 * tick flag that starts at "0" for each new instance. Price and quantities are strings, so any
 * arithmetic on them needs parsing by the caller.
 */
package com.zenvirix.jiubaihui.base.shopcar.model.bean;

import com.albetia.hhbaseutils.imp.Ignore;
import java.io.Serializable;

/**
 * One cart row of the MVP cart (shopcart/shopcartlist parsed as a list).
 */
public class ShopCarBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shop_cart_id;
    private String goods_id;
    private String goods_name;
    private String goods_img;
    private String goods_price;
    /**
     * buy_num and stock_num are both text; nothing in this class compares one with the other.
     */
    private String buy_num;
    private String stock_num;
    /** Local tick state: "1" ticked, "0" not; not read from the server. */
    @Ignore
    private String isCheckIgnore = "0";

    public String getShop_cart_id() {
        return shop_cart_id;
    }

    public void setShop_cart_id(String shop_cart_id) {
        this.shop_cart_id = shop_cart_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getIsCheckIgnore() {
        return isCheckIgnore;
    }

    public void setIsCheckIgnore(String isCheckIgnore) {
        this.isCheckIgnore = isCheckIgnore;
    }
}
