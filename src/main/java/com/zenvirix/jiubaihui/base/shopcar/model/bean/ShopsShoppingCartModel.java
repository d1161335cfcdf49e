/*
 * Groups a cart response into two lists of ShopsShoppingCartGoodsListModel lines: the regular
 * goods list and the invalid goods list.
 */
package com.zenvirix.jiubaihui.base.shopcar.model.bean;

import java.util.ArrayList;

/**
 * 购物车bean大实体类
 */

public class ShopsShoppingCartModel {
    
    /**
     * Both lists stay null until set. The getters hand back the stored list itself, so changes
     * made through it affect this object.
     */
    private ArrayList<ShopsShoppingCartGoodsListModel> invalid_goods_list;
    private ArrayList<ShopsShoppingCartGoodsListModel> goods_list;

    public ArrayList<ShopsShoppingCartGoodsListModel> getInvalid_goods_list() {
        return invalid_goods_list;
    }

    public void setInvalid_goods_list(ArrayList<ShopsShoppingCartGoodsListModel> invalid_goods_list) {
        this.invalid_goods_list = invalid_goods_list;
    }

    public ArrayList<ShopsShoppingCartGoodsListModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopsShoppingCartGoodsListModel> goods_list) {
        this.goods_list = goods_list;
    }
}
