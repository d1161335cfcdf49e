/*
 * Adds an overlay style and public access to the title bar's root view, so a page can move the bar
 * elsewhere. The context is kept only to resolve colours when init runs.
 */
package com.albetia.hhbaseutils.top;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.topbar.DefaultTopBar;

/**
 * 默认标题栏,可以把标题栏的View取出来放到页面的其他位置
 */
public class DefaultTopView extends DefaultTopBar {
	private final Context context;

	public DefaultTopView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 把标题栏设置为盖在页面内容上面的样式:半透明的深色背景,白色的文字。
	 * 图片浏览等深色页面在把标题栏移到内容上面之前调用。
	 */
	public void init() {
		int white = ContextCompat.getColor(context, android.R.color.white);
		setTopBackgroundColor(ContextCompat.getColor(context, R.color.hh_top_overlay_bg));
		getTitleTextView().setTextColor(white);
		getBackTextView().setTextColor(white);
		getMoreTextView().setTextColor(white);
	}

	/**
	 * 整个标题栏的View,高度为hh_top_height
	 */
	public View getTopLayout() {
		// Widens the protected getHeaderView to public; both return the same inflated view.
		return getHeaderView();
	}
}
