/*
 * Builds the page skeleton in code. A RelativeLayout root holds a top LinearLayout containing the
 * default title bar, and a FrameLayout below it fills the rest with content and load-state views.
 * Everything is built in the constructor and every field is final, so each getter returns the same
 * views for the frame's whole life.
 */
package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;

/**
 * 页面的基本框架:根布局RelativeLayout里面,上面是放标题栏的LinearLayout,下面是放页面内容的FrameLayout。
 * Activity和Fragment共用。
 */
public class HHPageFrame {
	private final RelativeLayout baseLayout;
	private final LinearLayout baseTopLayout;
	private final FrameLayout baseContainerLayout;
	private final DefaultTopViewManager topManager;

	public HHPageFrame(Context context) {
		baseLayout = new RelativeLayout(context);
		baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		baseTopLayout = new LinearLayout(context);
		// RelativeLayout rules refer to siblings by id; the container's BELOW rule points at this
		// one.
		baseTopLayout.setId(R.id.hh_ll_base_top);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		baseLayout.addView(baseTopLayout, topParams);

		baseContainerLayout = new FrameLayout(context);
		baseContainerLayout.setId(R.id.hh_fl_base_container);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// BELOW starts the container under the title bar instead of overlapping it, and
		// MATCH_PARENT lets it fill the remaining height.
		containerParams.addRule(RelativeLayout.BELOW, R.id.hh_ll_base_top);
		baseLayout.addView(baseContainerLayout, containerParams);

		topManager = new DefaultTopViewManager(context);
		// The title bar's height comes from the hh_top_height dimension in pixels, and the top
		// layout wraps around it.
		baseTopLayout.addView(topManager.getTopLayout(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.hh_top_height)));
	}

	/** 根布局 */
	public RelativeLayout getBaseLayout() {
		return baseLayout;
	}

	/** 顶部放标题栏的布局 */
	public LinearLayout getBaseTopLayout() {
		return baseTopLayout;
	}

	/** 放页面内容和加载状态的布局 */
	public FrameLayout getBaseContainerLayout() {
		return baseContainerLayout;
	}

	/** 默认标题栏 */
	public DefaultTopViewManager getTopManager() {
		return topManager;
	}
}
