/*
 * Lists the current user's saved accounts, 30 per page from "user/accountlist", and lets the user
 * add one, delete one, or make one the default. Started with "is_choose_account" true, it also
 * works as a picker: tapping a row returns that model under "model". The top bar's add button
 * opens AccountAddActivity with request code 10, and a RESULT_OK reply reloads the list.
 * Set-default and delete calls run on their own threads and report back through the handler, where
 * processHandlerMsg closes the loading dialog, shows the server message and reloads the list.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.topbar.HeaderHolder;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.account.adapter.AccountManagerAdapter;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerListModel;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description： 账户列表
 */
public class AccountManagerListActivity extends HHBaseListViewActivity<AccountManagerListModel>
        implements View.OnClickListener, AdapterViewClickListener {

    private AccountManagerAdapter adapter;
    /**
     * Read once in initData; it decides what a row tap does and how AccountManagerAdapter is
     * built.
     */
    private boolean isChooseAccount;

    @Override
    protected final void initData() {
        setPageTitle(R.string.account_edit);
        // Defaults to false when the extra is absent, so a plain launch only manages accounts and
        // row taps do nothing.
        isChooseAccount = getIntent().getBooleanExtra("is_choose_account", false);
        HeaderHolder headerHolder = (HeaderHolder) getTopManager().getTopViewManager();
        TextView addAccount = headerHolder.getMoreTextView();
        // The top bar's more text becomes the add button, with an icon on its left and 10 px of
        // right padding.
        addAccount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_add_yellow, 0, 0, 0);
        addAccount.setPadding(0, 0, 10, 0);
        // The listener is set on the whole more layout; onClick acts on it only when its id is
        // hh_ll_top_more.
        headerHolder.getMoreLayout().setOnClickListener(this);

    }

    @Override
    protected final List fetchPage(int page) {
        String userId = UserUtils.getUserId(getPageContext());
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", String.valueOf(page));
        params.put("page_size", "30");
        String tempResult = BaseDataManager.requestData("user/accountlist", params);
        return ModelParser.getModelList("code", "result", AccountManagerListModel.class, tempResult);
    }

    @Override
    protected final BaseAdapter createAdapter(List items) {
        // Uses the isChooseAccount value read in initData; if this ran earlier, the adapter would
        // get the default false.
        adapter = new AccountManagerAdapter(getPageContext(), items, isChooseAccount);
        return adapter;
    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setDividerHeight(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 10 is the request code onClick uses for AccountAddActivity, and RESULT_OK means
                // an account may have been added, so the list is reloaded. Other codes and non-OK
                // results are ignored.
                case 10:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    protected final void onItemClicked(int position) {
        // Outside choose mode a row tap does nothing; the edit actions arrive through
        // adapterViewClick instead.
        if (isChooseAccount) {
            Intent data = new Intent();
            data.putExtra("model", getItems().get(position));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                startActivityForResult(new Intent(getPageContext(), AccountAddActivity.class), 10);
                break;
            default:
                break;
        }
    }

    @Override
    public void adapterViewClick(final int position, View view) {
        switch (view.getId()) {
            case R.id.tv_item_account_edit_default:
                // An is_default of "1" marks the default account, so tapping this on the current
                // default sends no request.
                if (!"1".equals(getItems().get(position).getIs_default())) {
                    // The id is read on the main thread before the thread starts, so the request
                    // targets the tapped row even if the list reloads meanwhile.
                    final String user_account_id = getItems().get(position).getUser_account_id();
                    LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_account_id", user_account_id);
                            String result = BaseDataManager.requestData("user/setdefaultaccount", params);
                            int code = JsonUtils.getJsonInt(result, "code");
                            String msg = JsonUtils.getJsonString(result, "msg");
                            // Server code 100 counts as success: the reply's msg goes in obj for
                            // the toast, and what 0 tells processHandlerMsg to reload. Any other
                            // code goes to HandlerUtils.sendErrorMessage along with the message.
                            if (code == 100) {
                                Message msg2 = getNewHandlerMessage();
                                msg2.what = 0;
                                msg2.arg1 = position;
                                msg2.obj = msg;
                                sendHandlerMessage(msg2);
                            } else {
                                HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                            }
                        }
                    }).start();
                }
                break;
            case R.id.tv_item_account_edit_del:
                // The default account cannot be deleted, so another account has to be made default
                // before this one can go.
                if ("1".equals(getItems().get(position).getIs_default())) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.account_default_not_del);
                } else {
                    // Deletion waits for the confirm button; the cancel listener only closes the
                    // dialog.
                    DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.account_is_del),
                            new HHDialogListener() {
                                @Override
                                public final void onClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    deleteAccount(position);
                                }
                            }, new HHDialogListener() {
                                @Override
                                public final void onClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends user_id and user_account_id to "user/deluseraccount" on a new thread, and the reply
     * takes the same path as set-default but with what 1. position must be valid in getItems()
     * when called, since the id is read before the thread starts.
     */
    public final void deleteAccount(final int position) {
        final String user_account_id = getItems().get(position).getUser_account_id();
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                String userId = UserUtils.getUserId(getPageContext());
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("user_account_id", user_account_id);
                String result = BaseDataManager.requestData("user/deluseraccount", params);
                int code = JsonUtils.getJsonInt(result, "code");
                String msg = JsonUtils.getJsonString(result, "msg");
                if (code == 100) {
                    Message msg2 = getNewHandlerMessage();
                    msg2.what = 1;
                    msg2.arg1 = position;
                    msg2.obj = msg;
                    sendHandlerMessage(msg2);
                } else {
                    HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The loading dialog is closed for every message before any case runs, so success and
        // error replies both end it.
        LoadingDialogs.getInstance().dismissProgressDialog();
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case 0: {
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                // arg1 holds the row position, but the whole list is reloaded instead of one row
                // being changed, so the new default flags come from the server.
                onRefresh();
            }
            break;
            case 1:
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                onRefresh();
                break;
            case 100:
                // An arg1 of -1 shows the generic network error; any other value shows the message
                // carried in obj.
                switch (msg.arg1) {
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }
}
