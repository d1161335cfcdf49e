/*
 * Loads a VIP merchant's profile together with one page of its goods in a single request, then
 * fills a list header with the shop details and shows the goods below it. onPageLoad runs on a
 * worker thread. It writes shopInfo and goodsCount and posts what 0 with the response code in
 * arg1. processHandlerMsg then runs on the handler and updates the header, the footer and the
 * list. The page field drives paging: pull-to-refresh resets it to 1, and scrolling to the end of
 * a full page of 30 items increments it and loads again. Page 1 rebuilds the list and its adapter,
 * and later pages append to it.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.main.MainGoodsListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.model.merchant.VipShopMainModel;
import com.zenvirix.jiubaihui.ui.merchant.ShopCodeActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipMainShopFragment extends HHBaseDataFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener {

	/**
	 * 刷新列表
	 */
	private HHRefreshListView listView;
	/**
	 * 列表的底部（加载数据时显示）
	 */
	private View footerView;
	/**
	 * 头像
	 */
	private ImageView headImage;
	/**
	 * 背景图片
	 */
	private ImageView topBgImage;
	/**
	 * 二维码按钮
	 */
	private ImageView qrCodeImage;
	/**
	 * 分享按钮
	 */
	private ImageView shareImage;
	/**
	 * 商家名称
	 */
	private TextView shopNameText;
	/**
	 * 商家描述
	 */
	private TextView shopDescText;

	/**
	 * 商家实体类
	 */
	VipShopMainModel shopInfo;
	/**
	 * 列表数据
	 */
	private List<MainGoodsListModel> goodsList;
	/**
	 * listView适配器
	 */
	private HHMultiItemRowListAdapter adapter;

	/**
	 * 当前加载页
	 */
	int page = 1;
	/**
	 * 商品个数
	 */
	int goodsCount = 0;

	/**
	 * 最后一条索引
	 */
	private int lastVisibleIndex = 0;

	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		// Tapping the empty-list view returns to the loading state, which retries the load.
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
		return false;
	}

	@Override
	public void onPageLoad() {
		new Thread() {
			public void run() {
				super.run();
				String userId = UserUtils.getUserId(getPageContext());
				// Takes a snapshot of the page number when the thread starts, so the request and
				// the later handling agree on the page unless page changes meanwhile.
				int page = VipMainShopFragment.this.page;
				Map<String, String> params = new HashMap<>();
				params.put("user_id", userId);
				params.put("page_size", "30");
				params.put("page", String.valueOf(page));
				String result = BaseDataManager.requestData("brand/vipmerchantinfo", params);
				int code = JsonUtils.getJsonInt(result, "code");
				if (100 == code) {
					// shopInfo and goodsCount are replaced only on code 100. After a failed
					// request they still hold the values from the last successful one.
					shopInfo = ModelParser.getModel(VipShopMainModel.class, result);
					// goodsCount is the size of the page just fetched, not a running total. For
					// example, 30, then 30, then 12 for three pages.
					goodsCount = shopInfo.getGoods_list() == null ? 0 : shopInfo.getGoods_list().size();
				}
				// The message is posted for every response, successful or not, so
				// processHandlerMsg always gets the code.
				HandlerUtils.sendHandlerMessage(getHandler(), 0, code, JsonUtils.getJsonString(result, "msg"));
			}
		}.start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_vip_shop_main, null);
		listView = (HHRefreshListView)view.findViewById(R.id.lv_vip_shop_main);
		// 列表的头部（包含商家的基本信息）
		View headerView = View.inflate(getPageContext(), R.layout.include_vip_shop_main_top, null);
		headImage = (ImageView)headerView.findViewById(R.id.img_vip_shop_main_head);
		topBgImage = (ImageView)headerView.findViewById(R.id.img_vip_shop_main_top_bg);
		qrCodeImage = (ImageView)headerView.findViewById(R.id.img_vip_shop_main_er_code);
		shareImage = (ImageView)headerView.findViewById(R.id.img_vip_shop_main_share);
		shopNameText = (TextView)headerView.findViewById(R.id.tv_vip_shop_main_shop_name);
		shopDescText = (TextView)headerView.findViewById(R.id.tv_vip_shop_main_shop_desc);
		// The header is added here, before any adapter is set, which older Android list views
		// require.
		listView.addHeaderView(headerView);
		listView.setDividerHeight(0);
		return view;
	}

	@Override
	public void initValues() {
		// 设置分割线高度为0
		listView.setDividerHeight(0);
	}

	@Override
	public void initListeners() {
		// These fields are assigned in initView, so initView has to run before this.
		qrCodeImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons read shopInfo, which is filled by the last successful onPageLoad.
		switch (v.getId()) {
			case R.id.img_vip_shop_main_er_code:
				// 二维码
				Intent intent = new Intent(getPageContext(), ShopCodeActivity.class);
				intent.putExtra("merchant_id", shopInfo.getMerchant_id());
				startActivity(intent);
				break;
			case R.id.img_vip_shop_main_share:
				// 分享
				ShareManager.getInstance().share(getActivity(),
						ShareModelFactory.buildShareModel(getPageContext(),
								shopInfo.getShare_title(), shopInfo.getShare_content(), shopInfo.getShare_url(), "", null));
				break;
			default:
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
			case 0:
				// arg1 is the response code. -1 and 100001 show the failed state, 100 shows the
				// data, and any other code shows the empty state.
				switch (msg.arg1) {
					case -1:
					case 100001:
						changeLoadState(HHLoadState.FAILED);
						break;
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						// 头部背景图
						ImageLoader.loadImage(getPageContext(), R.drawable.default_img,
								shopInfo.getMerchant_sign_img(), topBgImage);
						// 头像
						ImageLoader.loadCircleImage(getPageContext(), R.drawable.default_img_circle,
								shopInfo.getMerchant_logo(), headImage);
						// 店铺名称
						shopNameText.setText(shopInfo.getMerchant_name());
						// 店铺描述
						shopDescText.setText(shopInfo.getMerchant_desc());

						if (null != listView) {
							listView.onRefreshComplete();
						}
						// The footer is removed once a page returns fewer or more than 30 items,
						// because only a full page of 30 can have a next page. For example, a page
						// of 12 removes it.
						if (null != footerView && listView.getFooterViewsCount() > 0 && goodsCount != 30) {
							listView.removeFooterView(footerView);
						}
						// If the goods list is missing, page 1 shows the failed state; later pages
						// keep the existing rows and show a toast.
						if (null == shopInfo.getGoods_list()) {
							if (page == 1) {
								changeLoadState(HHLoadState.FAILED);
							} else {
								// 网络获取失败
								LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
							}
						} else if (shopInfo.getGoods_list().size() == 0) {
							// An empty first page shows the empty state, while an empty later page
							// only reports that there is no more data.
							if (page == 1) {
								changeLoadState(HHLoadState.NODATA);
							} else {
								LoadingDialogs.getInstance().showToast(getPageContext(), R.string.no_more_data);
							}
						} else {
							if (page == 1) {
								changeLoadState(HHLoadState.SUCCESS);
								// Page 1 clears or creates the list, so a refresh replaces the
								// earlier rows instead of adding to them.
								if (null == goodsList) {
									goodsList = new ArrayList<>();
								} else {
									goodsList.clear();
								}
								goodsList.addAll(shopInfo.getGoods_list());
								// 只有数量等于30才需要有加载更多
								if (goodsCount == 30 && listView.getFooterViewsCount() == 0) {
									if (null == footerView) {
										footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
									}
									listView.addFooterView(footerView);
								}
								// 商品列表adapter
								MainGoodsListAdapter goodsAdapter =
										new MainGoodsListAdapter(getPageContext(), goodsList);
								// A new adapter is built for each first page and wraps
								// MainGoodsListAdapter, which reads the shared goodsList.
								adapter = new HHMultiItemRowListAdapter(getPageContext(), goodsAdapter,
										2, 0, new GoodsItemClickListener());
								listView.setAdapter(adapter);
							} else {
								// Later pages append to the same goodsList that the adapters hold,
								// so notifyDataSetChanged is enough to show the new rows.
								goodsList.addAll(shopInfo.getGoods_list());
								adapter.notifyDataSetChanged();
							}
						}
						break;
					default:
						changeLoadState(HHLoadState.NODATA);
						break;
				}
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last fetch was full, the list has stopped scrolling
		// and the last visible index has reached the adapter count computed in onScroll.
		if (goodsCount == 30 && lastVisibleIndex == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			page++;
			onPageLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// The header and footer are subtracted to get an index in adapter rows. For example, first
		// 10 + visible 6 − 1 header − 1 footer = 14, which triggers a load when adapter.getCount()
		// is 14.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	/*********
	 * 商品item点击事件
	 *********/
	private final class GoodsItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 跳转到商品详情
			Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
			// The position is used directly as an index into goodsList.
			intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
			intent.putExtra("order_source", "1");
			startActivity(intent);
		}
	}

	@Override
	public final void onRefresh() {
		// Resetting to 1 makes processHandlerMsg treat the result as a first page, which replaces
		// the list and its adapter.
		page = 1;
		onPageLoad();
	}
}
