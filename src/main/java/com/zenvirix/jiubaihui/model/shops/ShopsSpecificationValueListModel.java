/*
 * Represents one value within a specification group, with its id, name, stock and thumbnail held
 * as strings. It also has a boolean select flag that starts false, and that flag is the only field
 * marked @Ignore.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

public class ShopsSpecificationValueListModel implements Serializable {
    private String specification_value_id;
    private String specification_value_name;
    /**
     * Stock is a string, so a check such as sold-out needs parsing first.
     */
    private String total_stock;
    private String thumb_img;
    /**
     * Starts false for each new instance and changes only through setSelect; nothing here clears
     * the other entries when one is selected.
     */
    @Ignore
    private boolean select = false;

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getTotal_stock() {
        return total_stock;
    }

    public void setTotal_stock(String total_stock) {
        this.total_stock = total_stock;
    }

    public String getSpecification_value_name() {
        return specification_value_name;
    }

    public void setSpecification_value_name(String specification_value_name) {
        this.specification_value_name = specification_value_name;
    }

    public String getSpecification_value_id() {
        return specification_value_id;
    }

    public void setSpecification_value_id(String specification_value_id) {
        this.specification_value_id = specification_value_id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
