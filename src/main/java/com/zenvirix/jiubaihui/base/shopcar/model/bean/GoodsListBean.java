/*
 * Holds one cart product as a Serializable bean. Id, name, price, thumbnail and stock are kept as
 * strings, and a separate integer records how many the user has chosen.
 */
package com.zenvirix.jiubaihui.base.shopcar.model.bean;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

/**
 * 购物车商品详情bean
 */

public class GoodsListBean implements Serializable {
    private String goods_id;//商品id
    private String goods_name;//商品名称
    private String goods_price;//商品价格
    private String goods_thumb_img;//缩略图
    /**
     * Kept as text, so comparing it with goods_count needs parsing first.
     */
    private String stock_num;//库存数量

    /**
     * Marked with the utility library's Ignore annotation, unlike the string fields, and starts at
     * 0 when the no-argument constructor is used.
     */
    @Ignore
    private int goods_count;//表示选择多少

    public int getGoods_count() {
        return goods_count;
    }

    public GoodsListBean() {

    }

    /**
     * Fills every field except stock_num, which stays null until setStock_num is called.
     */
    public GoodsListBean(String goods_id, String goods_name, String goods_price, String goods_thumb_img, int goods_count) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_thumb_img = goods_thumb_img;
        this.goods_count = goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getGoods_thumb_img() {
        return goods_thumb_img;
    }

    public void setGoods_thumb_img(String goods_thumb_img) {
        this.goods_thumb_img = goods_thumb_img;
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
}
