/*
 * Holds a VIP shop page: shop header strings, share title, content and url, and an ArrayList of
 * MainGoodsListModel rows. Getters and setters pass values and the list reference through
 * unchanged, so the goods list is shared with whoever set or read it.
 */
package com.zenvirix.jiubaihui.model.merchant;

import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The VIP shop page: shop header plus a page of goods (brand/vipmerchantinfo).
 */
public class VipShopMainModel implements Serializable {
    /**
     * Fixed version id; fields absent from an older stream come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * merchant_id is a string even when numeric.
     */
    private String merchant_id;
    private String merchant_name;
    private String merchant_desc;
    private String merchant_logo;
    /**
     * merchant_sign_img keeps its underscore, unlike merchant_signimg in ShopInfoModel, so header
     * data moving between the two classes must be copied field by field.
     */
    private String merchant_sign_img;
    private String share_title;
    private String share_content;
    private String share_url;
    /**
     * Null until set; for the whole object to serialize, every element must be serializable, which
     * MainGoodsListModel is.
     */
    private ArrayList<MainGoodsListModel> goods_list;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_desc() {
        return merchant_desc;
    }

    public void setMerchant_desc(String merchant_desc) {
        this.merchant_desc = merchant_desc;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getMerchant_sign_img() {
        return merchant_sign_img;
    }

    public void setMerchant_sign_img(String merchant_sign_img) {
        this.merchant_sign_img = merchant_sign_img;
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

    public ArrayList<MainGoodsListModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<MainGoodsListModel> goods_list) {
        this.goods_list = goods_list;
    }
}
