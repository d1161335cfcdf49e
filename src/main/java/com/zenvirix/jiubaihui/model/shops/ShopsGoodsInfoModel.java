/*
 * Carries everything shown for one goods item: its identity, prices, sale and stock counts, share
 * texts and link, and cart and collect state. It also holds four nested lists, for per-combination
 * prices, comments, specification groups and gallery photos. Every scalar, including counts,
 * prices and yes/no flags, is a String, so numeric work needs parsing and flag checks need string
 * comparison. The class has no logic: each getter returns its field as set, and each list stays
 * null until its setter runs.
 */
package com.zenvirix.jiubaihui.model.shops;

import java.util.ArrayList;

public class ShopsGoodsInfoModel {
    private String goods_id;
    private String goods_name;
    /**
     * Both prices are strings, so parse them before comparing or summing; Java's number parsers
     * throw on null or non-numeric text, so guard those cases first.
     */
    private String mark_price;
    private String member_price;
    /**
     * Counts are strings as well, so a check such as zero stock needs parsing first; each
     * stock_price_list entry also carries its own goods_stock.
     */
    private String sale_num;
    private String stock_num;
    private String goods_detail_url;
    /**
     * The share title, content and URL, along with is_share and share_warn, are independent
     * strings, and nothing here keeps them consistent with one another.
     */
    private String share_title;
    private String share_content;
    private String share_url;
    /**
     * Amounts and their units are kept apart, as are the prices and price_unit, so a caller that
     * shows an amount with its unit reads both fields.
     */
    private String profit_amount;
    /**
     * Each entry names a first and a second specification value id with its own price, member
     * price, stock and profit, so the price for a chosen pair comes from scanning this list.
     */
    private ArrayList<ShopsStockPriceListModel> stock_price_list;
    private ArrayList<ShopsCommentListModel> goods_comment_list;
    /**
     * Each ShopsSpecificationModel is a named group of values, and each value carries its own
     * select flag.
     */
    private ArrayList<ShopsSpecificationModel> specification;
    private ArrayList<ShopsGoodsGalleryListModel> goodsgallerylist;
    /**
     * The cart count is a string, so changing it means parsing, adjusting and setting the text
     * back.
     */
    private String shopcart_count;
    private String is_collect;
    private String price_unit;
    private String profit_unit;
    /**
     * is_can_shelves, is_share and is_member are String flags whose values are not defined here,
     * so compare them with the exact strings supplied when the object is filled.
     */
    private String is_can_shelves;
    private String is_share;
    private String share_warn;
    private String is_member;

    public String getShare_warn() {
        return share_warn;
    }

    public void setShare_warn(String share_warn) {
        this.share_warn = share_warn;
    }

    public String getIs_share() {
        return is_share;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }

    public String getIs_can_shelves() {
        return is_can_shelves;
    }

    public void setIs_can_shelves(String is_can_shelves) {
        this.is_can_shelves = is_can_shelves;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getProfit_unit() {
        return profit_unit;
    }

    public void setProfit_unit(String profit_unit) {
        this.profit_unit = profit_unit;
    }

    public ArrayList<ShopsGoodsGalleryListModel> getGoodsgallerylist() {
        return goodsgallerylist;
    }

    public void setGoodsgallerylist(ArrayList<ShopsGoodsGalleryListModel> goodsgallerylist) {
        this.goodsgallerylist = goodsgallerylist;
    }

    public ArrayList<ShopsSpecificationModel> getSpecification() {
        return specification;
    }

    public void setSpecification(ArrayList<ShopsSpecificationModel> specification) {
        this.specification = specification;
    }

    public ArrayList<ShopsStockPriceListModel> getStock_price_list() {
        return stock_price_list;
    }

    public void setStock_price_list(ArrayList<ShopsStockPriceListModel> stock_price_list) {
        this.stock_price_list = stock_price_list;
    }

    public ArrayList<ShopsCommentListModel> getGoods_comment_list() {
        return goods_comment_list;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public void setGoods_comment_list(ArrayList<ShopsCommentListModel> goods_comment_list) {
        this.goods_comment_list = goods_comment_list;
    }

    public String getShopcart_count() {
        return shopcart_count;
    }

    public void setShopcart_count(String shopcart_count) {
        this.shopcart_count = shopcart_count;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getProfit_amount() {
        return profit_amount;
    }

    public void setProfit_amount(String profit_amount) {
        this.profit_amount = profit_amount;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getGoods_detail_url() {
        return goods_detail_url;
    }

    public void setGoods_detail_url(String goods_detail_url) {
        this.goods_detail_url = goods_detail_url;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getMark_price() {
        return mark_price;
    }

    public void setMark_price(String mark_price) {
        this.mark_price = mark_price;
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
