/*
 * Holds one system message as string fields with pass-through accessors; the type and read flags
 * stay as text rather than enums or booleans, so callers branch by comparing strings.
 */
package com.zenvirix.jiubaihui.model;

import java.io.Serializable;

/**
 * A system message (app.system/systemlist). type "0".."3"; is_read "0"/"1".
 */
public class SystemNewsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String info_id;
    private String title;
    private String content;
    /**
     * add_time is kept as the raw text received; no date parsing or formatting happens here.
     */
    private String add_time;
    private String type;
    /**
     * info_url and type_img are stored unchanged, and either may be null when absent.
     */
    private String info_url;
    private String type_img;
    /**
     * Setting is_read changes only this object; nothing in this class reports it anywhere.
     */
    private String is_read;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public String getType_img() {
        return type_img;
    }

    public void setType_img(String type_img) {
        this.type_img = type_img;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
