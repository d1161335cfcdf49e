/*
 * Holds one advertisement entry: its link, related id, type, title, own id and three image strings
 * (source, big and thumb). Plain getters and setters expose each field without checks, so any of
 * them is null until set. It implements HHSmallBigImageImp by mapping that interface's four image
 * getters onto the three stored image fields. Because no separate default image is stored, the big
 * image doubles as the default.
 */
package com.zenvirix.jiubaihui.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

public class BaseAdModel implements HHSmallBigImageImp {
    private String link_url;//链接地址
    private String key_id;//关联id
    private String advert_type;//广告类型
    private String source_img;//原图
    private String big_img;
    private String thumb_img;
    private String advert_title;//广告名称
    private String advert_id;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }

    public String getAdvert_id() {
        return advert_id;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    /**
     * Default image reuses big_img, so setting big_img changes both this result and getBigImage at
     * once.
     */
    @Override
    public String getDefaultImage() {
        return big_img;
    }

    @Override
    public String getThumbImage() {
        return thumb_img;
    }

    @Override
    public String getBigImage() {
        return big_img;
    }

    /**
     * Returns source_img unchanged, the only getter here that reads that field for the interface.
     */
    @Override
    public String getSourceImage() {
        return source_img;
    }
}
