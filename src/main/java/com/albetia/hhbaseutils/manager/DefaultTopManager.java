/*
 * Adds no behaviour of its own; the constructor only passes the context on to
 * DefaultTopBarManager.
 */
package com.albetia.hhbaseutils.manager;

import android.content.Context;

import com.albetia.hhbaseutils.top.DefaultTopBarManager;

/**
 * 页面的标题栏管理,与DefaultTopBarManager是同一个标题栏对象
 */
public class DefaultTopManager extends DefaultTopBarManager {

	public DefaultTopManager(Context context) {
		super(context);
	}
}
