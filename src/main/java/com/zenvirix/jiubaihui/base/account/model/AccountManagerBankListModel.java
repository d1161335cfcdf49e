/*
 * Serializable bean for one bank: its id, display name and image value, all kept as strings.
 */
package com.zenvirix.jiubaihui.base.account.model;

import java.io.Serializable;

/**
 * A bank offered for payout accounts (user/banklist); returned to the caller as extra "model".
 */
public class AccountManagerBankListModel implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while the field set stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String bank_id;
    private String bank_name;
    private String bank_img;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }
}
