/*
 * Holds a coupon image URL and an is_show string flag, each null until assigned and returned
 * exactly as set.
 */
package com.zenvirix.jiubaihui.model.shops;

public class ShopsSpecialGoodsCouponInfoModel {
    private String coupon_img;
    private String is_show;

    public String getCoupon_img() {
        return coupon_img;
    }

    public void setCoupon_img(String coupon_img) {
        this.coupon_img = coupon_img;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
