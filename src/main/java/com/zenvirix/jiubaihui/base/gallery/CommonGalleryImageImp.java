/*
 * Gallery image item contract: an id plus source, big and thumbnail image strings.
 */
package com.zenvirix.jiubaihui.base.gallery;

/**
 * 公共gallery常用实体接口
 *
 */
public interface CommonGalleryImageImp {
	String getSource_img();
	String getId();
	String getBig_img();
	String getThumb_img();
}
