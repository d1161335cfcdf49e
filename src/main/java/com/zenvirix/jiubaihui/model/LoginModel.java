/*
 * Holds the login result as eight string fields with pass-through getters and setters. The class
 * comment ties each field name to a preference key, so renaming a field here also changes the key
 * its value is stored under.
 */
package com.zenvirix.jiubaihui.model;

import java.io.Serializable;

/**
 * Login result (user/login). UserLoginActivity copies every non-empty field into prefs "AdPlatform" under the field name, where UserUtils reads them (user_id, user_type, shop_id, merchant_id, login_name...).
 */
public class LoginModel implements Serializable {
    /**
     * Fixed id keeps older serialized copies readable; fields they lack deserialize as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ids stay strings even when numeric, and are null until set.
     */
    private String user_id;
    private String user_type;
    private String nick_name;
    private String head_img;
    private String tel;
    private String login_name;
    /**
     * shop_id and merchant_id are separate fields; nothing here links one to the other.
     */
    private String shop_id;
    private String merchant_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
