/*
 * Carries only the three count strings that UserCouponListModel also holds, without its coupon
 * list; each has a getter/setter pair that stores the given text unchanged, null included.
 */
package com.zenvirix.jiubaihui.model.user;

public class UserCouponNumModel {

    private String expired_count;
    private String used_count;
    private String not_use_count;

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
