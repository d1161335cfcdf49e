/*
 * Lists chain stores page by page, using the user_id and mark extras to request
 * "brand/merchantlist" at 30 items per page. The base list activity calls fetchPage with a page
 * number and shows results through the adapter from createAdapter. Tapping a row reopens this
 * activity for that row's user with type 1 and mark "0", so stores can be drilled into level by
 * level.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.merchant.ShopChainStoreListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.model.merchant.ShopChainStoreListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店列表页
 */
public class ShopChainStoreListActivity extends HHBaseListViewActivity<ShopChainStoreListModel> {

    /**
     * Taken from the "type" extra, defaulting to 0 when absent, and handed to the adapter.
     */
    private int type;

    @Override
    protected final void initData() {
        setPageTitle(R.string.my_chain_store);
        // Tapping the no-data view puts the page back into the loading state.
        getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLoadState(HHLoadState.LOADING);
            }
        });
    }

    @Override
    protected final List<ShopChainStoreListModel> fetchPage(int page) {
        String userId = getIntent().getStringExtra("user_id");
        String mark = getIntent().getStringExtra("mark");
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        params.put("user_id", userId);
        params.put("page_size", "30");
        // The page number is sent as a string, so page 2 becomes "2".
        params.put("page", page + "");
        String result = BaseDataManager.requestData("brand/merchantlist", params);
        return ModelParser.getModelList(ShopChainStoreListModel.class, result);
    }

    @Override
    protected final BaseAdapter createAdapter(List<ShopChainStoreListModel> list) {
        ShopChainStoreListAdapter adapter = new ShopChainStoreListAdapter(getPageContext(), list);
        // The extra is re-read each time an adapter is built, so every adapter gets the intent's
        // current type.
        type = getIntent().getIntExtra("type", 0);
        adapter.setType(type);
        return adapter;
    }

    @Override
    protected final void onItemClicked(int position) {
        Intent intent = new Intent(getPageContext(), ShopChainStoreListActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("mark", "0");
        // The position indexes into the base class's current items, and that row's user_id becomes
        // the next screen's user.
        intent.putExtra("user_id", getItems().get(position).getUser_id());
        startActivity(intent);
    }
}
