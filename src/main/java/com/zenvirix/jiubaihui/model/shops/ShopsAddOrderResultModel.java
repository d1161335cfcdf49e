/*
 * Plain data holder for the order-creation reply: every value stays a String exactly as the server
 * sent it, set through setters named after the JSON keys and read back unchanged, with no checking
 * or conversion.
 */
package com.zenvirix.jiubaihui.model.shops;

import java.io.Serializable;

/**
 * Order created (goods/addgoodsorder, shopcart/addshopcartorder); need_pay_price is the amount to pay.
 */
public class ShopsAddOrderResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String order_id;
    private String order_sn;
    /**
     * Text, not a number; it must be parsed before any arithmetic.
     */
    private String need_pay_price;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getNeed_pay_price() {
        return need_pay_price;
    }

    public void setNeed_pay_price(String need_pay_price) {
        this.need_pay_price = need_pay_price;
    }
}
