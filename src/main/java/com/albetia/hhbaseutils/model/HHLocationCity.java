/*
 * Mutable holder for a located city, filled field by field through setters. The coordinates are
 * doubles that stay 0 until they are set.
 */
package com.albetia.hhbaseutils.model;

import java.io.Serializable;

/**
 * The located city: name, coordinates, street info and, once matched, the app's city id.
 */
public class HHLocationCity implements Serializable {

    private String cityName;
    private String cityId;
    private double latitude;
    private double longitude;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
