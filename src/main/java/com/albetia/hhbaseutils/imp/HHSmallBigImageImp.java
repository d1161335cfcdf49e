package com.albetia.hhbaseutils.imp;

/**
 * 有大图、小图之分的图片,用于图片浏览
 */
public interface HHSmallBigImageImp {

	/** 默认显示的图片 */
	String getDefaultImage();

	/** 缩略图 */
	String getThumbImage();

	/** 大图 */
	String getBigImage();

	/** 原图 */
	String getSourceImage();
}
