/*
 * Declares no members, so the HHTopViewManagerImp getters must be met by those inherited through
 * DefaultTopManager.
 */
package com.albetia.hhbaseutils.manager;

import android.content.Context;

import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

/**
 * 默认标题栏的管理,实现HHTopViewManagerImp
 */
public class DefaultTopViewManager extends DefaultTopManager implements HHTopViewManagerImp {

	public DefaultTopViewManager(Context context) {
		super(context);
	}
}
