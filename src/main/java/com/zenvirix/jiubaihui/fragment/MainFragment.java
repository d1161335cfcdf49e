/*
 * Home screen fragment that shows a search bar, an advert banner or single advert image, two grids
 * of entries and a paged list of goods. onPageLoad fetches the home data ("system/homeinfo") on a
 * worker thread, and the handler's case 0 then starts the goods request ("system/homegoodsinfo",
 * 30 per page) whose reply, tagged with the page it asked for, reaches case 1. Case 1 fills the
 * grids, the advert area and the list. The fields page, loadedCount, pendingLoad, pageModel and
 * goodsList are shared between the worker threads, the handler, the scroll callbacks and the
 * refresh receiver. Scrolling to the end asks for the next page, while pull-to-refresh, a login
 * result and local broadcasts reload from page 1.
 */
package com.zenvirix.jiubaihui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.main.MainGoodsListAdapter;
import com.zenvirix.jiubaihui.adapter.main.MainModuleAdapter;
import com.zenvirix.jiubaihui.adapter.main.MainThemeStreetAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.BaseAdModel;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.model.main.MainPageModel;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.main.OpenVipUrlActivity;
import com.zenvirix.jiubaihui.ui.merchant.IsApplyMerchantActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsListActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsSearchGoodsActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsSpecialGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.user.SignInListActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.banner.BannerPageClickListener;
import com.zenvirix.jiubaihui.utils.banner.BannerShapeTransformer;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [首页页面fragment]<br/>
 */
