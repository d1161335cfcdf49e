/*
 * Lets the user pick up to a set number of images from the device's media store and returns their
 * paths to the caller. Setup reads the limit and an optional button colour. onPageLoad checks the
 * read permission and starts a background query, and the result comes back through
 * processHandlerMsg, which fills photoList and switches the load state. photoList and selectedList
 * are shared by the grid adapter, the click handler and the confirm button, so every change to
 * them is followed by updateSureText and notifyDataSetChanged to keep the counter and check marks
 * in step.
 */
package com.albetia.hhbaseutils.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHPermissionManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选择图片。
 * <p>
 * 传入:"flag_select_count" 最多可以选择的数量(默认1),"flag_sure_color" 确定按钮文字颜色的资源id(可选)。
 * 返回:RESULT_OK,"flag_result" 选中图片的路径(ArrayList&lt;String&gt;)。
 */
public class HHSelectPhotoActivity extends HHBaseDataActivity implements AdapterView.OnItemClickListener {
	/** 相册图片读取完成的消息 */
	private static final int MSG_PHOTOS_LOADED = 1001;
	/** 读取相册需要的权限,Android 13开始改为READ_MEDIA_IMAGES */
	private static final String READ_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
			? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

	private GridView photoGrid;
	/**
	 * Paths in the order the query returned them, newest first; the adapter and onItemClick index
	 * into it by grid position.
	 */
	private final List<String> photoList = new ArrayList<String>();
	/**
	 * Selected paths in the order they were tapped; this order is the order of the result list.
	 */
	private final ArrayList<String> selectedList = new ArrayList<String>();
	private int maxCount;
	private PhotoAdapter adapter;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.hh_select_photo_title);
		// Clamped so the limit is at least one: an extra of 0 or -2 gives 1, so the user can
		// always select something.
		maxCount = Math.max(1, getIntent().getIntExtra("flag_select_count", 1));
		int sureColor = getIntent().getIntExtra("flag_sure_color", 0);
		if (sureColor != 0) {
			getTopManager().getMoreTextView().setTextColor(ContextCompat.getColor(this, sureColor));
		}
		// Shows the counter as soon as the limit is known, before any photo is loaded, e.g. 0 of
		// 9.
		updateSureText();
		getTopManager().getMoreLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		return false;
	}

	@Override
	public void onPageLoad() {
		// 没有读取相册的权限时先申请,申请的结果在onRequestPermissionsResult里继续
		if (requestPermissionsIfNeeded(new String[] { READ_PERMISSION }, getString(R.string.hh_select_photo_denied))) {
			return;
		}
		// The media-store query runs off the UI thread; its result, or null on failure, is sent
		// back as a message and handled in processHandlerMsg.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = getNewHandlerMessage();
				msg.what = MSG_PHOTOS_LOADED;
				msg.obj = queryPhotos();
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 按时间倒序查询相册里所有图片的路径,查询失败时返回null
	 */
	private List<String> queryPhotos() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Only the file path column is read, sorted by DATE_ADDED descending; rows with a null
			// or empty path are skipped, so the list can be shorter than the cursor.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (!TextUtils.isEmpty(path)) {
						paths.add(path);
					}
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure of the query, such as a SecurityException, yields null, so the
			// caller shows the failed state instead of an empty gallery.
			return null;
		} finally {
			// The finally block closes the cursor on both the normal return and the failure
			// return.
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only answers to the request code used by HHPermissionManager are handled here; other
		// codes are left to super.
		if (requestCode != HHPermissionManager.REQUEST_CODE) {
			return;
		}
		// Reads the current grant state of READ_PERMISSION; when it is granted the page goes back
		// to the loading state.
		if (ContextCompat.checkSelfPermission(this, READ_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			changeLoadState(HHLoadState.LOADING);
		} else {
			// 点击失败的View会重新申请
			getLoadViewManager().setLoadStateInfo(HHLoadState.FAILED, 0, getString(R.string.hh_select_photo_denied));
			changeLoadState(HHLoadState.FAILED);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.hh_activity_select_photo, null);
		photoGrid = (GridView) view.findViewById(R.id.hh_gv_select_photo);
		return view;
	}

	@Override
	public void initValues() {
		adapter = new PhotoAdapter();
		photoGrid.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		photoGrid.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processHandlerMsg(Message msg) {
		// Only the photo-query result is handled here.
		if (msg.what != MSG_PHOTOS_LOADED) {
			return;
		}
		List<String> result = (List<String>) msg.obj;
		// Null means the query threw, and empty means it ran but found no image with a path; only
		// a non-empty list replaces photoList.
		if (result == null) {
			changeLoadState(HHLoadState.FAILED);
		} else if (result.isEmpty()) {
			changeLoadState(HHLoadState.NODATA);
		} else {
			photoList.clear();
			photoList.addAll(result);
			// 重新加载后只保留仍然存在的选中项
			selectedList.retainAll(photoList);
			// The selected count can drop after retainAll, so the counter is refreshed before the
			// grid redraws.
			updateSureText();
			changeLoadState(HHLoadState.SUCCESS);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid has no header views, so position is directly an index into photoList.
		String path = photoList.get(position);
		// Tapping a selected photo always deselects it, even at the limit; a new pick at the limit
		// only shows a toast and leaves the grid unchanged. If photoList holds the same path
		// twice, both tiles toggle together, because selection is matched by equals.
		if (selectedList.contains(path)) {
			selectedList.remove(path);
		} else if (selectedList.size() >= maxCount) {
			LoadingDialogs.getInstance().showToast(this, getString(R.string.hh_select_photo_max, maxCount));
			return;
		} else {
			selectedList.add(path);
		}
		updateSureText();
		adapter.notifyDataSetChanged();
	}

	private void updateSureText() {
		// The resource string is formatted with two numbers, the selected count and then the
		// limit, e.g. 2 and 9.
		getTopManager().getMoreTextView().setText(getString(R.string.hh_select_photo_sure, selectedList.size(), maxCount));
	}

	/**
	 * 返回选中的图片
	 */
	private void finishWithResult() {
		// While nothing is selected the confirm button only warns, so the caller never receives an
		// empty result.
		if (selectedList.isEmpty()) {
			LoadingDialogs.getInstance().showToast(this, getString(R.string.hh_select_photo_none));
			return;
		}
		Intent data = new Intent();
		// A fresh copy goes into the result, so later changes to selectedList do not affect it.
		data.putStringArrayListExtra("flag_result", new ArrayList<String>(selectedList));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Binds each grid cell to a path in photoList: a square thumbnail loaded by Glide and a check
	 * icon that reflects selectedList.
	 */
	private final class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(HHSelectPhotoActivity.this, R.layout.hh_item_select_photo, null);
			}
			// 每一项都是正方形
			int size = photoGrid.getColumnWidth();
			// Before the grid has measured its columns the width can be zero or less, so a third
			// of the screen width is used instead, e.g. 1080 px gives 360 px cells.
			if (size <= 0) {
				size = getResources().getDisplayMetrics().widthPixels / 3;
			}
			// Layout params are set on every bind, recycled cells included, so each cell matches
			// the current column width.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ImageView photoView = (ImageView) convertView.findViewById(R.id.hh_img_select_photo);
			ImageView checkView = (ImageView) convertView.findViewById(R.id.hh_img_select_photo_check);
			String path = photoList.get(position);
			// centerCrop fills the square cell, cropping images of other shapes.
			Glide.with(HHSelectPhotoActivity.this).load(new File(path)).centerCrop().into(photoView);
			checkView.setImageResource(selectedList.contains(path) ? R.drawable.hh_photo_checked
					: R.drawable.hh_photo_unchecked);
			return convertView;
		}
	}
}
