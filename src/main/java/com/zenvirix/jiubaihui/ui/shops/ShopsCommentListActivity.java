/*
 * Shows a paged list of comments for one goods item. fetchPage requests each page from GoodsApi
 * with the "goods_id" intent extra, parses the JSON into ShopsCommentListModel items, and
 * createAdapter wraps the items in ShopsCommentListAdapter. Tapping the no-data view sets the load
 * state to LOADING, and item taps do nothing.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsCommentListAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.model.shops.ShopsCommentListModel;

import java.util.List;

/**
 * 商品评论列表
 */
public class ShopsCommentListActivity extends HHBaseListViewActivity<ShopsCommentListModel> {

    @Override
    protected final void initData() {
        setPageTitle(R.string.shop_all_comment);
        // Only the NODATA state's view gets this listener, so the failed or loading views are not
        // tappable here.
        getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        });
    }

    @Override
    protected final List<ShopsCommentListModel> fetchPage(int pageIndex) {
        // The goods id is read from the launching intent on each page request; if the extra is
        // missing, null is passed to the API.
        String json = GoodsApi.getGoodsCommentList(getIntent().getStringExtra("goods_id"), pageIndex);
        return ModelParser.getModelList(ShopsCommentListModel.class, json);
    }

    @Override
    protected final BaseAdapter createAdapter(List<ShopsCommentListModel> list) {
        return new ShopsCommentListAdapter(getPageContext(), list);
    }

    @Override
    protected final void onItemClicked(int position) {
    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
        // The 8 dp gap is converted to pixels so the spacing between comment cards scales with
        // screen density.
        getPageListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 8));
    }
}
