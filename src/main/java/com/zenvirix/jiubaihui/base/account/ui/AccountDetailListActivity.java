/*
 * Lists capital flow records for the user id given by UserUtils, one page at a time. fetchPage
 * asks "user/accountchangefees" for 30 records of type "0" per page and parses them into
 * UserInComeListModel items. A WithDrawRecordAdapter shows the items, and tapping a row does
 * nothing.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.base.account.adapter.WithDrawRecordAdapter;
import com.zenvirix.jiubaihui.base.account.model.UserInComeListModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户详情
 */
public class AccountDetailListActivity extends HHBaseListViewActivity<UserInComeListModel> {

    private WithDrawRecordAdapter adapter;

    @Override
    protected final void initData() {
        setPageTitle(R.string.account_capital_flow);
    }

    @Override
    protected final List fetchPage(int page) {
        String userId = UserUtils.getUserId(getPageContext());
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The "type" and page_size values are fixed, so each page number returns another slice of
        // 30 records of the same kind.
        params.put("type", "0");
        params.put("page", String.valueOf(page));
        params.put("page_size", "30");
        String tempResult = BaseDataManager.requestData("user/accountchangefees", params);
        // Parsed with getModelList, unlike the other lists here, which name "code" and
        // "result" explicitly.
        return ModelParser.getModelList(UserInComeListModel.class, tempResult);
    }

    @Override
    protected final BaseAdapter createAdapter(List items) {
        // Stored in the field as well as returned to the base list class.
        adapter = new WithDrawRecordAdapter(getPageContext(), items, (byte) 0);
        return adapter;
    }

    @Override
    protected final void onItemClicked(int position) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Adds nothing to the base class handling.
        super.processHandlerMsg(msg);
    }
}
