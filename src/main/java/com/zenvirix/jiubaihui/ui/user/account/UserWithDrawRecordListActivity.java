/*
 * Lists the current user's withdrawal records in a paged list. The base list activity calls
 * fetchPage with a page number. fetchPage sends the stored user id, that page and a fixed page
 * size to user/withdrawalslist, then parses the reply into WithDrawRecordModel items.
 * createAdapter wraps those items in WithDrawRecordAdapter for the list view.
 */
package com.zenvirix.jiubaihui.ui.user.account;

import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.base.account.adapter.WithDrawRecordAdapter;
import com.zenvirix.jiubaihui.model.user.WithDrawRecordModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserWithDrawRecordListActivity extends HHBaseListViewActivity {

    @Override
    protected final void initData() {
        setPageTitle(R.string.withdrawals_record);
        // Tapping the no-data view puts the page back into the LOADING state instead of leaving it
        // on the empty screen.
        getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        });
    }

    @Override
    protected final List fetchPage(int page) {
        String userId = UserUtils.getUserId(getPageContext());
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("page", String.valueOf(page));
        // The page size is always the string 30, while the page number is passed through exactly
        // as the caller gave it.
        map.put("page_size", "30");
        String json = BaseDataManager.requestData("user/withdrawalslist", map);
        return ModelParser.getModelList(WithDrawRecordModel.class, json);
    }

    @Override
    protected final void onItemClicked(int position) {

    }

    @Override
    public void initValues() {
        super.initValues();
        // Dividers are removed after the base setup has run, because each record row is drawn by
        // WithDrawRecordAdapter.
        getPageListView().setDividerHeight(0);
    }

    @Override
    protected final BaseAdapter createAdapter(List list) {
        return new WithDrawRecordAdapter(getPageContext(), list);
    }
}
