/*
 * Holds one logistics tracking entry for an order as three plain strings: when it was added, the
 * present position and the handler. Nothing is parsed or checked, and unset fields stay null.
 */
package com.zenvirix.jiubaihui.model.user.order;

public class ShopsLogisticsListModel {
    private String add_time;
    private String present_position;
    private String handler;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPresent_position() {
        return present_position;
    }

    public void setPresent_position(String present_position) {
        this.present_position = present_position;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }
}