public class MainFragment extends HHBaseDataFragment
		implements OnClickListener, OnScrollListener, HHRefreshListView.OnRefreshListener, AdapterViewClickListener {
	/**
	 * 轮播广告图图片
	 */
	private BannerView bannerView;
	/**
	 * 模块列表
	 */
	private HHAtMostGridView moduleGrid;
	/**
	 * 主题街列表
	 */
	private HHAtMostGridView themeStreetGrid;
	/**
	 * 商品列表
	 */
	HHRefreshListView listView;

	/**
	 * 首页数据实体
	 */
	private MainPageModel pageModel;
	/**
	 * 上下拉刷新加载商品列表
	 */
	private List<MainGoodsListModel> loadedGoods;
	/**
	 * 商品列表
	 */
	List<MainGoodsListModel> goodsList;
	/**
	 * 刷新接收者
	 */
	private RefreshReceiver refreshReceiver;
	/**
	 * Kept so onDestroy unregisters the receiver from the same manager instance it was registered
	 * with.
	 */
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * 商品列表适配器
	 */
	private HHMultiItemRowListAdapter rowAdapter;
	/**
	 * 宫格列表头部
	 */
	private View headerView;
	/**
	 * 默认广告图
	 */
	private ImageView defaultAdvertView;
	/**
	 * 页脚布局
	 */
	private View footerView;
	/**
	 * 首页广告是否弹出过,默认是未弹出
	 */
	private boolean advertPending = true;
	/**
	 * 当前加载的页码
	 */
	private int page = 1;
	/**
	 * 加载了多少商品数据
	 */
	private int loadedCount = 0;
	/**
	 * 返回顶部按钮
	 */
	private ImageView upTopView;
	/**
	 * 最后一个可见的商品位置
	 */
	private int lastVisiblePosition = 0;

	/**
	 * 商品列表是否正在加载,加载完成前不再加载下一页
	 */
	private boolean pendingLoad = false;

	/**
	 * Uses the position it is given directly as an index into goodsList and opens that goods'
	 * detail page with order_source "1"; it is passed to the row adapter when page 1 is shown.
	 */
	private final class GoodsItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
			intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
			intent.putExtra("order_source", "1");
			startActivity(intent);
		}

	}

	/**
	 * Replaces the base top layout's content with a 48dp search bar and registers the refresh
	 * receiver for two actions; the receiver stays registered until onDestroy.
	 */
	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvirix.jiubaihuirefresh_user_type");
		filter.addAction("up_goods");
		refreshReceiver = new RefreshReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		localBroadcastManager.registerReceiver(refreshReceiver, filter);

		View classTopView = View.inflate(getPageContext(), R.layout.view_goods_class_top, null);
		LinearLayout searchLayout = (LinearLayout) classTopView.findViewById(R.id.ll_goods_class_search);
		LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getPageContext(), 48));
		classTopView.setLayoutParams(topParams);
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(classTopView);

		searchLayout.setOnClickListener(this);
		// Tapping the no-data view only switches the load state to LOADING; no request is started
		// from this handler itself.
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
		return false;
	}

	/**
	 * Only the home data is requested here; the goods list follows from processHandlerMsg once
	 * that request returns code 100.
	 */
	@Override
	public void onPageLoad() {
		loadHomeData();
	}

	@Override
	public View initView() {
		// The banner and both grids live in a separately inflated header that is added to the
		// goods list, so they scroll with the goods.
		View view = View.inflate(getPageContext(), R.layout.fragment_main, null);
		listView = (HHRefreshListView) view.findViewById(R.id.lv_main_goods_list);
		headerView = View.inflate(getPageContext(), R.layout.fragment_main_top, null);
		bannerView = (BannerView) headerView.findViewById(R.id.bv_main_advert);
		defaultAdvertView = (ImageView) headerView.findViewById(R.id.img_main_default_advert);
		moduleGrid = (HHAtMostGridView) headerView.findViewById(R.id.gv_main_module);
		themeStreetGrid = (HHAtMostGridView) headerView.findViewById(R.id.gv_main_theme);

		// The list's header count is subtracted in onScroll, so adding or removing headers changes
		// the paging position maths.
		listView.addHeaderView(headerView);
		listView.setDividerHeight(0);
		return view;
	}

	@Override
	public void initValues() {
		// 设置返回顶部按钮属性
		upTopView = new ImageView(getPageContext());
		upTopView.setImageResource(R.drawable.up_top);
		upTopView.setTag("up_top");
		// Jumping to the top happens only once goods have been shown; with no list or an empty
		// list the tap does nothing.
		upTopView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView != null && null != goodsList) {
					if (goodsList.size() > 0) {
						listView.setSelection(0);
					}
				}
			}
		});
		// A 40dp square pinned to the bottom right with 15dp right and 26dp bottom margins; it
		// stays hidden until onScroll sees more than 10 visible positions.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(getPageContext(), 40),
				DensityUtils.dip2px(getPageContext(), 40));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.setMargins(0, 0, DensityUtils.dip2px(getPageContext(), 15), DensityUtils.dip2px(getPageContext(), 26));
		upTopView.setLayoutParams(layoutParams);
		upTopView.setVisibility(View.GONE);
		// The layout params are FrameLayout ones, so the button is laid over the content of the
		// base container rather than placed inside the list.
		getBaseContainerLayout().addView(upTopView);
	}

	@Override
	public void initListeners() {
		// Grid positions map to fixed targets rather than to the module data: 0 is helper page
		// "1", 1 to 3 need a login first, 4 to 7 open the goods list of the module at that
		// position, and any other position does nothing.
		moduleGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent(getPageContext(), WebViewHelperActivity.class);
					intent.putExtra("title", getString(R.string.main_child1_title));
					intent.putExtra("helper_id", "1");
					startActivity(intent);
					break;
				case 1:
					// A user who is not logged in is sent to login with request code 10;
					// onActivityResult reloads the page when that login returns RESULT_OK.
					if (!UserUtils.isLogin(getPageContext())) {
						startActivityForResult(new Intent(getPageContext(), UserLoginActivity.class), 10);
						return;
					}
					intent = new Intent(getPageContext(), OpenVipUrlActivity.class);
					startActivity(intent);
					break;
				case 2:
					if (!UserUtils.isLogin(getPageContext())) {
						startActivityForResult(new Intent(getPageContext(), UserLoginActivity.class), 10);
						return;
					}
					intent = new Intent(getPageContext(), IsApplyMerchantActivity.class);
					startActivity(intent);
					break;
				case 3:
					if (!UserUtils.isLogin(getPageContext())) {
						startActivityForResult(new Intent(getPageContext(), UserLoginActivity.class), 10);
						return;
					}
					// 跳转到签到页
					intent = new Intent(getPageContext(), SignInListActivity.class);
					startActivity(intent);
					break;
				// Positions 4 to 7 read the module at the same position, so the module list must
				// hold at least position+1 entries for these taps.
				case 4:
					intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
					intent.putExtra("class_id", "0");
					intent.putExtra("module_id", pageModel.getModule_list().get(position).getModule_id());
					intent.putExtra("theme_street_id", "0");
					intent.putExtra("from", "1");
					intent.putExtra("module_class_id", pageModel.getModule_list().get(position).getClass_id());
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
					intent.putExtra("class_id", "0");
					intent.putExtra("module_id", pageModel.getModule_list().get(position).getModule_id());
					intent.putExtra("theme_street_id", "0");
					intent.putExtra("from", "1");
					intent.putExtra("module_class_id", pageModel.getModule_list().get(position).getClass_id());
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
					intent.putExtra("class_id", "0");
					intent.putExtra("module_id", pageModel.getModule_list().get(position).getModule_id());
					intent.putExtra("theme_street_id", "0");
					intent.putExtra("from", "1");
					intent.putExtra("module_class_id", pageModel.getModule_list().get(position).getClass_id());
					startActivity(intent);
					break;
				// Unlike positions 4 to 6, position 7 sends neither "from" nor "module_class_id".
				case 7:
					intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
					intent.putExtra("class_id", "0");
					intent.putExtra("module_id", pageModel.getModule_list().get(position).getModule_id());
					intent.putExtra("theme_street_id", "0");
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// 主题街列表
		themeStreetGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The theme street id comes from the theme street list at the tapped position;
				// module_id and class_id are both "0".
				Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
				intent.putExtra("class_id", "0");
				intent.putExtra("module_id", "0");
				intent.putExtra("theme_street_id",
						pageModel.getTheme_street_list().get(position).getTheme_street_id());
				startActivity(intent);
			}
		});
		// 商品列表
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// Clicks on the single advert image are handled in onClick under img_main_default_advert.
		defaultAdvertView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; a cancelled login leaves the page as it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// Only a successful return from the login started with code 10 reloads the page, from
			// page 1 so the chained goods load rebuilds the list.
			case 10:
				page = 1;
				loadHomeData();
				break;
			default:
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the search bar in the top layout and the single advert image in the header.
		switch (v.getId()) {
		case R.id.ll_goods_class_search:
			Intent intent = new Intent(getPageContext(), ShopsSearchGoodsActivity.class);
			intent.putExtra("type", "1");
			getPageContext().startActivity(intent);
			break;
		case R.id.img_main_default_advert:
			// The single advert image is only made visible when the advert list has exactly one
			// entry, so index 0 is that entry.
			BaseAdModel adModel = pageModel.getAdvert_list().get(0);
			String advert_type = adModel.getAdvert_type();
			// A missing or non-numeric advert type turns into 0, which falls to the default branch
			// and opens nothing.
			switch (NumberUtils.stringToInt(advert_type, 0)) {
			case 1:
			case 2:
				String title = adModel.getAdvert_title();
				// Titles longer than 10 characters are cut for the web page header, e.g. a
				// 14-character title keeps its first 10.
				title = title.length() > 10 ? title.substring(0, 10) : title;
				Intent adIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
				adIntent.putExtra("title", title);
				adIntent.putExtra("url", adModel.getLink_url());
				getPageContext().startActivity(adIntent);
				break;
			case 3:
				// 外链商品
				Intent goodsIntent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
				goodsIntent.putExtra("goods_id", adModel.getKey_id());
				goodsIntent.putExtra("order_source", "1");
				getPageContext().startActivity(goodsIntent);
				break;
			// This target gets no extras at all, not even the advert's key id.
			case 4:
				// 外链精品
				Intent specialIntent = new Intent(getPageContext(), ShopsSpecialGoodsInfoActivity.class);
				getPageContext().startActivity(specialIntent);
				break;
			case 5:
				// Vip会员购卡专区
				getPageContext().startActivity(new Intent(getPageContext(), OpenVipUrlActivity.class));
				break;
			case 6:
				// 申请商家
				getPageContext().startActivity(new Intent(getPageContext(), IsApplyMerchantActivity.class));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called back only by a goods adapter that got this fragment as its listener, which happens
	 * only for user type "3".
	 */
	@Override
	public void adapterViewClick(int position, View v) {
		switch (v.getId()) {
		case R.id.tv_item_main_goods_shelf:
			// 上下架商品
			if ("1".equals(goodsList.get(position).getIs_in_store())) {
				// 商品是上架的,此时改为下架
				updateGoodsShelf("2", position);
			} else {
				// 商品是下架的,此时改为上架
				updateGoodsShelf("1", position);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化Banner
	 */
	private void initBanner() {
		// 实例化滚动分页控件
		bannerView.setIndicatorRes(R.drawable.banner_indicator_normal_community, R.drawable.banner_indicator_selected_community);
		// Each banner page gets an indicator dot, with separate drawables for the normal and the
		// selected page.
		bannerView.setIndicatorVisible(true);
		// 设置Banner的大小
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		// The banner is sized 5:2 to the screen width, e.g. 1080px wide gives (1080 << 1) / 5 =
		// 432px high.
		int defaultHeight = (screenWidth << 1) / 5;
		LinearLayout.LayoutParams advertParams = new LinearLayout.LayoutParams(screenWidth, defaultHeight);
		bannerView.setLayoutParams(advertParams);

		// imgList is filled in the same order as adList, so a banner page index also indexes its
		// advert model.
		List<String> imgList = new ArrayList<String>();
		List<BaseAdModel> adList = null;
		if (pageModel.getAdvert_list() != null && pageModel.getAdvert_list().size() != 0) {
			adList = pageModel.getAdvert_list();
			for (BaseAdModel model : pageModel.getAdvert_list()) {
				imgList.add(model.getBig_img());
			}
		} else {
			// 设置一张默认广告图
			imgList.add("");
			// With no adverts, one placeholder image and one empty model keep both lists at one
			// entry each, so a click on page 0 finds a model.
			adList = new ArrayList<BaseAdModel>();
			// 在后面的BannerPageClickListener可以防止数组越界
			adList.add(new BaseAdModel());
		}
		bannerView.setBannerPageClickListener(new BannerPageClickListener(getPageContext(), adList));
		bannerView.setPages(imgList, new com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator() {
			@Override
			public com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder createViewHolder() {
				return new BannerShapeTransformer(ImageLoader.ImageShape.RECTANGLE);
			}
		});
		// Auto-scrolling starts only with more than one advert; onResume and onHiddenChanged apply
		// the same rule.
		if (pageModel == null || pageModel.getAdvert_list() == null || pageModel.getAdvert_list().size() <= 1) {
			return;
		}
		bannerView.start();
	}

	/**
	 * 修改商品的上、下架状态
	 * 
	 * @param shelfState
	 *            1:上架 ,2:下架
	 */
	private void updateGoodsShelf(final String shelfState, final int position) {
		// The progress dialog is shown on the calling thread and is dismissed at the top of
		// processHandlerMsg for whatever message arrives next.
		LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread() {
			public void run() {
				super.run();
				String userId = UserUtils.getUserId(getPageContext());
				// goodsList is read here on the worker thread at the position captured when the
				// tap happened.
				String goodsId = goodsList.get(position).getGoods_id();
				String json = MerchantApi.updateGoodsShelves(userId, goodsId, shelfState);
				int code = JsonUtils.getJsonInt(json, "code");
				String msg = JsonUtils.getJsonString(json, "msg");
				// On success, the position goes in arg2 so the handler can update that item. Other
				// codes are passed to HandlerUtils.sendErrorMessage.
				if (100 == code) {
					Message message = getHandler().obtainMessage();
					message.what = 2;
					message.obj = msg;
					message.arg1 = code;
					message.arg2 = position;
					getHandler().sendMessage(message);
				} else {
					HandlerUtils.sendErrorMessage(getHandler(), code, msg);
				}
			};
		}.start();
	}

	/**
	 * 获取首页信息
	 */
	private void loadHomeData() {
		// pageModel is replaced only when the reply code is 100; on any other code the previously
		// loaded model stays, and the handler's case 0 reads the code from arg1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String processName = "system/homeinfo";
				String userId = UserUtils.getUserId(getPageContext());
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				String jsonString = BaseDataManager.requestData(processName, params);
				int code = JsonUtils.getJsonInt(jsonString, "code");
				if (code == 100) {
					// Written on the worker thread and read on the main thread once the handler
					// message arrives.
					pageModel = ModelParser.getModel(MainPageModel.class, jsonString);

				}
				HandlerUtils.sendHandlerMessage(getHandler(), 0, code, "");
			}
		}).start();
	}

	/**
	 * 得到首页商品列表
	 */
	private void loadGoodsList() {
		// Set on the calling thread before the worker starts, so scroll events arriving meanwhile
		// cannot start a second page load; it is cleared only when a reply for the current page
		// arrives.
		pendingLoad = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// page is read once, so the reply carries the page this request asked for even if
				// page changes while it runs.
				int currentPage = page;
				String processName = "system/homegoodsinfo";
				String userId = UserUtils.getUserId(getPageContext());
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				params.put("page", String.valueOf(currentPage));
				// The page size 30 is the value that loadedCount is compared with for the footer
				// and for further paging.
				params.put("page_size", "30");
				String jsonString = BaseDataManager.requestData(processName, params);
				int code = JsonUtils.getJsonInt(jsonString, "code");
				// This request's goods go with its message (null when it failed), so a failed or
				// overlapping load never hands over another load's list.
				List<MainGoodsListModel> goods = null;
				// Code 101 is parsed as well, and the handler then treats it as having no more
				// data.
				if (code == 100 || code == 101) {
					goods = ModelParser.getModelList(MainGoodsListModel.class, jsonString);
				}
				// Message layout: what 1, arg1 the reply code, arg2 the requested page, obj the
				// parsed goods or null.
				getHandler().sendMessage(getHandler().obtainMessage(1, code, currentPage, goods));
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Done for every message, which also closes the dialog that updateGoodsShelf shows.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// Home data reply: 100 may show the advert dialog and then loads goods, -1 and 100001 show
		// the failed state, and any other code shows the no-data state.
		case 0:
			switch (msg.arg1) {
			case 100:
				// 如果已经登录过,去判断活动页
				if (UserUtils.isLogin(getPageContext())) {
					// 先显示有广告页则显示广告页
					if (advertPending) {
						// advertPending makes the advert dialog appear at most once per fragment
						// instance; onResume and onHiddenChanged use the same flag and test.
						if (null != pageModel && null != pageModel.getImg() && !TextUtils.isEmpty(pageModel.getImg().getImg())) {
							if (pageModel.getImg().getImg().length() > 0) {
								DialogUtils.showMainHintDialog(getPageContext(), pageModel.getImg().getImg());
								advertPending = false;
							}
						}
					}
				}
				loadGoodsList();
				break;
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 1:
			// A page that is no longer the current one (a refresh went out after it) is dropped.
			if (msg.arg2 != page) {
				break;
			}
			pendingLoad = false;
			loadedGoods = (List<MainGoodsListModel>) msg.obj;
			// Only code 100 updates loadedCount; with any other code it keeps the count of the
			// previous page.
			if (100 == msg.arg1) {
				// 加载了多少数据
				loadedCount = null == loadedGoods ? 0 : loadedGoods.size();
			}
			// The success state is set for every reply to the current page, including failed ones
			// with a null list.
			changeLoadState(HHLoadState.SUCCESS);
			// 设置模块控件
			if (pageModel.getModule_list() != null && pageModel.getModule_list().size() > 0) {
				MainModuleAdapter adapter = new MainModuleAdapter(getPageContext(), pageModel.getModule_list());
				moduleGrid.setAdapter(adapter);
			}
			// 主题街控件
			if (pageModel.getTheme_street_list() != null && pageModel.getTheme_street_list().size() > 0) {
				MainThemeStreetAdapter adapter = new MainThemeStreetAdapter(getPageContext(),
						pageModel.getTheme_street_list());
				themeStreetGrid.setAdapter(adapter);
			}
			// 广告控件
			if (pageModel.getAdvert_list() != null && pageModel.getAdvert_list().size() == 1) {
				bannerView.setVisibility(View.GONE);
				defaultAdvertView.setVisibility(View.VISIBLE);
				// 设置Banner的大小
				int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
				int defaultHeight = (screenWidth << 1) / 5;
				LinearLayout.LayoutParams advertParams = new LinearLayout.LayoutParams(screenWidth, defaultHeight);
				defaultAdvertView.setLayoutParams(advertParams);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img_5_2,
						pageModel.getAdvert_list().get(0).getBig_img(), defaultAdvertView);
			} else {
				bannerView.setVisibility(View.VISIBLE);
				defaultAdvertView.setVisibility(View.GONE);
				// 初始化Banner
				initBanner();
			}
			// 列表加载完成,结束刷新状态
			int code = msg.arg1;
			LogUtils.i("MainFragment", "goodsListSize==" + (null == loadedGoods ? 0 : loadedGoods.size()));
			if (null != listView) {
				listView.onRefreshComplete();
			}
			// A footer left from a full page is removed once a reply leaves loadedCount at a value
			// other than 30, e.g. pages of 30 then 12.
			if (null != footerView) {
				if (listView.getFooterViewsCount() > 0) {
					if (30 != loadedCount) {
						listView.removeFooterView(footerView);
					}
				}
			}
			// A null list on page 1 still sets an empty adapter so the list is reset; on later
			// pages it is reported as a network error, and the page number goes back so the next
			// scroll to the end asks for the same page again.
			if (null == loadedGoods) {
				if (page == 1) {
					// 说明初始化时第一次加载
					MainGoodsListAdapter goodsListAdapter = new MainGoodsListAdapter(getPageContext(),
							new ArrayList<MainGoodsListModel>());
					listView.setAdapter(goodsListAdapter);
				} else {
					page--;
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				}
			} else {
				// An empty list or code 101 on a later page only shows a toast and keeps page
				// where it is.
				if ((loadedGoods.size() == 0) || 101 == code) {
					if (page == 1) {
						// 说明初始化时第一次加载
						MainGoodsListAdapter goodsListAdapter = new MainGoodsListAdapter(getPageContext(),
								new ArrayList<MainGoodsListModel>());
						listView.setAdapter(goodsListAdapter);
					} else {
						LoadingDialogs.getInstance().showToast(getPageContext(), R.string.no_more_data);
					}
				} else {
					// The same goodsList object is cleared and refilled instead of replaced, so
					// everything holding it sees the new goods.
					if (page == 1) {
						// 说明初始化时第一次加载
						if (null == goodsList) {
							goodsList = new ArrayList<MainGoodsListModel>();
						} else {
							// 先清空
							goodsList.clear();
						}
						goodsList.addAll(loadedGoods);
						// The footer is added only when the first page came back full; it is
						// inflated once and reused afterwards.
						if (loadedCount == 30) {
							if (listView.getFooterViewsCount() == 0) {
								if (null == footerView) {
									footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
								}
								listView.addFooterView(footerView);
							}
						}
						MainGoodsListAdapter goodsListAdapter = new MainGoodsListAdapter(getPageContext(), goodsList);
						// 如果用户身份为商家,则显示上下架按钮
						if ("3".equals(UserUtils.getUserType(getPageContext()))) {
							goodsListAdapter.setType(1);
							goodsListAdapter.setListener(this);
						}
						goodsListAdapter.setLineType(1);
						// rowAdapter wraps goodsListAdapter; onScrollStateChanged compares against
						// its count, and later pages and shelf changes notify it.
						rowAdapter = new HHMultiItemRowListAdapter(getPageContext(), goodsListAdapter, 2,
								0,
								new GoodsItemClickListener());
						listView.setAdapter(rowAdapter);
					} else {
						// 说明不是第一次加载,下拉加载
						goodsList.addAll(loadedGoods);
						// Appending to goodsList and notifying rowAdapter is enough because the
						// inner goods adapter was built over this same list.
						rowAdapter.notifyDataSetChanged();
					}
					LogUtils.i("MainFragment", "listSize==" + goodsList.size());
				}
			}
			break;
		// After a successful shelf change the server message is shown and the local flag is
		// flipped: "1" becomes "0", any other value becomes "1".
		case 2:
			// 刷新UI
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			if ("1".equals(goodsList.get(msg.arg2).getIs_in_store())) {
				// 商品是上架状态,下架成功则改为下架状态
				goodsList.get(msg.arg2).setIs_in_store("0");
			} else {
				// 商品是下架状态,上架成功则改为上架状态
				goodsList.get(msg.arg2).setIs_in_store("1");
			}
			rowAdapter.notifyDataSetChanged();
			break;
		// arg1 -1 shows the generic network error; any other code shows msg.obj as text.
		case 100:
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

	/**
	 * 下拉刷新,重新加载首页数据
	 */
	@Override
	public final void onRefresh() {
		// Resetting page first makes the goods load chained after the home data fetch rebuild the
		// list from page 1.
		page = 1;
		onPageLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts banner paging after a pause, but only when there is more than one advert.
		if (null != bannerView && pageModel != null && pageModel.getAdvert_list() != null && pageModel.getAdvert_list().size() > 1) {
			bannerView.start();
		}
		// A pending advert dialog is shown here when the page returns and the model already holds
		// an image.
		if (!advertPending) {
			return;
		} else {
			if (pageModel == null || pageModel.getImg() == null || TextUtils.isEmpty(pageModel.getImg().getImg())) {
				return;
			}
			if (pageModel.getImg().getImg().length() > 0) {
				DialogUtils.showMainHintDialog(getPageContext(), pageModel.getImg().getImg());
				advertPending = false;
			}
		}
	}

	@Override
	public void onPause() {
		// Banner paging stops while the fragment is paused and restarts in onResume.
		super.onPause();
		if (null != bannerView) {
			bannerView.pause();
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Being hidden pauses the banner; being shown again does what onResume does for the banner
		// and the advert dialog.
		if (isHidden()) {
			if (null != bannerView) {
				bannerView.pause();
			}
		} else {
			if (null != bannerView && pageModel != null && pageModel.getAdvert_list() != null && pageModel.getAdvert_list().size() > 1) {
				bannerView.start();
			}
			if (advertPending) {
				if (pageModel == null || pageModel.getImg() == null || TextUtils.isEmpty(pageModel.getImg().getImg())) {
					return;
				}
				if (pageModel.getImg().getImg().length() > 0) {
					DialogUtils.showMainHintDialog(getPageContext(), pageModel.getImg().getImg());
					advertPending = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging only goes on when no goods load is out, the last page came back full (30, the
		// page_size sent in loadGoodsList), the list is scrolled to its end and has stopped moving.
		// lastVisiblePosition is computed in onScroll without header and footer, so it can equal
		// the row adapter's count.
		if (!pendingLoad && loadedCount == 30 && lastVisiblePosition == rowAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			page++;
			loadGoodsList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Converts the visible range to a goods row count, e.g. first 5 and 8 visible with one
		// header and one footer gives 13 - 2 = 11, which shows the top button.
		lastVisiblePosition = firstVisibleItem + visibleItemCount;
		lastVisiblePosition = lastVisiblePosition - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (10 < lastVisiblePosition) {
			// 如果大于10,显示返回顶部按钮,否则隐藏
			upTopView.setVisibility(View.VISIBLE);
		} else {
			upTopView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新接收者
	 */
	private final class RefreshReceiver extends BroadcastReceiver {
		/**
		 * Receives both actions registered in initOnCreate.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either registered action reloads the goods from page 1 once the home data has loaded;
			// the home data is not reloaded.
			if (null != intent && null != pageModel) {
				// Resetting page first means the handler accepts only this reload's reply and
				// drops one from an earlier page still in flight.
				page = 1;
				loadGoodsList();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is created in initOnCreate, so this check only skips unregistering when
		// that never ran.
		if (null != refreshReceiver) {
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		}
	}
}
