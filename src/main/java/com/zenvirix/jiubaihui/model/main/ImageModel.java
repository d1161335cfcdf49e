/*
 * Wraps a single img string in a Serializable object so the header image is handled like the other
 * models; it stays null until set.
 */
package com.zenvirix.jiubaihui.model.main;

import java.io.Serializable;

/**
 * Home page header image (system/homeinfo result.img).
 */
public class ImageModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
