/*
 * Shows one merchant's shop page, with a header for logo, name and sign image and two swipeable
 * tabs for goods and brands. The merchant id from the launching intent drives everything: it goes
 * into both tab fragments and into the "brand/merchantinfo" request. loadShopInfo fetches on a
 * background thread, stores the parsed model in shopInfo and posts the response code to the
 * handler. processHandlerMsg then sets the load state and fills the header. A local "up_goods"
 * broadcast, registered in initOnCreate and unregistered in onDestroy, makes both lists refresh.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.CommonPSTAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.fragment.centershop.ShopDetailBrandListFragment;
import com.zenvirix.jiubaihui.fragment.centershop.ShopDetailGoodsListFragment;
import com.zenvirix.jiubaihui.model.merchant.ShopInfoModel;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsClassActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情
 */
public class ShopDetailActivity extends HHBaseDataActivity implements View.OnClickListener {
	
    private TextView backText,shopNameText,shopTitleText;
    private ImageView logoImage,qrCodeImage,shareImage,shelfImage,topBgImage;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * Merchant id read from the "merchant_id" extra; passed to child fragments, child screens and
     * the info request.
     */
    private String merchantId;
    /**
     * Written by the loader thread only when the response code is 100, so it stays null until a
     * load succeeds; the header fill and share action both check for that.
     */
    private ShopInfoModel shopInfo;
    private ShopDetailGoodsListFragment goodsFragment;
    private ShopDetailBrandListFragment brandFragment;
    /**
     * Registered in initOnCreate and unregistered in onDestroy; the null check there guards the
     * case where registration never ran.
     */
    private UpGoodsReceiver upGoodsReceiver;
    private LocalBroadcastManager broadcastManager;
    private FrameLayout topBgLayout;

	@Override
	public boolean initOnCreate() {
		merchantId = getIntent().getStringExtra("merchant_id");
		setPageTitle(R.string.shop_detail);
		IntentFilter intentFilter = new IntentFilter();
        // Only intents with the "up_goods" action reach the receiver, and only local broadcasts,
        // since it is registered with LocalBroadcastManager.
        intentFilter.addAction("up_goods");
        upGoodsReceiver = new UpGoodsReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        broadcastManager.registerReceiver(upGoodsReceiver,
                intentFilter);
		return false;
	}
	
	@Override
	public void onPageLoad() {
		// The same loader runs again in onResume, so it is not tied to this callback alone.
		loadShopInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume brings back changes made in the shop info screen, such as a
		// new name or logo, when the user returns.
		loadShopInfo();
	}

	@Override
	public View initView() {
	    View view = View.inflate(getPageContext(), R.layout.activity_shop_detail, null);
	    topBgImage = (ImageView) view.findViewById(R.id.img_shop_detail_top_bg);
	    logoImage = (ImageView) view.findViewById(R.id.img_shop_detail_logo);
	    shelfImage = (ImageView) view.findViewById(R.id.img_shop_detail_shelf);
	    qrCodeImage = (ImageView) view.findViewById(R.id.img_shop_detail_er_code);
	    shareImage = (ImageView) view.findViewById(R.id.img_shop_detail_share);
	    shopNameText = (TextView) view.findViewById(R.id.tv_shop_detail_name);
	    shopTitleText = (TextView) view.findViewById(R.id.tv_shop_detail_shop_name);
	    backText = (TextView) view.findViewById(R.id.tv_shop_detail_back);
	    tabGroup = (RadioGroup) view.findViewById(R.id.rg_shop_detail);
	    viewPager = (ViewPager) view.findViewById(R.id.vp_shop_detail);
	    topBgLayout = (FrameLayout) view.findViewById(R.id.fl_shop_detail_top_bg);
		return view;
	}

	@Override
	public void initValues() {
	    // Clears the shared top bar; this layout supplies its own back text, title and action
	    // icons.
	    getBaseTopLayout().removeAllViews();
	    List<Fragment> fragmentList = new ArrayList<Fragment>();
	    goodsFragment = new ShopDetailGoodsListFragment();
	    // One Bundle instance is given to both fragments, so each sees the same "merchant_id"
	    // argument.
	    Bundle bundle=new Bundle();
	    bundle.putString("merchant_id", merchantId);
	    brandFragment = new ShopDetailBrandListFragment();
	    brandFragment.setArguments(bundle);
	    goodsFragment.setArguments(bundle);
	    // List order fixes the page indexes: page 0 is goods and page 1 is brands. The tab
	    // listeners below rely on that.
	    fragmentList.add(goodsFragment);
	    fragmentList.add(brandFragment);
	    CommonPSTAdapter adapter = new CommonPSTAdapter(
	            getSupportFragmentManager(), getPageContext(), fragmentList,
	            getResources().getStringArray(R.array.shop_detail_type));
        // A limit of 2 keeps both pages alive. That way refreshData in the receiver can reach
        // fragments whose views already exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The title combines the "true_name" extra with the localized shops suffix; it does not
        // come from the loaded model.
        shopTitleText.setText(getIntent().getStringExtra("true_name")+getString(R.string.shops));
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        // Header height is half the screen width, giving a 2:1 box; for example, a 1080 px wide
        // screen gets a 540 px tall header, matching the 2:1 placeholder used for the sign image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/2);
        topBgLayout.setLayoutParams(params);
	}

