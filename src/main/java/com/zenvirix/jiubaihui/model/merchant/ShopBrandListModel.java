/*
 * Holds one brand entry, id, name and thumbnail, plus its own share title, content and url, all as
 * strings with pass-through accessors and no checks.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * A brand (goods class) of a shop (brand/goodsclasslist).
 */
public class ShopBrandListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String class_id;
    private String class_name;
    /**
     * web_thumbimg is kept as the text received; nothing here loads or checks it.
     */
    private String web_thumbimg;
    /**
     * These three share fields have the same names as in ShareModel, but the classes are
     * unrelated, so values are copied field by field.
     */
    private String share_title;
    private String share_content;
    private String share_url;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getWeb_thumbimg() {
        return web_thumbimg;
    }

    public void setWeb_thumbimg(String web_thumbimg) {
        this.web_thumbimg = web_thumbimg;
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
