/*
 * Lists the current user's saved addresses and lets the user add, edit, delete or set a default
 * address, or, in choose mode, pick one and return it. The list base class loads rows through
 * fetchPage and builds the adapter with createAdapter. The add and edit screens report back
 * through onActivityResult, which reloads the list. Delete and set-default run their requests on
 * background threads and post the results to processHandlerMsg, which updates the list or shows a
 * toast. The "isChooseAddress" intent extra sets both the adapter mode and what a row tap does.
 */
package com.zenvirix.jiubaihui.base.address.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.manager.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.address.AddressApi;
import com.zenvirix.jiubaihui.base.address.adapter.AddressListAdapter;
import com.zenvirix.jiubaihui.base.address.model.UserAddressListModel;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.List;

/**
 * 用户地址列表页面
 *
 */
public class UserAddressListActivity extends
        HHBaseListViewActivity<UserAddressListModel> implements
        View.OnClickListener, AdapterViewClickListener {

    /**
     * 地址列表适配器
     */
    private AddressListAdapter addressAdapter;

    /**
     * ************ 视图初始化 ******************************
     */
    @Override
    protected void initData() {
        setPageTitle(R.string.ua_manager);
        // The cast is unchecked, so this page needs the top view to be a DefaultTopViewManager.
        // The top "more" area becomes the add-address button handled in onClick.
        DefaultTopViewManager topView = (DefaultTopViewManager) getTopManager().getTopViewManager();
        topView.getMoreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.address_add, 0, 0, 0);
        topView.getMoreLayout().setOnClickListener(this);
    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
    }
    /**
     * ************ 请求网络 ******************************
     */
    @Override
    protected List<UserAddressListModel> fetchPage(int pageIndex) {
        // pageIndex is not used; every call fetches the whole address list for the user id stored
        // for this context.
        String userId = UserUtils.getUserId(getPageContext());
        String json = AddressApi.getAddressList(userId);
        return ModelParser.getModelList("code", "result", UserAddressListModel.class, json);
    }

    @Override
    protected BaseAdapter createAdapter(List<UserAddressListModel> dataList) {
        // The adapter gets the same choose-mode flag from the intent that onItemClicked reads.
        addressAdapter = new AddressListAdapter(getPageContext(), dataList,
                getIntent().getBooleanExtra("isChooseAddress", false));
        return addressAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from add and 1 from edit; both reload only on RESULT_OK, so
        // cancelling either screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    protected void onItemClicked(int position) {
        // Outside choose mode a row tap does nothing; in choose mode the tapped model is returned
        // in the "model" extra.
        if (getIntent().getBooleanExtra("isChooseAddress", false)) {
            // 进行地址选择
            Intent intent = new Intent();
            intent.putExtra("model", getItems().get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // super handles its own messages first; the progress dialog is then dismissed for every
        // message.
        super.processHandlerMsg(msg);
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 100:
                // An arg1 of -1 shows the network error string; any other value shows msg.obj as
                // the toast text.
                switch (msg.arg1) {
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }

                break;
            case 2:// 删除地址
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                // arg2 holds the row position captured when delete was tapped. The row is removed
                // locally without a reload, and an empty list shows the no-data state; for
                // example, deleting position 0 of a one-item list leaves size 0, so NODATA is set.
                getItems().remove(msg.arg2);
                addressAdapter.notifyDataSetChanged();
                if (getItems().size() == 0) {
                    changeLoadState(HHLoadState.NODATA);
                }
                break;
            case 3: // 设置默认地址
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                // The row is not changed locally; the whole list is reloaded from the server
                // instead.
                onRefresh();
                break;

        }
    }
    /**
     * ************ 其他事件监听 ******************************
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more://添加地址
                Intent intent = new Intent(getPageContext(),
                        UserAddressAddActivity.class);
                // Request code 0 tells onActivityResult that this was an add.
                startActivityForResult(intent, 0);
                break;
        }

    }

    @Override
    public void adapterViewClick(final int position, View view) {
        switch (view.getId()) {
            case R.id.tv_address_edit:
                // 编辑

                Intent intent = new Intent(getPageContext(),
                        UserAddressAddActivity.class);
                // Edit mode passes only the address id, with request code 1.
                intent.putExtra("isEdit", true);
                intent.putExtra("id", getItems().get(position).getId());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_address_del:
                // 删除

                DialogUtils.showConfirmDialog(getPageContext(), getPageContext().getString(R.string.ua_sure_delete),
                        new HHDialogListener() {

                            @Override
                            public void onClick(Dialog dialog, View v) {
                                // The confirm dialog closes before the progress dialog opens, and
                                // the request then runs off the main thread.
                                dialog.dismiss();
                                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.ua_deleting);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The row's id is read on the worker thread by a position
                                        // fixed when the delete button was tapped.
                                        String id = getItems().get(position).getId();
                                        String json = AddressApi.deleteAddress(id);
                                        int code = JsonUtils.getJsonInt(json, "code");
                                        String msg = JsonUtils.getJsonString(json, "msg");
                                        // Only code 100 counts as success. Other codes, with the
                                        // server message, go to HandlerUtils.sendErrorMessage.
                                        if (code == 100) {
                                            Message message = getNewHandlerMessage();
                                            message.what = 2;
                                            message.arg2 = position;
                                            message.obj = msg;
                                            sendHandlerMessage(message);
                                        } else {
                                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                                        }
                                    }
                                }).start();
                            }
                        }, new HHDialogListener() {

                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.tv_iuam_default:
                //设置默认
                final String userId = UserUtils.getUserId(getPageContext());
                // The user and address ids are read on the main thread before the request thread
                // starts.
                final String addressId = getItems().get(position).getId();
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.ua_setting);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String json = AddressApi.setDefaultAddress(userId,
                                addressId);
                        int code = JsonUtils.getJsonInt(json, "code");
                        String msg = JsonUtils.getJsonString(json, "msg");
                        // Same rule as delete: code 100 posts message 3 with the server message,
                        // and other codes go to HandlerUtils.sendErrorMessage.
                        if (code == 100) {
                            Message message = getNewHandlerMessage();
                            message.what = 3;
                            message.arg2 = position;
                            message.obj = msg;
                            sendHandlerMessage(message);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }
                }).start();
                break;
        }

    }

}
