/*
 * Holds a shop's header and profile data as eight strings with pass-through getters and setters,
 * including its own share title, content and url. The same class is filled from more than one
 * source, so a field that a source leaves out stays null.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * Shop header and profile (brand/merchantinfo, brand/obtainmerchantinfo).
 */
public class ShopInfoModel implements Serializable {
    /**
     * Fixed version id keeps older serialized copies readable; fields they lack come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * merchant_id is a string even when numeric.
     */
    private String merchant_id;
    private String merchant_logo;
    private String merchant_name;
    /**
     * merchant_signimg is spelled without the underscore that VipShopMainModel uses in
     * merchant_sign_img, so values moving between the two classes must be copied by hand.
     */
    private String merchant_signimg;
    /**
     * merchant_desc is free text kept as given.
     */
    private String merchant_desc;
    private String share_title;
    private String share_content;
    private String share_url;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_signimg() {
        return merchant_signimg;
    }

    public void setMerchant_signimg(String merchant_signimg) {
        this.merchant_signimg = merchant_signimg;
    }

    public String getMerchant_desc() {
        return merchant_desc;
    }

    public void setMerchant_desc(String merchant_desc) {
        this.merchant_desc = merchant_desc;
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
