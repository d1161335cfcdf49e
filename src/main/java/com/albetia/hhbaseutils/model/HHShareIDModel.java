/*
 * Plain bean with one getter and setter per app id; every field is null until its setter runs.
 */
package com.albetia.hhbaseutils.model;

/**
 * The share platforms' app ids (assets/share.json: qq, sina, weixin, qq_name).
 */
public class HHShareIDModel {

    private String qq;
    private String sina;
    private String weixin;
    private String qqName;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSina() {
        return sina;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }
}
