/*
 * Holds one goods entry as thirteen string fields with pass-through getters and setters and no
 * checks. Prices, amounts and units are separate strings, so showing a price means joining price
 * and unit text, and any sum needs parsing first. The share fields let each item carry its own
 * share title, content and url.
 */
package com.zenvirix.jiubaihui.model.main;

import java.io.Serializable;

/**
 * A goods row used by the home page, goods lists, favourites and shop pages.
 */
public class MainGoodsListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String goods_name;
    private String goods_img;
    /**
     * market_price and member_price are both kept; which one to show, for example by is_member, is
     * decided outside this class.
     */
    private String market_price;
    private String member_price;
    private String is_member;
    /**
     * profit_amount and profit_unit are stored apart, like the member_price and price_unit pair.
     */
    private String profit_amount;
    private String profit_unit;
    private String price_unit;
    /**
     * is_in_store is a string flag; no allowed values are enforced here.
     */
    private String is_in_store;
    /**
     * These share fields have the same names as ShareModel's, but the two classes are unrelated,
     * so values must be copied one by one.
     */
    private String share_title;
    private String share_content;
    private String share_url;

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

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getProfit_amount() {
        return profit_amount;
    }

    public void setProfit_amount(String profit_amount) {
        this.profit_amount = profit_amount;
    }

    public String getProfit_unit() {
        return profit_unit;
    }

    public void setProfit_unit(String profit_unit) {
        this.profit_unit = profit_unit;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getIs_in_store() {
        return is_in_store;
    }

    public void setIs_in_store(String is_in_store) {
        this.is_in_store = is_in_store;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
