/*
 * Holds three count strings and a list of UserCouponModel items; the counts are set on their own
 * and are not computed from the list.
 */
package com.zenvirix.jiubaihui.model.user;

import java.util.ArrayList;
import java.util.List;

public class UserCouponListModel {
    private String expired_count;
    private String used_count;
    private String not_use_count;
    private ArrayList<UserCouponModel> coupon_list;

    /**
     * The setter demands an ArrayList, while getCoupon_list returns it typed as List, so a caller
     * that needs ArrayList methods must cast; the same object is returned, not a copy.
     */
    public void setCoupon_list(ArrayList<UserCouponModel> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public List<UserCouponModel> getCoupon_list() {
        return coupon_list;
    }

    public String getExpired_count() {
        return expired_count;
    }

    public void setExpired_count(String expired_count) {
        this.expired_count = expired_count;
    }

    public String getUsed_count() {
        return used_count;
    }

    public void setUsed_count(String used_count) {
        this.used_count = used_count;
    }

    public String getNot_use_count() {
        return not_use_count;
    }

    public void setNot_use_count(String not_use_count) {
        this.not_use_count = not_use_count;
    }
}
