/*
 * Lets a merchant view and edit shop details: name, description, a round logo and a sign image.
 * ShopInfoLoadThread fills shopInfo and posts what = 0, which fills the views. Name and
 * description edits open a text editor with request codes 10 and 11, and the returned "content" is
 * written back. Image edits set pickType first, then photo selection runs. The logo path crops to
 * cropPath and uploads with type "1" once the crop returns. The sign path uploads the picked file
 * directly with type "4". A successful upload posts what = 1, and the handler then redraws the
 * image that pickType names.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.PhotoUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.model.merchant.ShopInfoModel;
import com.zenvirix.jiubaihui.ui.user.UserEditNickActivity;
import com.zenvirix.jiubaihui.utils.AppInstallUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/** 
 * 店铺信息
 */
public class ShopInfoActivity extends HHBaseImageActivity implements View.OnClickListener{

    private TextView shopNameText,shopDescText,logoMoreText,trickMoreText;
    private ImageView logoImage,trickImage,descImage;
    /**
     * Package-private so ShopInfoLoadThread can read the id when building its request.
     */
    String merchantId;
    /**
     * Package-private so ShopInfoLoadThread can store the parsed model before posting its message.
     */
    ShopInfoModel shopInfo;
    /**
     * Selects which image an upload concerns: 1 means logo (crop, then upload type "1"), 2 means
     * sign image (direct upload type "4"). It is read again when the success message arrives, so
     * it must not change while an upload is running.
     */
    private int pickType = 1;
    /**
     * Output file for the logo crop, created in onPhotosSelected; the crop result uploads this
     * path, and the success handler displays it.
     */
    private String cropPath;
    /**
     * Path of the first picked photo. After a successful sign image upload it is shown in the sign
     * view; the logo view shows the cropped file at cropPath.
     */
    private String selectedImagePath="";
    private LinearLayout nameLayout,descLayout;
    
	@Override
	public boolean initOnCreate() {
	    setPageTitle(R.string.shop_info);
	    merchantId = getIntent().getStringExtra("merchant_id");
		return false;
	}

	@Override
	public void onPageLoad() {
	    // The loader thread reads merchantId from this activity and posts its result back through
	    // getHandler().
	    new ShopInfoLoadThread(this).start();
	}

