/*
 * Describes one coupon as ten String fields with getter/setter pairs. Of the classes here it is
 * the only one that implements Serializable, so its instances can be written with Java object
 * serialization.
 */
package com.zenvirix.jiubaihui.model.user;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written from the old shape then fail to deserialize
 * with InvalidClassException.
 */
public class UserCouponModel implements Serializable {

    private String coupon_id;
    private String coupon_name;
    /**
     * discount and coupon_amount are separate strings; nothing here picks one over the other or
     * checks that only one of them is set.
     */
    private String discount;
    private String coupon_amount;
    private String coupon_class;
    private String use_limit_fees;
    private String end_time;//使用期限(截止日期)
    private String is_receive;//是否领取
    private String type;
    /**
     * start_time and end_time are plain text, and no check keeps the start before the end.
     */
    private String start_time;//使用期限(开始日期)

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCoupon_class() {
        return coupon_class;
    }

    public void setCoupon_class(String coupon_class) {
        this.coupon_class = coupon_class;
    }

    public String getUse_limit_fees() {
        return use_limit_fees;
    }

    public void setUse_limit_fees(String use_limit_fees) {
        this.use_limit_fees = use_limit_fees;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
