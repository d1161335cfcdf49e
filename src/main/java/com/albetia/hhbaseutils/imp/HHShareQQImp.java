/*
 * Adds access to the starting activity to the tauth IUiListener callbacks, so one object carries
 * both.
 */
package com.albetia.hhbaseutils.imp;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * Receives a QQ / QZone share result; getActivity is the page the share starts from.
 */
public interface HHShareQQImp extends IUiListener {
    Activity getActivity();
}
