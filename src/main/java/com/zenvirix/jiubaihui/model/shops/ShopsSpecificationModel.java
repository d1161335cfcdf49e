/*
 * Describes one specification group: its id, its display name and the list of values that can be
 * chosen in it. It is Serializable, and so is ShopsSpecificationValueListModel, so the whole group
 * serializes together with its entries.
 */
package com.zenvirix.jiubaihui.model.shops;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopsSpecificationModel implements Serializable {
    private String specification_id;
    private String specification_name;
    /**
     * Each value carries its own select flag, so selection in this group is tracked on every entry
     * rather than by an index stored here.
     */
    private ArrayList<ShopsSpecificationValueListModel> specification_value_list;

    public ArrayList<ShopsSpecificationValueListModel> getSpecification_value_list() {
        return specification_value_list;
    }

    public void setSpecification_value_list(ArrayList<ShopsSpecificationValueListModel> specification_value_list) {
        this.specification_value_list = specification_value_list;
    }

    public String getSpecification_name() {
        return specification_name;
    }

    public void setSpecification_name(String specification_name) {
        this.specification_name = specification_name;
    }

    public String getSpecification_id() {
        return specification_id;
    }

    public void setSpecification_id(String specification_id) {
        this.specification_id = specification_id;
    }
}