	@Override
	public View initView() {
	    View view = View.inflate(getPageContext(), R.layout.activity_shop_info, null);
	    logoImage = (ImageView) view.findViewById(R.id.img_shop_info_logo);
	    trickImage = (ImageView) view.findViewById(R.id.img_shop_info_trick);
	    descImage = (ImageView) view.findViewById(R.id.img_shop_info_desc);
	    shopNameText = (TextView) view.findViewById(R.id.tv_shop_info_shop_name);
	    shopDescText = (TextView) view.findViewById(R.id.tv_shop_info_shop_desc);
	    logoMoreText = (TextView) view.findViewById(R.id.tv_shop_info_logo_more);
	    trickMoreText = (TextView) view.findViewById(R.id.tv_shop_info_trick_more);
	    nameLayout = (LinearLayout) view.findViewById(R.id.ll_shop_info_name);
	    descLayout = (LinearLayout) view.findViewById(R.id.ll_shop_info_desc);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
	    nameLayout.setOnClickListener(this);
	    descLayout.setOnClickListener(this);
	    logoImage.setOnClickListener(this);
	    logoMoreText.setOnClickListener(this);
	    shopNameText.setOnClickListener(this);
	    shopDescText.setOnClickListener(this);
	    trickImage.setOnClickListener(this);
	    trickMoreText.setOnClickListener(this);
	}
	// ——————————————————点击事件块——————————————————
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.img_shop_info_logo:
        case R.id.tv_shop_info_logo_more:
           // Photo picking starts only when the permission helper returns false; otherwise
           // pickType is left as it was.
           if(!requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA} , getString(R.string.please_open_read_external_storage))){
               pickType = 1;
               // Logo uses single-photo selection because the chosen file is then cropped.
               startSelectSinglePhoto();
           }
            break;
        case R.id.img_shop_info_trick:
        case R.id.tv_shop_info_trick_more:
           if(!requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA} , getString(R.string.please_open_read_external_storage))){
               pickType = 2;
               // Sign image picks one photo and skips cropping.
               startSelectPhoto(1, R.color.black_text);
           }
            break;
        case R.id.ll_shop_info_name:
        case R.id.tv_shop_info_shop_name:
            intent = new Intent(getPageContext(), UserEditNickActivity.class);
            intent.putExtra("content", shopNameText.getText().toString().trim());
            // Type 1 tells the editor it is changing the name; the result returns under request
            // code 10.
            intent.putExtra("type", 1);
            intent.putExtra("merchant_id", merchantId);
            startActivityForResult(intent, 10);
            break;
        case R.id.ll_shop_info_desc:
        case R.id.tv_shop_info_shop_desc:
            intent = new Intent(getPageContext(), UserEditNickActivity.class);
            intent.putExtra("content", shopDescText.getText().toString().trim());
            intent.putExtra("merchant_id", merchantId);
            // Type 2 marks a description edit, returned under request code 11.
            intent.putExtra("type", 2);
            startActivityForResult(intent, 11);
            break;
        default:
            break;
        }
    }
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Canceled results are ignored, so a crop that is backed out of uploads nothing.
       if (RESULT_OK == resultCode) {
           switch (requestCode) {
           case 10:
               if(data!=null){
                   shopNameText.setText(data.getStringExtra("content"));
               }
               break;
           case 11:
               if(data!=null){
                   shopDescText.setText(data.getStringExtra("content"));
               }
               break;
           case PhotoUtils.REQUEST_CODE_CROP:
               // The crop has written the logo to cropPath; upload type "1" sends it as the logo.
               updateShopImage(cropPath, "1");
               break;

           default:
               break;
           }
       }
   }
	private void updateShopImage(final String imagePath,final String type){
	    // The progress dialog shown here is dismissed at the start of processHandlerMsg, whatever
	    // message arrives next.
	    LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
	    new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The description argument is empty because only the image field, chosen by type,
                // is being changed.
                String result=MerchantApi.editMerchantInfo(type, "", merchantId, imagePath);
                int code = JsonUtils.getJsonInt(result, "code");
                String msg = JsonUtils.getJsonString(result, "msg");
                // Success posts what = 1 with the server message. Any other code goes through the
                // shared error helper instead.
                if(100==code){
                    HandlerUtils.sendHandlerMessage(getHandler(), 1, code, msg);
                }else{
                    HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
	}

    
    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed before the switch so every message, load result, upload success or error,
        // closes a visible upload dialog.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
        case 0:
            // Load result codes: -1 or 100001 give FAILED, 100 gives SUCCESS and fills the views
            // from shopInfo, and anything else gives NODATA.
            switch (msg.arg1) {
            case -1:
            case 100001:
                changeLoadState(HHLoadState.FAILED);
                break;
            case 100:
                changeLoadState(HHLoadState.SUCCESS);
                if (shopInfo != null) {
                	ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle, shopInfo.getMerchant_logo(), logoImage);
                	ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, shopInfo.getMerchant_signimg(), trickImage);
                	shopNameText.setText(shopInfo.getMerchant_name());
                	shopDescText.setText(shopInfo.getMerchant_desc());
                }
                break;
            default:
                changeLoadState(HHLoadState.NODATA);
                break;
            }
            break;
        case 1:
            LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
            // Upload succeeded, so the new image is drawn: the cropped logo for pickType 1,
            // otherwise the picked sign photo.
            if (1==pickType) {
                ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_img_circle, cropPath, logoImage);
            }else {
                ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, selectedImagePath, trickImage);
            }
            break;
        default:
            break;
        }
    }
    @Override
    protected final void onPhotosSelected(ArrayList<String> photos) {
        // Only the first path is used, since both pickers request a single photo.
        selectedImagePath=photos.get(0);
        if(1==pickType){
            // A new target path for each logo pick, so the crop result and later display refer to
            // this pick's file.
            cropPath=AppInstallUtils.createImagePath();
            //裁切
            PhotoUtils.startPhotoZoom(ShopInfoActivity.this, Uri.fromFile(new File(photos.get(0))), cropPath);
        }else {
        	// The sign image is previewed at once, before the upload finishes, then drawn again
        	// from the same path on success.
        	ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, photos.get(0), trickImage);
        	updateShopImage(photos.get(0), "4");
        }
    }
}
