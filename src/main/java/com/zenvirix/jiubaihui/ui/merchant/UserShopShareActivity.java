/*
 * Shows a shop's sharing page and lets the user share it or save its code image. initOnCreate
 * reads the type extra, which defaults to 1. onPageLoad then fetches the share data on a worker
 * thread: brand/vipurl with the merchant_id extra for type 1, or MerchantApi.getFounderUrl for any
 * other type. It stores the data in shareModel only on code 100. processHandlerMsg fills the page
 * from that model, and the invite button opens a share window whose save item shows a
 * ShopShareCodePopup. A message with what 1 captures the window into a JPEG file.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.BitmapUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.GalleryUtils;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.model.merchant.ShopShareModel;
import com.zenvirix.jiubaihui.popup.ShopShareCodePopup;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情
 * 
 */
public class UserShopShareActivity extends HHShareActivity {
	private TextView backText;
	private TextView openShopText;
	private WebView openShopWebView;
	private FrameLayout openShopFrame;
	private FrameLayout openFrame;
	private ImageView openBgImage;
	private ImageView codeBgImage;
	private ImageView codeImage;
	private RelativeLayout shopInfoLayout;
	private TextView shopNameText;
	private ImageView shopHeadImage;
	private TextView bottomLineText;
	private ScrollView scrollView;

