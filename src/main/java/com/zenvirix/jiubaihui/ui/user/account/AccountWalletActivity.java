/*
 * Lists the user's income records one page at a time: initData picks the title from the "mark"
 * extra, fetchPage requests that page for the same mark and parses it, and createAdapter wraps the
 * records for the list.
 */
package com.zenvirix.jiubaihui.ui.user.account;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.AccountRecordApi;
import com.zenvirix.jiubaihui.base.account.adapter.WithDrawRecordAdapter;
import com.zenvirix.jiubaihui.model.user.AccountWalletListModel;
import com.zenvirix.jiubaihui.model.user.WithDrawRecordModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.List;

/**
 * 收入明细: the user's income records for the extra "mark" ("2" today, "3" this month, "1" total).
 */
public class AccountWalletActivity extends HHBaseListViewActivity<WithDrawRecordModel> {

    @Override
    protected final void initData() {
        String mark = getIntent().getStringExtra("mark");
        // Any mark other than "2" or "3", null included, gets the total title.
        if ("2".equals(mark)) {
            setPageTitle(R.string.account_income_today);
        } else if ("3".equals(mark)) {
            setPageTitle(R.string.account_income_month);
        } else {
            setPageTitle(R.string.account_income_total);
        }
    }

    @Override
    protected final List fetchPage(int page) {
        // The mark is read from the Intent again for every page, so each page queries the same
        // range the title names.
        String json = AccountRecordApi.getAccountChangeRecordList(UserUtils.getUserId(getPageContext()), page,
                getIntent().getStringExtra("mark"));
        AccountWalletListModel model = ModelParser.getModel(AccountWalletListModel.class, json);
        // A reply that does not parse gives null rather than an empty list.
        return model == null ? null : model.getRecord_list();
    }

    @Override
    protected final BaseAdapter createAdapter(List list) {
        return new WithDrawRecordAdapter(getPageContext(), list, (byte) 0);
    }

    @Override
    protected final void onItemClicked(int position) {

    }
}
