/*
 * Shows a paged, two-column list of special-offer goods, with an optional coupon banner as a list
 * header. onPageLoad fetches one page on a worker thread and posts it to processHandlerMsg. On
 * page 1 that method replaces the whole list, and on later pages it appends. onRefresh resets to
 * page 1, and onScrollStateChanged asks for the next page once the list rests at its end. The
 * fields pageNumber, pageSize and loading link these steps: only a full page of 30 items permits
 * the next request and keeps the footer. initValues reads the coupon info from goodsInfo, which
 * the worker thread fills in.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.main.MainGoodsListAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsSpecialGoodsCouponInfoModel;
import com.zenvirix.jiubaihui.model.shops.ShopsSpecialGoodsInfoModel;
import com.zenvirix.jiubaihui.ui.user.UserGradCouponListActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopsSpecialGoodsInfoActivity extends HHBaseDataActivity implements View.OnClickListener, AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener {
    /**
     * The page being requested or last shown: it starts at 1, goes up on scroll, is reset to 1 by
     * refresh and goes back down when a later page fails.
     */
    int pageNumber = 1;
    /**
     * Size of the last page that came with a goods list, where 30 means a full page and more may
     * follow; it starts at 0, so no scroll can trigger a load before the first page arrives.
     */
    int pageSize = 0;
    /**
     * True while a page request is out; the next page is not asked for until it is back.
     */
    private boolean loading;
    /**
     * Written by the worker thread on every load, and read by initValues for the coupon banner.
     */
    ShopsSpecialGoodsInfoModel goodsInfo;
    private HHRefreshListView goodsListView;
    /**
     * The page just delivered, whereas goodsList is the accumulated list that the adapter and the
     * click listener index into.
     */
    List<MainGoodsListModel> loadedGoodsList;
    private List<MainGoodsListModel> goodsList;
    private HHMultiItemRowListAdapter goodsAdapter;
    private View footerView;
    /**
     * 最后一个条目的索引
     */
    private int lastItemIndex = 0;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.special_goods);
        return false;
    }

    @Override
    public void onPageLoad() {
        final String userId = UserUtils.getUserId(getPageContext());
        // The page is copied into a final local so that the request and the message both carry the
        // page as it was when asked for, even if a refresh or scroll changes pageNumber first.
        final int page = pageNumber;
        // This is set before the thread starts, so a scroll event arriving before the reply cannot
        // start a second request.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request and parsing run off the UI thread. The result reaches
                // processHandlerMsg through the handler message, with the page number it was
                // asked for; a failed request hands over null, never an earlier page.
                String result = GoodsApi.getSpecialGoodsInfo(userId, page);
                goodsInfo = ModelParser.getModel(ShopsSpecialGoodsInfoModel.class, result);
                int code = JsonUtils.getJsonInt(result, "code");
                List<MainGoodsListModel> goods = null;
                if (goodsInfo != null && goodsInfo.getGoods_list() != null) {
                    goods = goodsInfo.getGoods_list();
                } else if (code == 101) {
                    goods = new ArrayList<MainGoodsListModel>();
                }
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                // arg1 carries the reply code, arg2 the requested page and obj the goods list
                // (possibly null), which are the three values processHandlerMsg checks.
                msg.arg1 = code;
                msg.arg2 = page;
                msg.obj = goods;
                sendHandlerMessage(msg);
            }
        }).start();

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_activity_base_refresh_listview, null);
        goodsListView = (HHRefreshListView) view.findViewById(R.id.lv_goods_list);
        return view;
    }

    @Override
    public void initValues() {
        ShopsSpecialGoodsCouponInfoModel couponInfo = goodsInfo.getCoupon_info();
        if ("1".equals(couponInfo.getIs_show())) {
            LinearLayout couponLayout = new LinearLayout(getPageContext());
            couponLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            couponLayout.setOrientation(LinearLayout.VERTICAL);
            couponLayout.setGravity(Gravity.CENTER);
            ImageView couponImgImageView = new ImageView(getPageContext());
            // The banner spans the screen width at a 5:2 ratio, so for example a 1080 px screen
            // gives a height of 432 px.
            int width = ScreenUtils.getScreenWidth(getPageContext());
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    width, width * 2 / 5);
            couponImgImageView.setLayoutParams(imgLayoutParams);
            couponImgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img_5_2, couponInfo.getCoupon_img(), couponImgImageView);
            couponLayout.addView(couponImgImageView);
            ImageView couponImageView = new ImageView(getPageContext());
            // The id lets onClick recognise this button, since it is created in code rather than
            // inflated.
            couponImageView.setId(R.id.iv_shops_get_coupon);
            LinearLayout.LayoutParams couponLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            couponLayoutParams.topMargin = DensityUtils.dip2px(getPageContext(), 10);
            couponImageView.setLayoutParams(couponLayoutParams);
            couponImageView.setImageResource(R.drawable.shops_get_coupon);
            couponLayout.addView(couponImageView);
            couponImageView.setOnClickListener(this);
            // The banner is a header view, so onScroll subtracts it when computing lastItemIndex.
            goodsListView.addHeaderView(couponLayout);
        }
        goodsListView.setDividerHeight(0);
    }

    @Override
    public void initListeners() {
        goodsListView.setOnRefreshListener(this);
        goodsListView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shops_get_coupon:
                // 点击获取优惠券图片
                startActivity(new Intent(getPageContext(), UserGradCouponListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed for every message, including stale pages that are
        // dropped just below.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // A page that is no longer the current one (a refresh went out after it) is
                // dropped.
                if (msg.arg2 != pageNumber) {
                    break;
                }
                // loading is cleared only for the current page, so a dropped stale reply does not
                // allow a new request while the current one is still out.
                loading = false;
                loadedGoodsList = (List<MainGoodsListModel>) msg.obj;
                int code = msg.arg1;
                // Only a page that the reply's goods list gave sets the size; 101 keeps it.
                if (loadedGoodsList != null && code != 101) {
                    pageSize = loadedGoodsList.size();
                }
                if (goodsListView != null) {
                    goodsListView.onRefreshComplete();
                }
                // When a page comes back with anything other than 30 items (for example 12), the
                // footer is removed to show the list has ended; a 101 reply leaves pageSize and
                // the footer as they were.
                if (footerView != null && goodsListView.getFooterViewsCount() > 0) {
                    if (pageSize != 30) {
                        goodsListView.removeFooterView(footerView);
                    }
                }
                // Null means no usable list arrived. The first page shows a full-screen state;
                // later pages only toast and keep the list already shown, and the page number goes
                // back so the next scroll to the end asks for the same page again.
                if (loadedGoodsList == null) {
                    if (pageNumber == 1) {
                        if (code == 101) {
                            changeLoadState(HHLoadState.NODATA);
                        } else {
                            changeLoadState(HHLoadState.FAILED);
                        }
                    } else {
                        pageNumber--;
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                    }
                } else if (loadedGoodsList.size() == 0) {
                    if (pageNumber == 1) {
                        changeLoadState(HHLoadState.NODATA);
                    } else {
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.no_more_data);
                    }
                } else {
                    if (pageNumber == 1) {
                        changeLoadState(HHLoadState.SUCCESS);
                        // The same list object is cleared and refilled on refresh, so
                        // ItemClickListener always indexes the data on screen.
                        if (goodsList == null) {
                            goodsList = new ArrayList<MainGoodsListModel>();
                        } else {
                            goodsList.clear();
                        }
                        goodsList.addAll(loadedGoodsList);
                        // The footer is added only when the first page is full; it is inflated
                        // once and reused across refreshes.
                        if (pageSize == 30) {
                            if (goodsListView.getFooterViewsCount() == 0) {
                                if (footerView == null) {
                                    footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                                }
                                goodsListView.addFooterView(footerView);
                            }
                        }
                        // A new adapter is built only for page 1, while later pages append to
                        // goodsList and notify the existing goodsAdapter.
                        MainGoodsListAdapter adapter = new MainGoodsListAdapter(getPageContext(), goodsList);
                        // 每行显示两个条目
                        goodsAdapter = new HHMultiItemRowListAdapter(
                                getPageContext(), adapter, 2, 0, new ItemClickListener());
                        goodsListView.setAdapter(goodsAdapter);
                    } else {
                        goodsList.addAll(loadedGoodsList);
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /***
         * 判断是否是最后条目，即数据数值大小状态
         */
        if (!loading && pageSize == 30 && lastItemIndex == goodsAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageNumber++;
            onPageLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This passes the first visible position on to the refresh list view on every scroll.
        goodsListView.setFirstVisibleItem(firstVisibleItem);
        lastItemIndex = firstVisibleItem + visibleItemCount
                - goodsListView.getHeaderViewsCount()
                - goodsListView.getFooterViewsCount();
    }

    @Override
    public final void onRefresh() {
        // Resetting to page 1 makes any reply still pending for a later page fail the arg2 check
        // and be dropped.
        pageNumber = 1;
        onPageLoad();
    }

    /**
     * 条目的点击事件
     */
    private final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
            // Opens the goods detail with fixed key_id "0" and order_source "1", plus the goods id
            // found at the clicked position in goodsList.
            Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
            intent.putExtra("key_id", "0");
            intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
            intent.putExtra("order_source", "1");
            startActivity(intent);
        }
    }
}
