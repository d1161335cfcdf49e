/*
 * Feedback form where the user picks a type, writes a description, may give a phone number and
 * attaches up to six images. imageList backs the image grid through CommonGalleryImgAdapter and
 * normally ends with a placeholder whose big image is "add". Picked photos are inserted before the
 * placeholder; it is dropped when six images are held and restored after a delete. Submit checks
 * the input, then a worker thread compresses the images, sends the form and posts the response
 * code. processHandlerMsg turns that code into a toast and, on code 100, closes the page.
 */
package com.zenvirix.jiubaihui.base.setting.ui;

import android.Manifest;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.hhbaseutils.FormatUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.base.gallery.CommonGalleryImgAdapter;
import com.zenvirix.jiubaihui.base.setting.model.UserFeedBackGalleryModel;
import com.zenvirix.jiubaihui.base.setting.view.MyRadioGroup;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.KeyboardResizeHelper;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈
 *
 */
public class FeedbackActivity extends HHBaseImageActivity implements AdapterView.OnItemClickListener,
		AdapterViewClickListener {

	private MyRadioGroup radioGroup;
	private RadioButton typeRadio1, typeRadio2, typeRadio3, typeRadio4;

	/**
	 * Shared with the adapter by reference; the placeholder, when present, is always last.
	 */
	List<UserFeedBackGalleryModel> imageList;
	private HHAtMostGridView imageGrid;
	private EditText phoneEdit, contentEdit;
	private TextView submitText;
	private CommonGalleryImgAdapter imgAdapter;

	private String currentImagePath;
	/**
	 * Sent as the type when no radio button has been checked; the four buttons set "1" to "4".
	 */
	String feedbackType = "5";
	/**
	 * Set on the UI thread, then read on the worker thread when the request is built.
	 */
	String phone = "";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.setting_activity_feed_back, null);
		radioGroup = (MyRadioGroup) view.findViewById(R.id.rg_feed_back_type);
		typeRadio1 = (RadioButton) view.findViewById(R.id.rb_feed_back_type_1);
		typeRadio2 = (RadioButton) view.findViewById(R.id.rb_feed_back_type_2);
		typeRadio3 = (RadioButton) view.findViewById(R.id.rb_feed_back_type_3);
		typeRadio4 = (RadioButton) view.findViewById(R.id.rb_feed_back_type_4);
		imageGrid = (HHAtMostGridView) view.findViewById(R.id.gv_add_avtivities);
		phoneEdit = (EditText) view.findViewById(R.id.et_feed_back_phone);
		contentEdit = (EditText) view.findViewById(R.id.et_feed_back_content);
		submitText = (TextView) view.findViewById(R.id.tv_submit_info);
		return view;
	}

	@Override
	public void initValues() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			KeyboardResizeHelper.assistActivity(this);
		}

		// Starts with only the placeholder, so the grid shows a single add cell.
		imageList = new ArrayList<UserFeedBackGalleryModel>();
		UserFeedBackGalleryModel imgModel = new UserFeedBackGalleryModel();
		imgModel.setBig_img("add");
		imageList.add(imgModel);
		imgAdapter = new CommonGalleryImgAdapter(getPageContext(), imageList);
		imageGrid.setAdapter(imgAdapter);
	}

	@Override
	public void initListeners() {
		imageGrid.setOnItemClickListener(this);
		submitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				final String content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
				} else {
					phone = phoneEdit.getText().toString().trim();
					// An empty phone passes; a non-empty one must satisfy
					// FormatUtils.isPhoneNumber.
					if (TextUtils.isEmpty(phone) || FormatUtils.isPhoneNumber(phone)) {
						LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
						new Thread(new Runnable() {
							public final void run() {
								String userId = UserUtils.getUserId(getPageContext());
								List<UserFeedBackGalleryModel> galleryList = imageList;
								Map<String, String> params = new HashMap<String, String>();
								params.put("feed_back_content", content);
								params.put("tel_phone", phone);
								params.put("feed_back_type", feedbackType);
								params.put("user_id", userId);
								Map<String, String> params2 = new HashMap<String, String>();
								if (galleryList.size() > 0) {

									String saveImgName;
									for (int i = 0; i < galleryList.size(); i++) {
										// Placeholder items are skipped, so keys follow list
										// positions; for example, images at positions 0 and 1 are
										// sent as "0" and "1".
										if (!"add".equals(galleryList.get(i).getBig_img())) {
											saveImgName = StoragePaths.saveImagePath + System.currentTimeMillis()
													+ ".jpg";
											// Each image is recompressed at quality 70 into
											// saveImagePath under a timestamp name; if that fails,
											// the original path is sent instead.
											if (HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(
													galleryList.get(i).getBig_img(), saveImgName,
													70)) {
												params2.put(String.valueOf(i), saveImgName);
											} else {
												params2.put(String.valueOf(i), galleryList.get(i)
														.getBig_img());
											}
										}
									}
								}
								String result = BaseDataManager.requestDataWithExtra("app.system/addfeedbackinfo", params,
										params2);
								int code = JsonUtils.getJsonInt(result, "code");
								Message message = new Message();
								message.what = 0;
								message.arg1 = code;
								// Code -1 is treated as a failed request, so no message text is
								// read for it.
								if (code != -1) {
									message.obj = JsonUtils.getJsonString(result, "msg");
								}
								sendHandlerMessage(message);

							}
						}).start();
					} else {
						LoadingDialogs.getInstance().showToast(getPageContext(), R.string.phone_format_error);
					}
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(int checkedId) {
				if (typeRadio1.getId() == checkedId) {
					feedbackType = "1";
				} else if (typeRadio2.getId() == checkedId) {
					feedbackType = "2";
				} else if (typeRadio3.getId() == checkedId) {
					feedbackType = "3";
				} else if (typeRadio4.getId() == checkedId) {
					feedbackType = "4";
				}
			}
		});
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	public boolean initOnCreate() {
		changeLoadState(HHLoadState.SUCCESS);
		setPageTitle(R.string.feedback);
		return true;
	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> selecteds) {

		for (int i = 0; i < selecteds.size(); i++) {
			currentImagePath = selecteds.get(i);
			UserFeedBackGalleryModel imgModel = new UserFeedBackGalleryModel();
			imgModel.setThumb_img(currentImagePath);
			imgModel.setBig_img(currentImagePath);
			imgModel.setSource_img(currentImagePath);
			// Inserting at size - 1 keeps the placeholder last; for example, with 2 images plus
			// the placeholder, a new image goes to index 2.
			imageList.add(imageList.size() - 1, imgModel);
		}
		// Seven entries mean six images plus the placeholder, so the placeholder is removed and no
		// more images can be added.
		if (imageList.size() == 7) {
			imageList.remove(imageList.size() - 1);
		}
		imageGrid.setAdapter(imgAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		switch (arg0.getId()) {
		case R.id.gv_add_avtivities:
			if (position == imageList.size() - 1 && "add".equals(imageList.get(imageList.size() - 1).getBig_img())) {
				if (!requestPermissionsIfNeeded(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA }, getResources().getString(R.string.please_open_read_external_storage))) {
					// Requests the remaining slots: imageList holds size - 1 images, so 6 - (size
					// - 1) remain; for example, size 3 (two images) allows 4 more. The picker
					// starts only when the permission call returns false.
					startSelectPhoto((6 - imageList.size()) + 1, R.color.black);
				}
			}
			break;
		default:
			break;
		}
	}

	public void adapterViewClick(int position, View v) {
		switch (v.getId()) {
		case R.id.iv_avtivity_delete_photo:
			// Deletes on the placeholder are ignored; its delete icon is hidden anyway.
			if (!"add".equals(imageList.get(position).getBig_img())) {
				imageList.remove(position);
				// After a removal from a full list of six, the last item is a real image, so the
				// placeholder is appended again, giving five images and an add cell.
				if (!"add".equals(imageList.get(imageList.size() - 1).getBig_img())) {
					UserFeedBackGalleryModel imgModel = new UserFeedBackGalleryModel();
					imgModel.setBig_img("add");
					imageList.add(imgModel);
				}
				imgAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog shown on submit is closed before any result toast appears.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// Any code other than -1 and 100 shows the server message but keeps the page open.
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
				FeedbackActivity.this.finish();
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
		default:
			break;
		}
	}
}
