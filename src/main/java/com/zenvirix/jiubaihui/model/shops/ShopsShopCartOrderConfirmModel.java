/*
 * Gathers what a cart checkout confirmation needs: the default address, a list of goods entries,
 * point totals with their money equivalent, coupon and point usage flags, and the total price. It
 * matches ShopsOrderConfirmModel field for field, except that goods_list replaces the single
 * goods_info. Neither class extends the other, so shared handling code cannot treat the two as one
 * type.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsDefaultAddressInfoModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;

import java.util.ArrayList;

public class ShopsShopCartOrderConfirmModel {
    @InstanceModel
    private ShopsDefaultAddressInfoModel default_address_info;
    private String point_equal_amount;
    private String total_point;
    private String is_use_point;
    private String is_use_coupon;
    private String total_price;
    private String is_have_coupon;
    /**
     * Stays null until setGoods_list runs, and a null list is distinct from an empty one, so
     * callers check for both before iterating.
     */
    private ArrayList<ShopsOrderGoodsInfoModel> goods_list;

    public ShopsDefaultAddressInfoModel getDefault_address_info() {
        return default_address_info;
    }

    public void setDefault_address_info(ShopsDefaultAddressInfoModel default_address_info) {
        this.default_address_info = default_address_info;
    }

    public ArrayList<ShopsOrderGoodsInfoModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopsOrderGoodsInfoModel> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * total_price is a string returned exactly as set; nothing in this class sums the goods_list
     * entries to produce it.
     */
    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getIs_have_coupon() {
        return is_have_coupon;
    }

    public void setIs_have_coupon(String is_have_coupon) {
        this.is_have_coupon = is_have_coupon;
    }

    public String getIs_use_coupon() {
        return is_use_coupon;
    }

    public void setIs_use_coupon(String is_use_coupon) {
        this.is_use_coupon = is_use_coupon;
    }

    public String getIs_use_point() {
        return is_use_point;
    }

    public void setIs_use_point(String is_use_point) {
        this.is_use_point = is_use_point;
    }

    public String getPoint_equal_amount() {
        return point_equal_amount;
    }

    public void setPoint_equal_amount(String point_equal_amount) {
        this.point_equal_amount = point_equal_amount;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }
}
