/*
 * Runs the merchant application form. onPageLoad fetches any earlier application from
 * "user/merchantapplicationinfo" and uses it to fill the text fields and the stored ID-card image
 * URLs. The two image views let the user pick front and back ID photos. Submit checks the name and
 * phone, then posts to "user/addmerchantinfo", adding the photos as files when any was picked.
 * Worker threads report to processHandlerMsg: what 1 for the prefill, 0 for a successful submit,
 * 100 for errors. Both the back key and the title back text ask for confirmation before the page
 * closes.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.StringUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.merchant.ApplyMerChantInfo;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.KeyboardResizeHelper;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户申请为商家
 */
public class ApplyShoperActivity extends HHBaseImageActivity implements
		View.OnClickListener {

	private EditText nameEdit, phoneEdit, codeEdit;
	private TextView submitButton;
	private ImageView faceImage, backImage;
	/** The photos picked here, to upload; empty while none is picked. */
	private String facePath = "", backPath = "";
	/**
	 * Holds the image URLs from an earlier application, sent back on submit. faceImageUrl is set
	 * only by a code-100 prefill, so until then it is null, while backImageUrl starts empty.
	 */
	private String backImageUrl = "";
	private String faceImageUrl;
	ApplyMerChantInfo merchantInfo;
	/**
	 * Tells onPhotosSelected which photo the picker was opened for: 0 is the front of the card, 1
	 * the back.
	 */
	private int imageType = 0;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.shop_user_info);
		// The title's back text is routed to onClick, so it shows the same cancel confirmation as
		// the back key.
		getTopManager().getTopViewManager().getBackTextView()
				.setOnClickListener(this);
		return false;
	}

	@Override
	public void onPageLoad() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String userId = UserUtils.getUserId(getPageContext());
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				String result = BaseDataManager.requestData(
						"user/merchantapplicationinfo", params);
				int code = JsonUtils.getJsonInt(result, "code");
				if (100 == code) {
					merchantInfo = ModelParser.getModel(ApplyMerChantInfo.class,result);
				}
				HandlerUtils.sendHandlerMessage(getHandler(), 1, code,
						JsonUtils.getJsonString(result, "msg"));
			}
		}.start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_create_shoper, null);
		nameEdit = (EditText) view.findViewById(R.id.et_create_shoper_name);
		phoneEdit = (EditText) view.findViewById(R.id.et_create_shoper_phone);
		codeEdit = (EditText) view.findViewById(R.id.et_create_shoper_code);
		submitButton = (TextView) view
				.findViewById(R.id.tv_create_shoper_submit);
		faceImage = (ImageView) view.findViewById(R.id.img_create_shoper_face_img);
		backImage = (ImageView) view.findViewById(R.id.img_create_shoper_back_img);
		return view;
	}

	@Override
	public void initValues() {
		// The keyboard resize helper is applied only from API 21 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			KeyboardResizeHelper.assistActivity(this);
		}
	}

	@Override
	public void initListeners() {
		submitButton.setOnClickListener(this);
		faceImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hh_tv_top_back:
			confirmCancel();
			break;
		case R.id.img_create_shoper_back_img:
			// The picker starts only when requestPermissionsIfNeeded returns false. imageType is
			// set just before, so the result goes to the right image.
			if (!requestPermissionsIfNeeded(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, getString(R.string.please_open_read_external_storage))) {
				imageType = 1;
				startSelectSinglePhoto();
			}
			break;
		case R.id.img_create_shoper_face_img:
			if (!requestPermissionsIfNeeded(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, getString(R.string.please_open_read_external_storage))) {
				imageType = 0;
				startSelectSinglePhoto();
			}
			break;
		case R.id.tv_create_shoper_submit:
			// Only the name and phone are checked. The phone must be at least 11 characters, so
			// "1380013800" (10 characters) gets the input_true_phone toast. The ID number is sent
			// even when empty.
			final String trueName = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(trueName)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_name);
				break;
			}
			final String merchantTel = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(merchantTel)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_phone);
				break;
			}
			if (merchantTel.length() < 11) {
				LoadingDialogs.getInstance().showToast(getPageContext(),
						R.string.input_true_phone);
				break;
			}
			final String idNum = codeEdit.getText().toString().trim();
			// The progress dialog stays up until processHandlerMsg dismisses it on the reply.
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			new Thread() {
				@Override
				public void run() {
					super.run();
					// 拼接上传参数
					String userId = UserUtils.getUserId(getPageContext());
					Map<String, String> params = new HashMap<String, String>();
					params.put("true_name", trueName);
					params.put("merchant_tel", merchantTel);
					params.put("id_num", idNum);
					params.put("user_id", userId);
					String result;
					// With no photo picked, a plain request sends the stored URLs. If either photo
					// was picked, both file paths go to requestDataWithExtra, one of which may be
					// the empty string, and the stored URLs are sent along with them.
					if (StringUtils.isEmpty(facePath) && StringUtils.isEmpty(backPath)) {
						params.put("id_card_face", faceImageUrl);
						params.put("id_card_back", backImageUrl);
						result = BaseDataManager.requestData(
								"user/addmerchantinfo", params);
					} else {
						HashMap<String, String> files = new HashMap<String, String>();
						files.put("id_card_face", facePath);
						files.put("id_card_back", backPath);
						params.put("id_card_face", faceImageUrl);
						params.put("id_card_back", backImageUrl);
						result = BaseDataManager.requestDataWithExtra(
								"user/addmerchantinfo", params, files);
					}
					int code = JsonUtils.getJsonInt(result, "code");
					String msg = JsonUtils.getJsonString(result, "msg");
					if (100 == code) {
						HandlerUtils.sendHandlerMessage(getHandler(), 0, code, msg);
					} else {
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}.start();
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message, including the prefill reply, closes the progress dialog first.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:// 申请为商家
			// On success the page toasts the server message and opens the goods page for the
			// goods_id it was started with, using order_source "3". It then sets RESULT_OK and
			// closes.
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			Intent intent = new Intent(getPageContext(),
					ShopsGoodsInfoActivity.class);
			intent.putExtra("goods_id", getIntent().getStringExtra("goods_id"));
			intent.putExtra("order_source", "3");
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
			break;
		case 1:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if (merchantInfo != null) {
					nameEdit.setText(merchantInfo.getTrue_name());
					// Moves the cursor to the end of the prefilled name.
					nameEdit.setSelection(merchantInfo.getTrue_name().length());
					phoneEdit.setText(merchantInfo.getMerchant_tel());
					codeEdit.setText(merchantInfo.getId_num());
					faceImageUrl = merchantInfo.getId_card_face();
					backImageUrl = merchantInfo.getId_card_back();
				}
				break;
			// Code 101 shows the form without prefill. Any code other than 100 or 101 marks the
			// page FAILED.
			case 101:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case 100:
			// Error replies: arg1 -1 shows the generic network message; any other code shows the
			// server's text from obj.
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		}
	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> photos) {
		// Each image gets half of the screen width minus 30dp, at a 5:7 height ratio. For example,
		// a 1080px screen with 30dp equal to 90px gives (1080 - 90) / 2 = 495 wide and 495 * 5 / 7
		// = 353 high, using integer division.
		int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(
				getPageContext(), 30)) / 2;
		ImageView imageView = 0 == imageType ? faceImage : backImage;
		imageView.setLayoutParams(new LinearLayout.LayoutParams(width,
				width * 5 / 7));
		// Only the first selected photo is used, both for display and as the upload path.
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, photos.get(0), imageView);
		if (0 == imageType) {
			facePath = photos.get(0);
		} else {
			backPath = photos.get(0);
		}
	}

	/**
	 * 取消申请时提示
	 */
	private void confirmCancel() {
		// Confirming dismisses the dialog and finishes the page; cancelling only dismisses the
		// dialog.
		DialogUtils.showConfirmDialog(getPageContext(),
				getString(R.string.is_cancel), new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						finish();
					}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onBackPressed() {
		confirmCancel();
	}
}
