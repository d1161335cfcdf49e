/*
 * Shows a shop's share card: background, circular logo, QR code and name, all filled from data
 * that ShopCodeLoadThread fetches. The thread writes detail and posts the response code, and
 * processHandlerMsg loads the images once the code is 100. Save and share buttons added to the top
 * bar act on that card. Save renders the card layout to a JPEG and adds it to the gallery, and
 * share builds a share model from detail. initValues sizes and places the logo and QR images
 * relative to the screen size.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.BitmapUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.GalleryUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.model.merchant.ShopCodeDetailModel;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 店铺二维码页
 */
public class ShopCodeActivity extends HHShareActivity {
	private FrameLayout shareLayout;
	private ImageView bgImage, headImage, qrImage;
	private TextView nameText;
	private TextView saveButton, shareButton;
	/**
	 * Package-private so ShopCodeLoadThread can assign it. It is set on the worker thread and read
	 * on the UI thread, and stays null until a code-100 response is parsed.
	 */
	ShopCodeDetailModel detail;

	@Override
	public boolean initOnCreate() {
		// 设置标题
		setPageTitle(R.string.shop_code);
		// The save and share buttons are added to the right side of the top bar.
		LinearLayout saveLayout = getTopManager().getTopViewManager().getMoreLayout();
		LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These params, with the 40 px right margin, are set only on the save button, which makes
		// the gap between save and share.
		saveParams.rightMargin = 40;
		saveLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 保存
		saveButton = new TextView(getPageContext());
		saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.code_save,
				0, 0, 0);
		saveButton.setTextColor(ContextCompat.getColor(getPageContext(),
				R.color.black_text));
		saveButton.setLayoutParams(saveParams);
		// 分享
		shareButton = new TextView(getPageContext());
		shareButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.code_share, 0, 0, 0);
		shareButton.setTextColor(ContextCompat.getColor(getPageContext(),
				R.color.black_text));
		saveLayout.addView(saveButton);
		saveLayout.addView(shareButton);
		return false;
	}

	@Override
	public void onPageLoad() {
		new ShopCodeLoadThread(this).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_shop_share, null);
		bgImage = (ImageView) view.findViewById(R.id.img_shop_share_bg);
		headImage = (ImageView) view.findViewById(R.id.img_shop_share_head);
		qrImage = (ImageView) view.findViewById(R.id.img_shop_share_er_code);
		nameText = (TextView) view.findViewById(R.id.tv_shop_share_name);
		shareLayout = (FrameLayout) view.findViewById(R.id.fl_shop_share); // 分享布局
		return view;
	}

	@Override
	public void initValues() {
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());// 总宽度
		int screenHeight = ScreenUtils.getScreenHeight(getPageContext());// 总高度
		RelativeLayout.LayoutParams headImageParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(getPageContext(), 80),
				DensityUtils.dip2px(getPageContext(), 80));
		// The margin is a share of the screen size, converted with px2dip and then doubled by the
		// shift. Integer division truncates first: a 1080 px width gives 1080*15/310 = 52 before
		// conversion.
		headImageParams.leftMargin = DensityUtils.px2dip(getPageContext(),
				(screenWidth * 15) / 310) << 1;
		// Same scheme for height: a 1920 px height gives 1920*3/55 = 104 before conversion and
		// doubling.
		headImageParams.topMargin = DensityUtils.px2dip(getPageContext(),
				(screenHeight * 3) / 55) << 1;
		headImage.setLayoutParams(headImageParams);
		RelativeLayout.LayoutParams qrImageParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(getPageContext(), 100),
				DensityUtils.dip2px(getPageContext(), 100));
		// Right and bottom margins use the same conversion and doubling; a 1920 px height gives
		// 1920*5/55 = 174 before conversion.
		qrImageParams.rightMargin = DensityUtils.px2dip(getPageContext(),
				(screenWidth * 27) / 310) << 1;
		qrImageParams.bottomMargin = DensityUtils.px2dip(getPageContext(),
				(screenHeight * 5) / 55) << 1;
		// These rules anchor the QR image to the parent's bottom-right corner, so its margins
		// count from those edges. The logo has no rules, so its margins count from the top-left.
		qrImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		qrImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		qrImage.setLayoutParams(qrImageParams);

	}

	@Override
	public void initListeners() {
		// 保存
		saveButton.setOnClickListener(new View.OnClickListener() {
			// When requestPermissionsIfNeeded returns true the tap ends without saving, so the
			// user must tap again once permission is granted.
			@Override
			public void onClick(View view) {
				// 如果没有读写sd卡的权限功能不能使用
				if (requestPermissionsIfNeeded(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						getString(R.string.please_open_read))) {
					return;
				} else {
					// The drawing cache must be enabled and built before getDrawingCache, or there
					// is no rendering of the card to turn into a bitmap.
					shareLayout.setDrawingCacheEnabled(true);
					shareLayout.buildDrawingCache();
					Bitmap bitmap = Bitmap.createBitmap(
							shareLayout.getDrawingCache());
					// A millisecond timestamp names each file, so repeated saves do not overwrite
					// one another.
					String savePath = StoragePaths.saveImagePath
							+ System.currentTimeMillis() + ".jpg";
					boolean success = BitmapUtils.saveBitmap(
							getPageContext(), bitmap, savePath);
					LogUtils.i("ShopCode", "savePath==" + savePath);
					if (success) {
						LoadingDialogs.getInstance().showToast(
								getPageContext(),
								String.format(getString(R.string.save_tip),
										savePath));
						// Refreshing the gallery makes the new file show up in photo apps without
						// a media rescan.
						GalleryUtils.refreshGallery(ShopCodeActivity.this,
								savePath);
					} else {
						LoadingDialogs.getInstance().showToast(
								getPageContext(),
								getString(R.string.down_image_failed));
					}

				}

			}
		});
		// 分享
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Share does nothing until the loader has stored a detail model.
				if (detail == null) {
					return;
				}
				showShareWindow(ShareModelFactory
						.buildShareModel(getPageContext(), detail.getShare_title(),detail.getShare_content(), detail
								.getShare_url(), "", null));
			}
		});

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message before the base class and the switch
		// handle it.
		LoadingDialogs.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// Code 100 fills the card if detail was set, and 101 shows success with the views left
			// empty. Any other code shows the failed state.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if(detail!=null){
					ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle, detail.getMerchant_logo(), headImage);
					ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, detail.getBack_img(), bgImage);
					ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, detail.getQr_code(), qrImage);
					nameText.setText(detail.getMerchant_name());
				}
				break;
			case 101:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * No action is taken after sharing or when photos are selected.
	 */
	@Override
	protected final void onShareFinished() {
	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> photos) {
	}
}
