/*
 * Gathers what an order confirmation for a single goods item needs: the default address, the goods
 * info, point totals with their money equivalent, coupon and point usage flags, and the total
 * price. The two nested objects are marked @InstanceModel, while the remaining values are plain
 * strings. ShopsShopCartOrderConfirmModel has the same scalar fields but holds a list of goods
 * instead of one.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsDefaultAddressInfoModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;

public class ShopsOrderConfirmModel {
    @InstanceModel
    private ShopsDefaultAddressInfoModel default_address_info;
    @InstanceModel
    private ShopsOrderGoodsInfoModel goods_info;
    /**
     * The point totals, their money equivalent and the total price are strings, and no arithmetic
     * happens here; each value is returned exactly as it was set.
     */
    private String point_equal_amount;
    private String total_point;
    private String is_use_point;
    private String is_use_coupon;
    private String total_price;
    private String is_have_coupon;

    public ShopsDefaultAddressInfoModel getDefault_address_info() {
        return default_address_info;
    }

    public void setDefault_address_info(ShopsDefaultAddressInfoModel default_address_info) {
        this.default_address_info = default_address_info;
    }

    public ShopsOrderGoodsInfoModel getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(ShopsOrderGoodsInfoModel goods_info) {
        this.goods_info = goods_info;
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

    public String getIs_use_point() {
        return is_use_point;
    }

    public void setIs_use_point(String is_use_point) {
        this.is_use_point = is_use_point;
    }

    public String getIs_use_coupon() {
        return is_use_coupon;
    }

    public void setIs_use_coupon(String is_use_coupon) {
        this.is_use_coupon = is_use_coupon;
    }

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
}
