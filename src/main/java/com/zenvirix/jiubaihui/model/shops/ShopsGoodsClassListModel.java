/*
 * Describes one goods class with its id, name, thumbnail URL and nested second-level classes. It
 * serves as a FilterCondition by mapping getId, getName and isChoose onto class_id, class_name and
 * is_choose. The choose state is a String rather than a boolean, and it is the only field marked
 * @Ignore.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.jiubaihui.imp.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopsGoodsClassListModel implements FilterCondition, Serializable {
    private String class_id;
    private String class_name;
    private String web_thumb_img;
    /**
     * Null until setSecondary_class runs, so callers check for null before iterating the
     * second-level classes.
     */
    private ArrayList<ShopsGoodsSecondClassListModel> secondary_class;
    @Ignore
    private String is_choose;

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }

    public ArrayList<ShopsGoodsSecondClassListModel> getSecondary_class() {
        return secondary_class;
    }

    public void setSecondary_class(ArrayList<ShopsGoodsSecondClassListModel> secondary_class) {
        this.secondary_class = secondary_class;
    }

    public String getWeb_thumb_img() {
        return web_thumb_img;
    }

    public void setWeb_thumb_img(String web_thumb_img) {
        this.web_thumb_img = web_thumb_img;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    @Override
    public String getId() {
        return class_id;
    }

    @Override
    public String getName() {
        return class_name;
    }

    @Override
    public String isChoose() {
        return is_choose;
    }
}
