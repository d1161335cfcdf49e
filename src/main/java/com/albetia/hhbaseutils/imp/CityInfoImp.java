/*
 * Lets code handle any city type through its single id getter.
 */
package com.albetia.hhbaseutils.imp;

/**
 * A city in the city chooser.
 */
public interface CityInfoImp {
    String getCityID();
}
