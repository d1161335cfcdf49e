/*
 * Holds one delivery address as text fields filled from the server reply; nothing is validated, so
 * any field that is never set stays null.
 */
package com.zenvirix.jiubaihui.model.user.order;

import java.io.Serializable;

/**
 * Delivery address shown on order pages (default_address_info / user_address_info).
 */
public class ShopsDefaultAddressInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Address record id, kept as text.
     */
    private String id;
    private String consignee;
    private String telphone;
    /**
     * The whole address as one string; there are no separate parts such as city here.
     */
    private String address_detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }
}
