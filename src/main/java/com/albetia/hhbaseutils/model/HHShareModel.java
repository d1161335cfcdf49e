/*
 * Serializable description of what to share. The thumbnail field is transient, so after
 * serialization getThumpBitmap returns null and only the image URL remains.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What to share: title, description, link, image (URL or thumbnail) and, per platform, the share
 * type. qqShareType 0 shares to QQ, 1 to QZone. The thumbnail is not serialized.
 */
public class HHShareModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as this value stays the
     * same, even when fields change.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String linkUrl;
    private String imageUrl;
    private transient Bitmap thumpBitmap;
    /**
     * Share types left unset stay 0, so an unset qqShareType means QQ rather than QZone.
     */
    private int qqShareType;
    private int wxShareType;
    private int sinaShareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getThumpBitmap() {
        return thumpBitmap;
    }

    public void setThumpBitmap(Bitmap thumpBitmap) {
        this.thumpBitmap = thumpBitmap;
    }

    public int getQqShareType() {
        return qqShareType;
    }

    public void setQqShareType(int qqShareType) {
        this.qqShareType = qqShareType;
    }

    public void setWxShareType(int wxShareType) {
        this.wxShareType = wxShareType;
    }

    public void setSinaShareType(int sinaShareType) {
        this.sinaShareType = sinaShareType;
    }
}
