/*
 * Holds one sign-in entry's id and time as Strings; SignInListModel keeps a list of these, and any
 * unset field reads as null.
 */
package com.zenvirix.jiubaihui.model.user;

public class UserSignModel {
    private String sign_in_id;
    private String add_time;

    public String getSign_in_id() {
        return sign_in_id;
    }

    public void setSign_in_id(String sign_in_id) {
        this.sign_in_id = sign_in_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
