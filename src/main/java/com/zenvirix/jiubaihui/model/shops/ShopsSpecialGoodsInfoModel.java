/*
 * Pairs one coupon info object, marked @InstanceModel, with a list of goods that uses
 * MainGoodsListModel rather than a shops-specific model.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;

import java.util.ArrayList;

public class ShopsSpecialGoodsInfoModel {
    @InstanceModel
    private ShopsSpecialGoodsCouponInfoModel coupon_info;
    /**
     * Null until set, so callers check for null as well as for an empty list before showing any
     * goods.
     */
    private ArrayList<MainGoodsListModel> goods_list;

    public ShopsSpecialGoodsCouponInfoModel getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(ShopsSpecialGoodsCouponInfoModel coupon_info) {
        this.coupon_info = coupon_info;
    }

    public ArrayList<MainGoodsListModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<MainGoodsListModel> goods_list) {
        this.goods_list = goods_list;
    }
}
