/*
 * Adds background colour control to the header holder, applying the colour to the inflated root
 * view.
 */
package com.albetia.hhbaseutils.topbar;

import android.content.Context;

/**
 * 默认标题栏
 */
public class DefaultTopBar extends HeaderHolder {

	public DefaultTopBar(Context context) {
		super(context);
	}

	/**
	 * 设置标题栏的背景颜色
	 * 
	 * @param color 颜色值(不是资源id)
	 */
	public void setTopBackgroundColor(int color) {
		getHeaderView().setBackgroundColor(color);
	}
}
