/*
 * Holds one goods parameter as three strings: the attribute id, the attribute name and the value
 * name shown for it. It has plain getters and setters and no derived state.
 */
package com.zenvirix.jiubaihui.model.shops;

public class ShopsGoodsParaModel {
    private String goods_class_attribute_id;
    private String goods_class_attribute_name;
    private String goods_classattribute_value_name;

    /**
     * Each getter returns the reference its setter last stored, unchanged, so a null passes
     * straight through.
     */
    public String getGoods_classattribute_value_name() {
        return goods_classattribute_value_name;
    }

    public void setGoods_classattribute_value_name(String goods_classattribute_value_name) {
        this.goods_classattribute_value_name = goods_classattribute_value_name;
    }

    public String getGoods_class_attribute_name() {
        return goods_class_attribute_name;
    }

    public void setGoods_class_attribute_name(String goods_class_attribute_name) {
        this.goods_class_attribute_name = goods_class_attribute_name;
    }

    public String getGoods_class_attribute_id() {
        return goods_class_attribute_id;
    }

    public void setGoods_class_attribute_id(String goods_class_attribute_id) {
        this.goods_class_attribute_id = goods_class_attribute_id;
    }
}
