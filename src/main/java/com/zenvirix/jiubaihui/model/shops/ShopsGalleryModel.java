/*
 * Holds one gallery image's id and its source, thumbnail and big image URLs as plain strings. It
 * serves them through the HHSmallBigImageImp accessors, so shared image code can read it without
 * knowing these field names. gallery_id is reachable only through its own getter.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class ShopsGalleryModel implements HHSmallBigImageImp, Serializable {
    private String source_img;
    private String thumb_img;
    private String big_img;
    private String gallery_id;

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    public void setGallery_id(String gallery_id) {
        this.gallery_id = gallery_id;
    }

    @Override
    public String getDefaultImage() {
        return thumb_img;
    }

    @Override
    public String getThumbImage() {
        return thumb_img;
    }

    @Override
    public String getBigImage() {
        return big_img;
    }

    @Override
    public String getSourceImage() {
        return source_img;
    }
}
