/*
 * Inflates hh_include_top once in the constructor and keeps its root and its back, title and more
 * views for the life of the object. Subclasses reach the root through getHeaderView. A view whose
 * id is missing from the layout leaves its getter returning null.
 */
package com.albetia.hhbaseutils.topbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

/**
 * 页面顶部默认标题栏的控件持有者:返回、标题和右侧"更多"。
 * <p>
 * 页面里只有一个标题栏对象,它沿着一条单线继承链
 * (HeaderHolder - DefaultTopBar - top.DefaultTopView - top.DefaultTopBarManager -
 * manager.DefaultTopManager - manager.DefaultTopViewManager - topview.DefaultTopViewManager)
 * 创建为最底层的类,所以页面把它强转为链上的任何一个类都可以。
 */
public class HeaderHolder {
	private final View topLayout;
	private final TextView backTextView;
	private final TextView titleTextView;
	private final TextView moreTextView;
	private final LinearLayout moreLayout;

	public HeaderHolder(Context context) {
		// Inflated with no parent, so the bar is attached nowhere until a page adds it to its own
		// layout.
		topLayout = View.inflate(context, R.layout.hh_include_top, null);
		backTextView = (TextView) topLayout.findViewById(R.id.hh_tv_top_back);
		titleTextView = (TextView) topLayout.findViewById(R.id.hh_tv_top_title);
		moreTextView = (TextView) topLayout.findViewById(R.id.hh_tv_top_more);
		moreLayout = (LinearLayout) topLayout.findViewById(R.id.hh_ll_top_more);
	}

	/**
	 * 整个标题栏的View
	 */
	protected View getHeaderView() {
		return topLayout;
	}

	/**
	 * 返回按钮,id为hh_tv_top_back
	 */
	public TextView getBackTextView() {
		return backTextView;
	}

	/**
	 * 标题
	 */
	public TextView getTitleTextView() {
		return titleTextView;
	}

	/**
	 * 右侧"更多"的文字
	 */
	public TextView getMoreTextView() {
		return moreTextView;
	}

	/**
	 * 右侧"更多"的布局,id为hh_ll_top_more,可以往里面添加控件
	 */
	public LinearLayout getMoreLayout() {
		return moreLayout;
	}
}
