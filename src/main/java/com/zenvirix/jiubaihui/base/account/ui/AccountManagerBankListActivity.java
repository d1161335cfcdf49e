/*
 * Shows a paged list of banks to pick from and returns the tapped one to the caller. Each page
 * asks "user/banklist" for 30 entries and parses them with the "code" and "result" keys. A tap
 * puts that AccountManagerBankListModel under "model" in a RESULT_OK intent and closes the page.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.base.account.adapter.BankListAdapter;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerBankListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * description: 开户行列表
 */
public class AccountManagerBankListActivity extends HHBaseListViewActivity<AccountManagerBankListModel> {

    @Override
    protected final void initData() {
        setPageTitle(R.string.bank_list);
    }

    @Override
    protected final List<AccountManagerBankListModel> fetchPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // No user id is sent, so the list is the same for every user.
        params.put("page_size", "30");
        String tempResult = BaseDataManager.requestData("user/banklist", params);
        return ModelParser.getModelList("code", "result", AccountManagerBankListModel.class, tempResult);
    }

    @Override
    protected final BaseAdapter createAdapter(List items) {

        return new BankListAdapter(getPageContext(), items);
    }

    @Override
    protected final void onItemClicked(int position) {
        Intent data = new Intent();
        data.putExtra("model", getItems().get(position));
        // Only a caller that started this page for a result can read the chosen bank from the
        // "model" extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
