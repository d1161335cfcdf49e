/*
 * Opens the photo selector for a result and hands the picked strings to subclasses. Both start
 * methods launch HHSelectPhotoActivity with request code 10000 and put the selection limit in an
 * extra, and one also passes a button color. onActivityResult reads the "flag_result" string list
 * from the reply and passes it to onPhotosSelected.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Intent;

import java.util.ArrayList;

/**
 * @Descrb TODO(继承该类，可直接使用图片相关的方法)
 */
public abstract class HHBaseImageActivity extends HHBaseDataActivity {

	/**
	 * 调起图片选择开启
	 * 
	 * @param maxCount 当前允许选中的最大的数量
	 * @param sureColor 显示在确定按钮上面已经被选中的文字的颜色
	 */
	protected final void startSelectPhoto(int maxCount, int sureColor) {
		Intent intent = new Intent(this, HHSelectPhotoActivity.class);
		intent.putExtra("flag_select_count", maxCount);
		intent.putExtra("flag_sure_color", sureColor);
		startActivityForResult(intent, 10000);
	}
	
	/**
	 * 调起图片选择,只选择一张图片
	 */
	protected final void startSelectSinglePhoto() {
		Intent intent = new Intent(this, HHSelectPhotoActivity.class);
		intent.putExtra("flag_select_count", 1);
		startActivityForResult(intent, 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only replies to the 10000 request code used by both start methods are handled; other
			// codes go to the superclass alone.
			if (requestCode == 10000) {
				ArrayList<String> photos = data.getStringArrayListExtra("flag_result");
				// A missing list is skipped, so onPhotosSelected is never called with null.
				if (photos != null) {
					onPhotosSelected(photos);
				}
			}
		}
	}

	/**
	 * 图片选择完成
	 * 
	 * @param result 选中的所有的图片，永远都不会为null
	 */
	protected abstract void onPhotosSelected(ArrayList<String> result);
}
