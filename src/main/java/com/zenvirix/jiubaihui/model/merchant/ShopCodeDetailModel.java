/*
 * Holds the fields for one shop code card as strings with pass-through accessors: logo, name,
 * background image and qr_code, plus share title, content and url.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * Shop QR code card (brand/merchantqrcodeinfo).
 */
public class ShopCodeDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String merchant_logo;
    private String merchant_name;
    /**
     * back_img and merchant_logo are kept as text; no image is loaded in this class.
     */
    private String back_img;
    /**
     * qr_code is stored as the text received; no QR image is made or decoded in this class.
     */
    private String qr_code;
    /**
     * These share fields are separate from those in ShareModel, so passing them on means copying
     * each one.
     */
    private String share_title;
    private String share_content;
    private String share_url;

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

    public String getBack_img() {
        return back_img;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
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
