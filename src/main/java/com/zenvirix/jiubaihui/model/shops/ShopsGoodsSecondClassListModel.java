/*
 * Carries one second-level goods class from the server and lets filter code treat it like any
 * other FilterCondition; the FilterCondition getters are aliases over the server fields, so each
 * value is stored only once.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.jiubaihui.imp.FilterCondition;

import java.io.Serializable;

/**
 * Second-level goods class (goods/secondaryclasslist, ShopsGoodsClassListModel.secondary_class).
 * As a FilterCondition, getId and getName hand out class_id and class_name.
 */
public class ShopsGoodsSecondClassListModel implements FilterCondition, Serializable {
    private static final long serialVersionUID = 1L;

    private String class_id;
    private String class_name;
    /**
     * Image address for the class; it is not exposed through FilterCondition.
     */
    private String web_thumb_img;
    /** Local selection flag ("1" chosen); not read from the server. */
    @Ignore
    private String is_choose;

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

    public String getWeb_thumb_img() {
        return web_thumb_img;
    }

    public void setWeb_thumb_img(String web_thumb_img) {
        this.web_thumb_img = web_thumb_img;
    }

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }

    /**
     * Alias of class_id: calling setClass_id changes the id every filter reads.
     */
    @Override
    public String getId() {
        return class_id;
    }

    @Override
    public String getName() {
        return class_name;
    }

    /**
     * Null until setIs_choose runs, since the flag is never filled from the reply.
     */
    @Override
    public String isChoose() {
        return is_choose;
    }
}
