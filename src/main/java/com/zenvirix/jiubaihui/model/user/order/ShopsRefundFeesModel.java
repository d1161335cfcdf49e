/*
 * Holds the fee figures of an order refund as four strings: refund amount, coupon amount, postage
 * and order total. None is parsed, and nothing here ties the refund to the other three, so any sum
 * or comparison needs converting them first.
 */
package com.zenvirix.jiubaihui.model.user.order;

public class ShopsRefundFeesModel {
    private String order_refund_fees;
    private String coupon_amount;
    private String post_fees;
    private String order_total_fees;

    public String getOrder_refund_fees() {
        return order_refund_fees;
    }

    public void setOrder_refund_fees(String order_refund_fees) {
        this.order_refund_fees = order_refund_fees;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getPost_fees() {
        return post_fees;
    }

    public void setPost_fees(String post_fees) {
        this.post_fees = post_fees;
    }

    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }
}
