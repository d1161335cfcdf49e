/*
 * Holds the user's bound payout account as four text fields filled from the reply; there is no
 * formatting or masking here, so user_account is returned exactly as stored.
 */
package com.zenvirix.jiubaihui.model.user.order;

import java.io.Serializable;

/**
 * Bound payout account (user/useraccountinfo).
 */
public class UserBankCardModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Identifier of this bound account record, kept apart from user_account.
     */
    private String user_account_id;
    private String user_account;
    private String card_master;
    /**
     * Bank name as text; null until set.
     */
    private String bank_name;

    public String getUser_account_id() {
        return user_account_id;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getCard_master() {
        return card_master;
    }

    public void setCard_master(String card_master) {
        this.card_master = card_master;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