	/**
	 * Shared between the loader thread, the click listeners and processHandlerMsg; null until a
	 * code-100 response is parsed.
	 */
	ShopShareModel shareModel;
	/**
	 * 1 selects the merchant VIP URL request and any other value selects the founder URL request.
	 * Exactly 2 also swaps in the name and logo passed in the intent.
	 */
	private int shareType;
	/**
	 * Created on the first save tap and reused afterwards, so it keeps the model and type it was
	 * built with.
	 */
	private ShopShareCodePopup sharePopup;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.shop_detail);
		shareType = getIntent().getIntExtra("type", 1);
		return false;
	}

	@Override
	public void onPageLoad() {
		if (1 == shareType) {
			new Thread() {
				public void run() {
					super.run();
					Intent intent = getIntent();
					String merchantId = intent.getStringExtra("merchant_id");
					Map<String, String> params = new HashMap<String, String>();
					params.put("merchant_id", merchantId);
					String result = BaseDataManager.requestData("brand/vipurl", params);
					int code = JsonUtils.getJsonInt(result, "code");
					if (100 == code) {
						shareModel = ModelParser.getModel(ShopShareModel.class, result);
					}
					// The code travels in the message whether or not it is 100, and
					// processHandlerMsg maps it to a load state.
					HandlerUtils.sendHandlerMessage(getHandler(), 0, code, JsonUtils.getJsonString(result, "msg"));
				}
			}.start();
		}else {
			new Thread() {
				public void run() {
					super.run();
					// Passes the literal "1" together with the logged-in user's id.
					String result = MerchantApi.getFounderUrl("1",UserUtils.getUserId(getPageContext()));
					int code = JsonUtils.getJsonInt(result, "code");
					if (100 == code) {
						shareModel = ModelParser.getModel(ShopShareModel.class, result);
					}
					HandlerUtils.sendHandlerMessage(getHandler(), 0, code, JsonUtils.getJsonString(result, "msg"));
				}
			}.start();
		}

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_main_open_shop, null);
		backText = (TextView) view.findViewById(R.id.tv_main_shop_back);
		openShopText = (TextView) view.findViewById(R.id.tv_main_open_shop);
		openShopWebView = (WebView) view.findViewById(R.id.wv_main_open_shop);
		openShopFrame = (FrameLayout) view.findViewById(R.id.fl_main_open_shop);
		openFrame = (FrameLayout) view.findViewById(R.id.fl_main_open);
		openBgImage = (ImageView) view.findViewById(R.id.img_main_open_bg);
		codeBgImage = (ImageView) view.findViewById(R.id.img_main_open_code_bg);
		codeImage = (ImageView) view.findViewById(R.id.img_main_open_code);
		shopNameText = (TextView) view.findViewById(R.id.tv_main_shop_name);
		shopHeadImage = (ImageView) view.findViewById(R.id.img_main_shop_head);
		shopInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_main_shop_info);
		bottomLineText = (TextView) view.findViewById(R.id.tv_main_open_bottom_line);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the inherited top bar; the layout's own back text takes its place and finishes
		// the activity when tapped.
		getBaseTopLayout().removeAllViews();
		backText.setVisibility(View.VISIBLE);
		bottomLineText.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Keeps 48dp free below the scroll view, which is 96px on a density-2 screen; without it
		// the scroll view would fill its whole frame.
		params.bottomMargin = DensityUtils.dip2px(getPageContext(), 48.0F);
		scrollView.setLayoutParams(params);
		openShopText.setText(R.string.now_invite);
	}

	@Override
	public void initListeners() {
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		openShopText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share title, content and url all come from the loaded share model, so this
				// click does nothing until a load has returned code 100 (101 shows the page without
				// a model).
				if (shareModel == null) {
					return;
				}
				// The bundled share_logo bitmap is decoded again on every tap and passed to
				// ShareModelFactory with the model's title, content and URL; an empty string fills
				// the remaining argument.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
				HHShareModel model = ShareModelFactory.buildShareModel(getPageContext(),
						shareModel.getShare_title(),
						shareModel.getShare_content(),
						shareModel.getShare_url(), "", bitmap);
				HashMap<Integer, HHShareItemInfo> shareItems = buildShareItems();
				showShareWindow(model, shareItems, new OnShareItemClickListener() {
					@Override
					public void onShareItemClick(int shareId) {
						// 如果保存图片
						if (100 == shareId) {
							String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
							// The popup is shown only when requestPermissionsIfNeeded returns
							// false; when it returns true, this tap shows nothing.
							if (!UserShopShareActivity.this.requestPermissionsIfNeeded(permissions, getString(R.string.please_open_read))) {
								if (sharePopup == null) {
									sharePopup = new ShopShareCodePopup(getPageContext(),
											shareModel, shareType);
									
								}
								// Anchored under the base top layout with no offset.
								sharePopup.showAsDropDown(getBaseTopLayout(), 0, 0);
							}
						} else {
							// Every other id goes to the inherited share method, using the same
							// model built for this tap.
							UserShopShareActivity.this.share(shareId, model);
						}
					}
				}, false);
			}
		});
	}

	/**
	 * Builds a fresh map on every call. Entries 0 to 3 carry matching last arguments 0 to 3, while
	 * the save entry carries 100, the id that onShareItemClick tests for saving.
	 */
	public static HashMap<Integer, HHShareItemInfo> buildShareItems() {
		HashMap<Integer, HHShareItemInfo> items = new HashMap<Integer, HHShareItemInfo>();
		HHShareItemInfo weixinShareItem = new HHShareItemInfo(R.drawable.hh_share_wx, R.string.share_wx, 0,
				0);
		HHShareItemInfo weixinFriendShareItem = new HHShareItemInfo(R.drawable.hh_share_icon_wxfriend,
				R.string.share_wx_timeline, 1, 1);
		HHShareItemInfo qqShareItem = new HHShareItemInfo(R.drawable.hh_share_qq, R.string.share_qq, 2,
				2);
		HHShareItemInfo weiboShareItem = new HHShareItemInfo(R.drawable.hh_share_sina, R.string.share_sina, 3,
				3);
		HHShareItemInfo saveItem = new HHShareItemInfo(R.drawable.save_code, R.string.save_code, 4, 100);
		items.put(0, weixinShareItem);
		items.put(1, weixinFriendShareItem);
		items.put(2, qqShareItem);
		items.put(3, weiboShareItem);
		items.put(4, saveItem);
		return items;
	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> imageList) {

	}

	@Override
	protected final void onShareFinished() {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the progress dialog and lets the base share activity see the message before
		// this switch handles it.
		LoadingDialogs.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				
				// type为2时使用传入的商家头像和名称
				if (2==shareType) {
					// Runs only for type 2 and relies on being in case 100, where the loader
					// thread has just set shareModel.
					shareModel.setHead_img(getIntent().getStringExtra("merchant_logo"));
					shareModel.setNick_name(getIntent().getStringExtra("merchant_name"));
				}
				
				
				
				// The starting view shows the frame and the background image but hides the web
				// view, code, code background and shop info. All four images are still loaded with
				// default placeholders, including into the hidden views.
				openShopFrame.setVisibility(View.VISIBLE);
				openBgImage.setVisibility(View.VISIBLE);
				openShopWebView.setVisibility(View.GONE);
				codeImage.setVisibility(View.GONE);
				shopInfoLayout.setVisibility(View.GONE);
				codeBgImage.setVisibility(View.GONE);
				shopNameText.setText(shareModel.getNick_name());
				ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle, shareModel.getHead_img(),
						shopHeadImage);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, shareModel.getQrcode_backimg(),
						codeBgImage);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, shareModel.getBack_img(), openBgImage);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, shareModel.getQr_code(), codeImage);
				break;
			case 101:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}

			break;
		case 1:
			// Captures the whole window through the decor view's drawing cache.
			View view = getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			// The file name is the current time in milliseconds, so repeated saves get distinct
			// names unless two happen within the same millisecond.
			String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
			if (BitmapUtils.saveBitmap(getPageContext(), bitmap, savePath)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), String.format(getString(R.string.save_tip), savePath));
				// On success the toast shows the saved path, and the gallery is asked to pick up
				// the new file.
				GalleryUtils.refreshGallery(this, savePath);
			} else {
				LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.down_image_failed));
			}

			// Afterwards the code views and shop info are hidden again, and the back text,
			// background and invite text are shown, whether or not the save worked.
			shopInfoLayout.setVisibility(View.GONE);
			codeImage.setVisibility(View.GONE);
			codeBgImage.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			openBgImage.setVisibility(View.VISIBLE);
			openShopText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
