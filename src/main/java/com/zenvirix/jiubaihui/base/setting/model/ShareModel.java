/*
 * Holds the three share strings, title, content and url, as one Serializable object whose getters
 * and setters pass values through unchanged; unset fields are null.
 */
package com.zenvirix.jiubaihui.base.setting.model;

import java.io.Serializable;

/**
 * Share texts for the app (user/usersharesoft).
 */
public class ShareModel implements Serializable {
    /**
     * Fixed version id, so added fields do not break reading older serialized copies.
     */
    private static final long serialVersionUID = 1L;

    private String share_title;
    private String share_content;
    private String share_url;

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
