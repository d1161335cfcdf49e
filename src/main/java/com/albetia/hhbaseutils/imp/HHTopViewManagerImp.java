package com.albetia.hhbaseutils.imp;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面顶部标题栏的管理接口
 */
public interface HHTopViewManagerImp {

	/** 返回按钮 */
	TextView getBackTextView();

	/** 标题 */
	TextView getTitleTextView();

	/** 右侧"更多"的文字 */
	TextView getMoreTextView();

	/** 右侧"更多"的布局,id为hh_ll_top_more */
	LinearLayout getMoreLayout();
}
