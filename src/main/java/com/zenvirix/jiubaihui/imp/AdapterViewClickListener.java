/*
 * Callback that reports the clicked position and view in an adapter view.
 */
package com.zenvirix.jiubaihui.imp;

import android.view.View;

public interface AdapterViewClickListener {
	/**
	 * 返回点击的adapterview中的当前位置
	 * @param position
	 */
	void adapterViewClick(int position, View view);
}
