/*
 * Plain holder for a feedback image's three paths, exposed through the gallery interface;
 * FeedbackActivity also stores the "add" placeholder in big_img.
 */
package com.zenvirix.jiubaihui.base.setting.model;

import com.zenvirix.jiubaihui.base.gallery.CommonGalleryImageImp;

/**
 * 用户反馈gallery数据
 *
 */
public class UserFeedBackGalleryModel implements CommonGalleryImageImp {

	private String big_img;
	private String thumb_img;
	private String source_img;

	@Override
	public String getSource_img() {
		return source_img;
	}
	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}
	@Override
	public String getId() {
		// Feedback images have no id, so this always returns null.
		return null;
	}
	@Override
	public String getBig_img() {
		return big_img;
	}
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	@Override
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	
}
