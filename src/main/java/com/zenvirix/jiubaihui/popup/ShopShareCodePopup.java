/*
 * Builds a shareable shop card in a full-window popup: a background image, a nickname, an avatar
 * and a QR code are loaded from a ShopShareModel, and type selects which image view holds the QR
 * code. Tapping either download control renders the card frame to a bitmap, saves it as a JPEG
 * under the app's image path, shows a toast with the outcome, asks the gallery to pick up a saved
 * file, and closes the window. Tapping the outer layout closes the window without saving.
 */
package com.zenvirix.jiubaihui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.BitmapUtils;
import com.albetia.hhbaseutils.GalleryUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.model.merchant.ShopShareModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

/**
 * 店铺分享二维码
 *
 */

public class ShopShareCodePopup extends PopupWindow {

	private Context context;
	/**
	 * The frame whose drawn contents become the saved image, so only what sits inside it appears
	 * in the file.
	 */
	private final FrameLayout container;

	/**
	 * The context must be an Activity, because a successful save casts it for the gallery refresh;
	 * any other context throws there.
	 */
	public ShopShareCodePopup(final Context context, ShopShareModel model, int type) {

		super(context);
		this.context = context;
		View view = View.inflate(context, R.layout.window_shop_share_code, null);
		//分享背景
		final ImageView bgView = (ImageView) view.findViewById(R.id.img_shop_share_bg);
		//头像
		ImageView headView = (ImageView) view.findViewById(R.id.img_shop_share_head);
		//二维码
		ImageView qrCodeView = (ImageView) view.findViewById(R.id.img_shop_share_er_code);
		//会员二维码
		ImageView vipCode = (ImageView) view.findViewById(R.id.img_shop_share_vip_code);
		//下载
		ImageView downView = (ImageView) view.findViewById(R.id.img_shop_share_down);
		//名字
		TextView nameView = (TextView) view.findViewById(R.id.tv_shop_share_name);
		//下载
		TextView downTextView = (TextView) view.findViewById(R.id.tv_shop_share_down);

		container = (FrameLayout) view.findViewById(R.id.fl_shop_share);


		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_window_shop_share_code);
		// Type 1 puts the QR code in the member-code view, hides the plain code view and shows the
		// avatar; any other type loads the code into the plain view and leaves the other views as
		// the layout sets them.
		if(1 == type){//vip
			ImageLoader.getInstance().loadImage(context, R.drawable.default_img, model.getQr_code(), vipCode);
			qrCodeView.setVisibility(View.GONE);
			vipCode.setVisibility(View.VISIBLE);
			headView.setVisibility(View.VISIBLE);
		}else {
			ImageLoader.getInstance().loadImage(context, R.drawable.default_img, model.getQr_code(), qrCodeView);
		}
		// The avatar is loaded for every type, whether or not it is visible.
		ImageLoader.getInstance().loadCircleImage(context, R.drawable.default_head_circle, model.getHead_img(), headView);
		ImageLoader.getInstance().loadImage(context, R.drawable.default_img_9_16, model.getQrcode_backimg(), bgView);
		nameView.setText(model.getNick_name());

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));//设置背景
		setBackgroundDrawable(new BitmapDrawable());

		//点击背景消失
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		downView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//保存图片到本地
				// Renders the frame into its drawing cache and saves a bitmap made from it to a
				// .jpg path named by the current time in milliseconds. The popup closes whether or
				// not the save worked.
				container.setDrawingCacheEnabled(true);
				container.buildDrawingCache();
				Bitmap bitmap = container.getDrawingCache();
				Bitmap cacheBitmap = Bitmap.createBitmap(bitmap);
				// Two saves within the same millisecond produce the same path.
				String imgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
				boolean saved = BitmapUtils.saveBitmap(context, cacheBitmap, imgPath);
				if (saved) {
					// The full save path fills the placeholder in the save tip string.
					LoadingDialogs.getInstance().showToast(context, String.format(context.getString(R.string.save_tip), imgPath));
					GalleryUtils.refreshGallery((Activity) context, imgPath);
				} else {
					LoadingDialogs.getInstance().showToast(context, context.getString(R.string.down_image_failed));
				}

				dismiss();
			}
		});

		downTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//保存图片到本地
				// Same save as the download icon above: render the frame, save it under a
				// millisecond-time name, report the result, then close.
				container.setDrawingCacheEnabled(true);
				container.buildDrawingCache();
				Bitmap bitmap = container.getDrawingCache();
				Bitmap cacheBitmap = Bitmap.createBitmap(bitmap);
				String imgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
				boolean saved = BitmapUtils.saveBitmap(context, cacheBitmap, imgPath);
				if (saved) {
					LoadingDialogs.getInstance().showToast(context, String.format(context.getString(R.string.save_tip), imgPath));
					GalleryUtils.refreshGallery((Activity) context, imgPath);
				} else {
					LoadingDialogs.getInstance().showToast(context, context.getString(R.string.down_image_failed));
				}

				dismiss();
			}
		});

	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			super.showAsDropDown(anchor, xoff, yoff);
		} else {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// Same sizing as in the other popups: for example, a display 2000 pixels tall and an
			// anchor whose visible bottom is at 400 give a 1600-pixel window that starts right
			// below the anchor.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}
}
