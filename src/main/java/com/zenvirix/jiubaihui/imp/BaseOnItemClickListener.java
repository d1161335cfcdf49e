/*
 * Adapters implementing it report a clicked item's position through one callback.
 */
package com.zenvirix.jiubaihui.imp;

/**
 * 实现了这个借口的adapter将会有一个点击事件接口
 */
public interface BaseOnItemClickListener {
	void onItemClicked(int position);
}
