/*
 * Ends the title bar inheritance chain and exposes the object as an HHTopViewManagerImp.
 */
package com.albetia.hhbaseutils.topview;

import android.content.Context;

import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

/**
 * 页面实际创建的标题栏对象,是标题栏继承链的最底层,页面的getTopManager()返回它
 */
public class DefaultTopViewManager extends com.albetia.hhbaseutils.manager.DefaultTopViewManager {

	public DefaultTopViewManager(Context context) {
		super(context);
	}

	/**
	 * 当前使用的标题栏(就是这个对象本身),可以强转为标题栏继承链上的任何一个类
	 */
	public HHTopViewManagerImp getTopViewManager() {
		// Returns this same instance; there is no separate manager object.
		return this;
	}
}