	@Override
	public void initListeners() {
		shopNameText.setOnClickListener(this);
		backText.setOnClickListener(this);
		shelfImage.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the radio tabs in step with swipes: page 0 checks the goods button, and
				// any other page checks the brand button.
				if (position==0) {
					tabGroup.check(R.id.rb_shop_detail_single_goods);
				}else {
					tabGroup.check(R.id.rb_shop_detail_brand);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reverse mapping for taps on the tabs: the goods button selects page 0, and any
				// other checked id selects page 1.
				if (R.id.rb_shop_detail_single_goods==checkedId) {
					viewPager.setCurrentItem(0);
				}else {
					viewPager.setCurrentItem(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_shop_detail_back:
			finish();
			break;
		case R.id.tv_shop_detail_name:
		    intent = new Intent(getPageContext(), ShopInfoActivity.class);
            intent.putExtra("merchant_id", merchantId);
            // Request code 10 opens the info editor; no result handling exists here, but the
            // onResume reload picks up any edits.
            startActivityForResult(intent, 10);
			break;
		case R.id.img_shop_detail_shelf:
		    intent = new Intent(getPageContext(), ShopsGoodsClassActivity.class);
            intent.putExtra("from", "2");
            intent.putExtra("merchant_id", merchantId);
            startActivity(intent);
			break;
		case R.id.img_shop_detail_share:
		    // Sharing needs the loaded share title, content and URL, so the tap does nothing until
		    // a successful load has filled shopInfo.
		    if (shopInfo != null) {
		        ShareManager.getInstance().share(this,
		                ShareModelFactory.buildShareModel(getPageContext(),
		                        shopInfo.getShare_title(), shopInfo
		                                .getShare_content(), shopInfo.getShare_url(),
		                                "", null));
		    }
			break;
		case R.id.img_shop_detail_er_code:
		    intent = new Intent(getPageContext(), ShopCodeActivity.class);
            intent.putExtra("merchant_id", merchantId);
            startActivity(intent);
			break;

		default:
			break;
		}
	}
	// ——————————————————逻辑处理块——————————————————
    private void loadShopInfo() {
        new Thread() {
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("merchant_id", merchantId);
                String result = BaseDataManager.requestData("brand/merchantinfo",
                        params);
                // The model is parsed only when code is 100. Any other code leaves the previous
                // shopInfo in place and is just forwarded.
                int code = JsonUtils.getJsonInt(result, "code");
                if (code == 100) {
                    shopInfo = ModelParser.getModel(ShopInfoModel.class, result);
                }
                // The result goes out with what = 0, arg1 = the response code and the "msg" text;
                // processHandlerMsg switches on these values.
                HandlerUtils.sendHandlerMessage(getHandler(), 0, code,
                        JsonUtils.getJsonString(result, "msg"));
            };
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
        case 0:
            // The response code picks the page state: -1 or 100001 give FAILED, 100 gives SUCCESS
            // with the header filled, and any other code gives NODATA.
            switch (msg.arg1) {
            case -1:
            case 100001:
                changeLoadState(HHLoadState.FAILED);
                break;
            case 100:
                changeLoadState(HHLoadState.SUCCESS);
                if (shopInfo != null) {
                	// Logo is drawn circular with a round default head; the sign image goes into
                	// the 2:1 header with the matching placeholder.
                	ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle, shopInfo.getMerchant_logo(), logoImage);
                	shopNameText.setText(shopInfo.getMerchant_name());
                	ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img_2_1, shopInfo.getMerchant_signimg(), topBgImage);
                }
                break;
            default:
                changeLoadState(HHLoadState.NODATA);
                break;
            }
            break;
        default:
            break;
        }
    }
    /**
     * 收到商品变动广播后刷新两个列表
     */
    private final class UpGoodsReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both lists refresh for any "up_goods" intent; the extras are not read.
            if(intent!=null){
                goodsFragment.refreshData();
                brandFragment.refreshData();
            }
        }
        
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(upGoodsReceiver!=null){
            // Uses the same LocalBroadcastManager the receiver was registered with in
            // initOnCreate.
            broadcastManager.unregisterReceiver(upGoodsReceiver);
        }
    }
}
