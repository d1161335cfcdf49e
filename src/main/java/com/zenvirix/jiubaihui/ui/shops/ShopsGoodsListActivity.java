/*
 * Shows a paged, sortable and filterable grid of goods whose query comes from the launching
 * intent's extras plus the header's sort, class and price-filter choices. onPageLoad fetches one
 * page on a background thread and posts it as message 0, and processHandlerMsg either replaces the
 * list (page 1) or appends to it. Header clicks change sortType, classId or filterValue and then
 * call onRefresh, which always restarts at page 1. Scroll paging, pull to refresh and popup
 * choices all go through onPageLoad. The class popups load their lists once on a thread and open
 * from the handler (messages 10 and 20). A shelf button on each row posts message 1 so the row is
 * updated locally.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.main.MainGoodsListAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.popup.GoodsClassPopup;
import com.zenvirix.jiubaihui.popup.GoodsPriceFilterPopup;
import com.zenvirix.jiubaihui.popup.GoodsSecondClassPopup;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.imp.BaseCallBack;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsSecondClassListModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class ShopsGoodsListActivity extends HHBaseDataActivity implements View.OnClickListener, AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener, AdapterViewClickListener {

    /**
     * Page number of the request the list is showing or waiting for. It is reset to 1 by onRefresh
     * and raised by scroll paging, and it is compared with each result's page so that stale
     * results are dropped.
     */
    int pageIndex = 1;
    /**
     * Size of the last accepted page. 30 marks a full page, so another page may follow; a short,
     * empty or unparsable page leaves it below 30 and stops paging.
     */
    int lastPageCount = 0;
    /**
     * True while a page request is out; the next page is not asked for until it is back.
     */
    private boolean loading;
    /**
     * Loading footer, inflated once on first need. It is added when page 1 comes back full and
     * removed as soon as any accepted page is short.
     */
    private View footerView;
    /**
     * Data rows visible up to the bottom of the screen, recomputed in onScroll and compared with
     * the adapter's count to detect the end of the list.
     */
    private int lastVisibleItem = 0;
    private HHMultiItemRowListAdapter adapter;
    /**
     * goodsList holds every row shown, in page order, and is what row positions index into;
     * fetchedGoods is the last page accepted by the handler.
     */
    private List<MainGoodsListModel> goodsList, fetchedGoods;
    private HHRefreshListView refreshListView;
    //切换view
    private TextView complexText, saleNumText, classifyText, priceText;
    private LinearLayout priceLayout;
    /**
     * Sort code sent with each request: "1" complex, "4" sales, "3" and "2" price with the
     * descending and ascending arrows, as styled in updateSortViews.
     */
    String sortType;
    private GoodsClassPopup classPopup;
    List<ShopsGoodsClassListModel> classList;
    private GoodsSecondClassPopup secondClassPopup;
    List<ShopsGoodsSecondClassListModel> secondClassList;
    private GoodsPriceFilterPopup filterPopup;
    /**
     * Value chosen in the price filter popup, sent to the goods request unchanged; it starts as
     * "0".
     */
    String filterValue;
    /**
     * Class sent with the goods request. It comes from the "class_id" extra, or "0" when that is
     * missing or empty, and is later overwritten by the class popups.
     */
    String classId;
    // 记录当前选中的父级id
    private String selectedParentClassId = "0";
    // 记录当前选中的二级id
    private String selectedChildClassId = "0";
    // 选中的分类
    private String selectedClassId = "0";
    // 二级分类列表
    private final Map<String, List<ShopsGoodsSecondClassListModel>> secondClassMap = new HashMap<>();

    /**
     * Sets the title and the starting query values, and builds the sort and filter header only for
     * a list that was not opened with key words.
     */
    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.goods);
        sortType = "1";
        filterValue = "0";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("class_id"))) {
            classId = getIntent().getStringExtra("class_id");
        } else {
            classId = "0";
        }
        // With key words present no header is inflated, so the sort, class and filter views stay
        // null and none of their clicks can reach onClick or updateSortViews.
        if (TextUtils.isEmpty(getIntent().getStringExtra("key_words"))) {
            // 初始化头部视图
            View headerView = View.inflate(getPageContext(), R.layout.shops_view_goods_list,
                    null);
            getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
            getBaseTopLayout().addView(headerView);
            // 初始化头部视图中控件
            complexText = (TextView) headerView.findViewById(R.id.tv_goods_list_complex);
            classifyText = (TextView) headerView.findViewById(R.id.tv_goods_list_classify);
            saleNumText = (TextView) headerView.findViewById(R.id.tv_goods_list_sale_num);
            priceLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_list_price);
            priceText = (TextView) headerView.findViewById(R.id.tv_goods_list_price);
            LinearLayout filterLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_list_filter);

            // This starting style is the same as the sortType "1" branch of updateSortViews, so
            // the two must be changed together.
            complexText.setTextColor(getResources().getColor(R.color.main_color));
            complexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_red);
            saleNumText.setTextColor(getResources().getColor(R.color.black_text));
            saleNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
            priceText.setTextColor(getResources().getColor(R.color.black_text));
            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_list_price, R.drawable.shape_shops_list_line_white);

            complexText.setOnClickListener(this);
            classifyText.setOnClickListener(this);
            saleNumText.setOnClickListener(this);
            priceLayout.setOnClickListener(this);
            filterLayout.setOnClickListener(this);
        }

        // Tapping the no-data view puts the page back into the loading state instead of leaving it
        // empty.
        getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        });
        return false;
    }

    /**
     * Reads the intent extras on the calling thread, snapshots the page number, marks a load in
     * progress, and hands the network call and parsing to a new thread that posts the result as
     * message 0.
     */
    @Override
    public void onPageLoad() {
        String keyWords = getIntent().getStringExtra("key_words");
        if (TextUtils.isEmpty(keyWords)) {
            // A missing keyword extra is sent as an empty string rather than null.
            keyWords = "";
        }
        final String moduleId = getIntent().getStringExtra("module_id");
        final String themeStreetId = getIntent().getStringExtra("theme_street_id");
        final String key = keyWords;
        final String userId = UserUtils.getUserId(getPageContext());
        // Copied so that a later pageIndex++ or reset does not change which page this request asks
        // for or reports.
        final int page = pageIndex;
        // Set before the thread starts so that scrolling cannot start a second request for the
        // same page. It is cleared only when the handler accepts the current page.
        loading = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // filterValue, sortType and classId are read when the thread runs, not when
                // onPageLoad is called; the page is the one asked for at the call. Change them
                // before calling onPageLoad or onRefresh.
                String result = GoodsApi.getGoodsList(key, userId, moduleId, filterValue, sortType,
                        "0", themeStreetId, classId, page);
                // This request's page goes with its message, with the page number, so that loads
                // running at the same time never swap their pages.
                List<MainGoodsListModel> goods = ModelParser.getModelList(MainGoodsListModel.class, result);
                // The code is used only when parsing yields null, to tell an empty result (101)
                // from a failure.
                int code = JsonUtils.getJsonInt(result, "code");
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = code;
                msg.arg2 = page;
                msg.obj = goods;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_activity_base_refresh_listview,
                null);
        refreshListView = (HHRefreshListView) view.findViewById(R.id.lv_goods_list);
        return view;
    }

    @Override
    public void initValues() {
        // Rows are laid out with no divider between them.
        refreshListView.setDividerHeight(0);
    }

    @Override
    public void initListeners() {
        // Pull to refresh calls onRefresh, and the scroll callbacks drive loading of the next
        // page.
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page only when no page request is out, the previous page came back full
        // (30 items), the list has reached its last data row, and scrolling has stopped. A short
        // page or a failed fetch leaves lastPageCount below 30, which ends paging.
        if (!loading && lastPageCount == 30 && lastVisibleItem == adapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Raised before the load so that the request and the handler's staleness check both
            // use the new number.
            pageIndex++;
            onPageLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Passes the first visible position to the refresh list view, then counts data rows only.
        // For example, first 10 plus visible 6 minus one header and one footer gives 14, which
        // triggers paging when the adapter holds 14 items.
        refreshListView.setFirstVisibleItem(firstVisibleItem);
        lastVisibleItem = firstVisibleItem + visibleItemCount - refreshListView.getHeaderViewsCount()
                - refreshListView.getFooterViewsCount();

    }

    @Override
    public final void onRefresh() {
        pageIndex = 1;
        onPageLoad();
    }

    /**
     * Restyles the three sort tabs to match sortType and reloads from page 1. Callers set sortType
     * first, because the worker thread reads the field when it runs.
     */
    private void updateSortViews() {
        switch (sortType) {
            case "1":
                complexText.setTextColor(getResources().getColor(R.color.main_color));
                complexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_red);
                saleNumText.setTextColor(getResources().getColor(R.color.black_text));
                saleNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
                priceText.setTextColor(getResources().getColor(R.color.black_text));
                priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_list_price, R.drawable.shape_shops_list_line_white);
                break;
            case "2":
                complexText.setTextColor(getResources().getColor(R.color.black_text));
                complexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
                saleNumText.setTextColor(getResources().getColor(R.color.black_text));
                saleNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
                priceText.setTextColor(getResources().getColor(R.color.main_color));
                priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_list_price_asc, R.drawable.shape_shops_list_line_red);
                break;
            case "3":
                complexText.setTextColor(getResources().getColor(R.color.black_text));
                complexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
                saleNumText.setTextColor(getResources().getColor(R.color.black_text));
                saleNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
                priceText.setTextColor(getResources().getColor(R.color.main_color));
                priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_list_price_desc, R.drawable.shape_shops_list_line_red);
                break;
            case "4":
                complexText.setTextColor(getResources().getColor(R.color.black_text));
                complexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_white);
                saleNumText.setTextColor(getResources().getColor(R.color.main_color));
                saleNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_shops_list_line_red);
                priceText.setTextColor(getResources().getColor(R.color.black_text));
                priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_list_price, R.drawable.shape_shops_list_line_white);
                break;
        }
        // The progress dialog is closed by processHandlerMsg, which dismisses it on every message.
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
        onRefresh();
    }

    /**
     * Opens the two-level class popup. isFirst is true when it is opened from the header and false
     * when the user only browses to another parent inside it. Parent clicks choose which child
     * list is shown, and child clicks commit the choice and reload.
     */
    private void showClassPopup(boolean isFirst) {
        if (classPopup == null) {
            classPopup = new GoodsClassPopup(getPageContext());
        }
        if (isFirst) {
            // The user may have browsed another parent without picking a child. Reopening then
            // moves the parent marks back to the committed parent and shows its children again.
            if (!selectedParentClassId.equals(selectedClassId)) {
                for (ShopsGoodsClassListModel model : classList) {
                    if (selectedParentClassId.equals(model.getId())) {
                        model.setIs_choose("1");
                    } else {
                        model.setIs_choose("0");
                    }
                }
            }
            selectedClassId = selectedParentClassId;
        }
        // The child list shown is the entry in secondClassMap for selectedClassId, the parent that
        // is currently highlighted.
        classPopup.bindData(getPageContext(), classList, secondClassMap.get(selectedClassId),
                new AdapterViewClickListener() {
                    @Override
                    public void adapterViewClick(int position, View parent) {
                        // Only the clicked parent stays marked.
                        for (int index = 0; index < classList.size(); index++) {
                            if (position == index) {
                                classList.get(index).setIs_choose("1");
                            } else {
                                classList.get(index).setIs_choose("0");
                            }
                        }
                        // Position 0 is the "all classes" entry that message 10 inserts at the
                        // front. It clears the parent choice, the child choice and the header
                        // label, and reloads right away.
                        if (position == 0) {
                            classId = "0";
                            selectedParentClassId = "0";
                            selectedClassId = "0";
                            selectedChildClassId = "0";
                            classifyText.setText(getString(R.string.classify));
                            // Clears the child marks in every parent's list, so no stale child
                            // highlight remains after choosing all classes.
                            for (String value : secondClassMap.keySet()) {
                                for (int index = 0; index < secondClassMap.get(value).size(); index++) {
                                    secondClassMap.get(value).get(index).setIs_choose("0");
                                }
                            }
                            classifyText.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                            classPopup.dismiss();
                            LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
                            onRefresh();
                        } else {
                            // Any other parent only changes which children are shown. No request
                            // is sent, and selectedParentClassId keeps the committed parent until
                            // a child is picked.
                            selectedClassId = classList.get(position).getId();
                            showClassPopup(false);
                        }
                    }
                }, new AdapterViewClickListener() {
                    @Override
                    public void adapterViewClick(int position, View parent) {
                        // Clears the child marks of the previously committed parent. This is
                        // skipped when no parent is committed ("0").
                        if (!"0".equals(selectedParentClassId)) {
                            for (ShopsGoodsSecondClassListModel model : secondClassMap.get(selectedParentClassId)) {
                                model.setIs_choose("0");
                            }
                        }
                        secondClassMap.get(selectedClassId).get(position).setIs_choose("1");
                        selectedChildClassId = secondClassMap.get(selectedClassId).get(position).getId();
                        // Child position 0 labels the header with the parent's name; other
                        // positions use the child's name. Names over three characters are cut to
                        // three plus "...", so a five-character name shows its first three
                        // characters followed by "...".
                        if (position == 0) {
                            for (ShopsGoodsClassListModel model : classList) {
                                if (selectedClassId.equals(model.getId())) {
                                    String content = model.getName();
                                    if (model.getName().length() > 3) {
                                        content = model.getName().substring(0, 3) + "...";
                                    }
                                    classifyText.setText(content);
                                }
                            }
                        } else {
                            String content = secondClassMap.get(selectedClassId).get(position).getName();
                            if (secondClassMap.get(selectedClassId).get(position).getName().length() > 3) {
                                content = secondClassMap.get(selectedClassId).get(position).getName().substring(0, 3) + "...";
                            }
                            classifyText.setText(content);
                        }
                        // Commits the browsed parent and sends the child's id as classId, so the
                        // next refresh filters by that child.
                        selectedParentClassId = selectedClassId;
                        classId = selectedChildClassId;
                        classPopup.dismiss();
                        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
                        onRefresh();
                    }
                });
        classPopup.showAsDropDown(getBaseTopLayout(), 0, 0);
    }

    /**
     * Opens the flat class popup used when "from" is "1". A click marks that item only, takes its
     * class id for the query, closes the popup and reloads from page 1.
     */
    private void showSecondClassPopup() {
        if (secondClassPopup == null) {
            secondClassPopup = new GoodsSecondClassPopup(getPageContext());
        }
        secondClassPopup.bindData(getPageContext(), secondClassList, new AdapterViewClickListener() {
            @Override
            public void adapterViewClick(int position, View parent) {
                for (int index = 0; index < secondClassList.size(); index++) {
                    if (index == position) {
                        secondClassList.get(index).setIs_choose("1");
                        classId = secondClassList.get(index).getClass_id();
                    } else {
                        secondClassList.get(index).setIs_choose("0");
                    }
                }
                secondClassPopup.dismiss();
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
                onRefresh();
            }
        });
        secondClassPopup.showAsDropDown(getBaseTopLayout(), 0, 0);
    }

    /**
     * Routes header clicks. Sort tabs set sortType and restyle, the class tab opens or loads the
     * right popup, and the filter opens the price popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_list_complex:
                sortType = "1";
                updateSortViews();
                break;
            case R.id.tv_goods_list_sale_num:
                sortType = "4";
                updateSortViews();
                break;
            case R.id.ll_goods_list_price:
                // Price alternates: from "3" it goes to "2", and from any other code to "3". The
                // first tap after complex or sales therefore sorts descending and the next
                // ascending.
                if ("3".equals(sortType)) {
                    sortType = "2";
                } else {
                    sortType = "3";
                }
                updateSortViews();
                break;
            case R.id.tv_goods_list_classify:
                // The "from" extra picks the behaviour: "2" closes this screen, "1" uses the flat
                // class list of the "module_class_id" extra, and anything else uses the full
                // two-level class tree.
                if ("2".equals(getIntent().getStringExtra("from"))) {
                    finish();
                } else if ("1".equals(getIntent().getStringExtra("from"))) {
                    // A list that is already loaded is reused. Otherwise it is fetched on a thread
                    // and the popup opens from the handler (message 20, or 10 below) only when the
                    // code is 100.
                    if (secondClassList != null && secondClassList.size() > 0) {
                        showSecondClassPopup();
                    } else {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                String result = GoodsApi.getSecondaryClassList(getIntent().getStringExtra("module_class_id"));
                                // The field is filled on the worker thread before the message is
                                // posted, so the handler sees it when it opens the popup.
                                secondClassList = ModelParser.getModelList(ShopsGoodsSecondClassListModel.class, result);
                                int code = JsonUtils.getJsonInt(result, "code");
                                Message msg = getNewHandlerMessage();
                                msg.what = 20;
                                msg.arg1 = code;
                                sendHandlerMessage(msg);
                            }
                        }).start();
                    }
                } else {
                    if (classList != null && classList.size() > 0) {
                        showClassPopup(true);
                    } else {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // On success, message 10 prepends the "all classes" entry and
                                // fills secondClassMap before the popup first opens.
                                String result = GoodsApi.getGoodsClass();
                                classList = ModelParser.getModelList(ShopsGoodsClassListModel.class, result);
                                int code = JsonUtils.getJsonInt(result, "code");
                                Message msg = getNewHandlerMessage();
                                msg.what = 10;
                                msg.arg1 = code;
                                sendHandlerMessage(msg);
                            }
                        }).start();
                    }
                }
                break;
            case R.id.ll_goods_list_filter:
                // The filter popup is created once and reused. Each opening passes the current
                // filterValue and a callback that stores the new value and reloads from page 1.
                if (filterPopup == null) {
                    filterPopup = new GoodsPriceFilterPopup(getPageContext());
                }
                filterPopup.selectPrice(filterValue, new BaseCallBack() {
                    @Override
                    public void callBack(Object value) {
                        filterValue = (String) value;
                        filterPopup.dismiss();
                        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
                        onRefresh();
                    }
                });
                filterPopup.showAsDropDown(getBaseTopLayout(), 0, 0);
                break;
        }

    }

    /**
     * Handles the shelf button inside a row. The adapter gets this listener only for user type
     * "3".
     */
    @Override
    public void adapterViewClick(int position, View view) {
        switch (view.getId()) {
            case R.id.tv_item_main_goods_shelf:
                // A row whose is_in_store is "1" is sent state "2"; any other row is sent state
                // "1".
                if ("1".equals(goodsList.get(position).getIs_in_store())) {
                    updateShelf("2", position);
                } else {
                    updateShelf("1", position);
                }
                break;
        }
    }

    /**
     * Shows a waiting dialog and sends the new shelf state for the row's goods on a background
     * thread. On code 100 it posts message 1 with the row position and the server's text; other
     * codes go to HandlerUtils.sendErrorMessage with the code and text.
     */
    private void updateShelf(final String shelvesState, final int position) {
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread() {
            @Override
            public void run() {
                super.run();
                String userId = UserUtils.getUserId(getPageContext());
                String goodsId = goodsList.get(position).getGoods_id();
                String result = MerchantApi.updateGoodsShelves(userId, goodsId, shelvesState);
                int code = JsonUtils.getJsonInt(result, "code");
                String msg = JsonUtils.getJsonString(result, "msg");
                if (100 == code) {
                    Message newMessage = getHandler().obtainMessage();
                    //修改列表状态
                    newMessage.what = 1;
                    newMessage.obj = msg;
                    newMessage.arg1 = code;
                    newMessage.arg2 = position;
                    getHandler().sendMessage(newMessage);
                } else {
                    HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message closes the progress dialog, including stale pages that are then dropped.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // A page that is no longer the current one (a refresh or sort went out after it)
                // is dropped.
                if (msg.arg2 != pageIndex) {
                    break;
                }
                loading = false;
                fetchedGoods = (List<MainGoodsListModel>) msg.obj;
                // A null parse counts as 0, so paging stops.
                lastPageCount = fetchedGoods == null ? 0 : fetchedGoods.size();
                // The response code of this page, which the null case below uses.
                int code = msg.arg1;
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // A short page means no further page, so the loading footer is removed if it is
                // showing.
                if (footerView != null && refreshListView.getFooterViewsCount() > 0
                        && lastPageCount != 30) {
                    refreshListView.removeFooterView(footerView);
                }
                // Null means the response did not parse. On page 1 code 101 shows the no-data view
                // and any other code the failure view; a later page only shows a network toast and
                // keeps the rows already loaded.
                if (fetchedGoods == null) {
                    if (pageIndex == 1) {
                        if (code == 101) {
                            changeLoadState(HHLoadState.NODATA);
                        } else {
                            changeLoadState(HHLoadState.FAILED);
                        }
                    } else {
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                    }
                } else {
                    // An empty first page shows no-data, and an empty later page shows a "no more
                    // data" toast.
                    if (fetchedGoods.size() == 0) {
                        if (pageIndex == 1) {
                            changeLoadState(HHLoadState.NODATA);
                        } else {
                            LoadingDialogs.getInstance().showToast(getPageContext(), R.string.no_more_data);
                        }
                    } else {
                        // Page 1 replaces the whole list. It rebuilds the data, adds the footer
                        // when the page is full, and installs a new adapter, which also covers the
                        // refresh and sort cases.
                        if (pageIndex == 1) {
                            changeLoadState(HHLoadState.SUCCESS);
                            if (goodsList == null) {
                                goodsList = new ArrayList<>();
                            } else {
                                goodsList.clear();
                            }
                            goodsList.addAll(fetchedGoods);
                            if (lastPageCount == 30
                                    && refreshListView.getFooterViewsCount() == 0) {
                                if (footerView == null) {
                                    footerView = View.inflate(getPageContext(),
                                            R.layout.hh_include_footer, null);
                                }
                                refreshListView.addFooterView(footerView);
                            }
                            // For user type "3" the row adapter gets type 1 and this activity as
                            // listener, which enables the shelf button handled in
                            // adapterViewClick.
                            MainGoodsListAdapter listAdapter = new MainGoodsListAdapter(getPageContext(), goodsList);
                            if ("3".equals(UserUtils.getUserType(getPageContext()))) {
                                listAdapter.setType(1);
                                listAdapter.setListener(this);
                            }
                            // The row adapter is wrapped with GoodsItemClickListener, which opens
                            // a goods' details.
                            adapter = new HHMultiItemRowListAdapter(getPageContext(),
                                    listAdapter, 2, 0,
                                    new GoodsItemClickListener());
                            refreshListView.setAdapter(adapter);
                        } else {
                            // Later pages are appended to the existing rows and the adapter is
                            // told to redraw.
                            goodsList.addAll(fetchedGoods);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // The server accepted the change, so the row at arg2 flips is_in_store locally between
            // "1" and "0" and the list is redrawn without reloading.
            case 1:
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                if ("1".equals(goodsList.get(msg.arg2).getIs_in_store())) {
                    goodsList.get(msg.arg2).setIs_in_store("0");
                } else {
                    goodsList.get(msg.arg2).setIs_in_store("1");
                }
                adapter.notifyDataSetChanged();
                break;
            // On code 100 an "all classes" entry with id "0" is prepended as selected and with an
            // empty child list. Each class id is then mapped to its child list, and the popup
            // opens. Other codes show nothing.
            case 10:
                if (100 == msg.arg1) {
                    ShopsGoodsClassListModel classListModel = new ShopsGoodsClassListModel();
                    classListModel.setClass_id("0");
                    classListModel.setClass_name(getString(R.string.all_class));
                    classListModel.setIs_choose("1");
                    classListModel.setSecondary_class(new ArrayList<ShopsGoodsSecondClassListModel>());
                    classList.add(0, classListModel);
                    for (ShopsGoodsClassListModel listModel : classList) {
                        secondClassMap.put(listModel.getClass_id(), listModel.getSecondary_class());
                    }
                    showClassPopup(true);
                }
                break;
            // On code 100 the flat class popup opens with the list the worker thread stored; other
            // codes show nothing.
            case 20:
                if (100 == msg.arg1) {
                    showSecondClassPopup();
                }
                break;
            // arg1 -1 shows the network error string; any other code shows msg.obj as the message
            // text.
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
     * Opens the goods details screen for the tapped row, passing that goods' id from goodsList
     * with the fixed values "0" for key_id and "1" for order_source.
     */
    private final class GoodsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
            intent.putExtra("key_id", "0");
            intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
            intent.putExtra("order_source", "1");
            startActivity(intent);
        }
    }
}
