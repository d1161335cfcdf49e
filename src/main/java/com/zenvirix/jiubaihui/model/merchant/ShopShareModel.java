/*
 * Holds the data for one share card as eight strings with pass-through accessors: the share text
 * and url, images for the card, and a head image and nick name.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * Invitation / shop share card (brand/founderurl, brand/vipurl).
 */
public class ShopShareModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The first three fields share names with ShareModel, but the types are unrelated, so a
     * ShopShareModel cannot be passed where a ShareModel is expected.
     */
    private String share_title;
    private String share_content;
    private String share_url;
    /**
     * back_img and qrcode_backimg are two separate background fields; setting one leaves the other
     * unchanged.
     */
    private String back_img;
    /**
     * qr_code is kept as received; this class makes no QR image.
     */
    private String qr_code;
    private String head_img;
    private String nick_name;
    private String qrcode_backimg;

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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getQrcode_backimg() {
        return qrcode_backimg;
    }

    public void setQrcode_backimg(String qrcode_backimg) {
        this.qrcode_backimg = qrcode_backimg;
    }
}
