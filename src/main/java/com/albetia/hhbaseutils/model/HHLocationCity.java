package com.albetia.hhbaseutils.model;

import java.io.Serializable;

/**
 * The located city: name, coordinates, street info and, once matched, the app's city id.
 */
public class HHLocationCity implements Serializable {

    private String cityName;
    private String cityId;
    private double la;
    private double lo;
    private String info;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
