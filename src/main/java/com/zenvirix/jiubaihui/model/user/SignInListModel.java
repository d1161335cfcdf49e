/*
 * Pairs two String values with a list of UserSignModel records; the list is held and returned by
 * reference, so edits made through getRecord_list change this object.
 */
package com.zenvirix.jiubaihui.model.user;

import java.util.ArrayList;

public class SignInListModel {
    /**
     * Stored as text; it is null until setPoints runs.
     */
    private String points;
    private String is_sign_in;
    private ArrayList<UserSignModel> record_list;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getIs_sign_in() {
        return is_sign_in;
    }

    public void setIs_sign_in(String is_sign_in) {
        this.is_sign_in = is_sign_in;
    }

    public ArrayList<UserSignModel> getRecord_list() {
        return record_list;
    }

    public void setRecord_list(ArrayList<UserSignModel> record_list) {
        this.record_list = record_list;
    }
}
