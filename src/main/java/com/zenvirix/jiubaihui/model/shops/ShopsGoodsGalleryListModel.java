/*
 * Holds one goods photo's id and its big, source and thumbnail URLs, and serves both
 * HHSmallBigImageImp and CommonGalleryImageImp from the same four fields. The snake_case image
 * getters and getId are overrides, with getId returning photo_id. Renaming those methods therefore
 * breaks one interface or the other.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.jiubaihui.base.gallery.CommonGalleryImageImp;

import java.io.Serializable;

public class ShopsGoodsGalleryListModel implements HHSmallBigImageImp, CommonGalleryImageImp, Serializable {
    private String photo_id;
    private String big_img;
    private String source_img;
    private String thumb_img;

    @Override
    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    @Override
    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    @Override
    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    @Override
    public String getId() {
        return photo_id;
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
