/*
 * Holds one member row, head image, nick name, login name and registration time, as strings with
 * pass-through accessors and no checks.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * A VIP member of the shop (user/userviplist).
 */
public class ShopVipListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String head_img;
    private String nick_name;
    /**
     * login_name and nick_name are separate fields, and either may be null.
     */
    private String login_name;
    /**
     * regist_time is the raw text received; any date formatting happens in the caller.
     */
    private String regist_time;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getRegist_time() {
        return regist_time;
    }

    public void setRegist_time(String regist_time) {
        this.regist_time = regist_time;
    }
}
