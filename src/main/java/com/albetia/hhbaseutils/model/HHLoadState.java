package com.albetia.hhbaseutils.model;

/**
 * 页面的加载状态
 */
public enum HHLoadState {
	/** 正在加载 */
	LOADING,
	/** 加载成功,显示页面内容 */
	SUCCESS,
	/** 加载失败 */
	FAILED,
	/** 没有数据 */
	NODATA
}
