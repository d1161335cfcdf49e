/*
 * Another link in the title bar chain; it adds nothing to DefaultTopView.
 */
package com.albetia.hhbaseutils.top;

import android.content.Context;

/**
 * 标题栏管理,与DefaultTopView是同一个标题栏对象
 */
public class DefaultTopBarManager extends DefaultTopView {

	public DefaultTopBarManager(Context context) {
		super(context);
	}
}
