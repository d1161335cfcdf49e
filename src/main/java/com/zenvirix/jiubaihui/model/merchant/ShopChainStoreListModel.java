/*
 * Holds one chain store row as eight strings with pass-through accessors; both a user_id and a
 * merchant_id are kept, and nothing here ties one to the other.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * A chain store of the merchant (brand/merchantlist).
 */
public class ShopChainStoreListModel implements Serializable {
    /**
     * Fixed version id keeps older serialized copies readable.
     */
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String merchant_id;
    private String merchant_logo;
    private String merchant_name;
    /**
     * merchant_tel is stored as text, so leading zeros and symbols are kept.
     */
    private String merchant_tel;
    /**
     * merchant_sn is a separate field from merchant_id; neither is derived from the other.
     */
    private String merchant_sn;
    /**
     * turnover and merchant_num are text, so sorting or summing them needs parsing first; compared
     * as strings, "10" comes before "9".
     */
    private String turnover;
    private String merchant_num;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public String getMerchant_sn() {
        return merchant_sn;
    }

    public void setMerchant_sn(String merchant_sn) {
        this.merchant_sn = merchant_sn;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getMerchant_num() {
        return merchant_num;
    }

    public void setMerchant_num(String merchant_num) {
        this.merchant_num = merchant_num;
    }
}
