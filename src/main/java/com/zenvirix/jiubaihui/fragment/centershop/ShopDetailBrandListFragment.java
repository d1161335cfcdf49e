/*
 * Lists a merchant's goods classes page by page inside the base refresh-list fragment, which calls
 * fetchPage for each page and createAdapter to bind the rows. initData reads the merchant id from
 * the fragment's arguments, and it is sent with every page request and every delete. Row buttons
 * reach adapterViewClick through the adapter listener. The share button hands the row's share
 * fields to ShareManager. The other button deletes that class on a worker thread, and
 * processHandlerMsg turns the reply into a toast and, on success, a local "up_goods" broadcast.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.merchant.ShopBrandListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.merchant.ShopBrandListModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDetailBrandListFragment extends
        HHBaseRefreshListViewFragement<ShopBrandListModel> implements
        AdapterViewClickListener {
    /**
     * Set once in initData from the "merchant_id" argument and reused by fetchPage and the delete
     * request.
     */
    String merchantId;

    @Override
    protected final void initData() {
        getBaseTopLayout().removeAllViews();
        Bundle bundle = getArguments();
        merchantId = bundle.getString("merchant_id");
        // Tapping the no-data view puts the page back into the LOADING state.
        getLoadViewManager().setOnClickListener(HHLoadState.NODATA,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLoadState(HHLoadState.LOADING);
                    }
                });
    }

    @Override
    protected final int getPageSize() {
        // Keep this equal to the "page_size" value sent in fetchPage.
        return 30;
    }

    @Override
    protected final List<ShopBrandListModel> fetchPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("merchant_id", merchantId);
        params.put("page_size", "30");
        params.put("page", String.valueOf(page));
        String result = BaseDataManager.requestData("brand/goodsclasslist", params);
        return ModelParser.getModelList(ShopBrandListModel.class, result);
    }

    @Override
    protected final BaseAdapter createAdapter(List<ShopBrandListModel> datas) {
        ShopBrandListAdapter adapter = new ShopBrandListAdapter(getPageContext(), datas);
        // Registers this fragment so taps on row buttons reach adapterViewClick with the row
        // position.
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void initValues() {
        super.initValues();
        // A divider height of 0 keeps the list from drawing any gap between rows.
        getRefreshListView().setDividerHeight(0);
    }

    @Override
    protected final void onItemClicked(int position) {

    }

    @Override
    public void adapterViewClick(int position, View view) {
        switch (view.getId()) {
            case R.id.img_item_brand_share://分享
                // The share model takes the title, content, url and thumbnail from the tapped row,
                // with null as its last argument.
                ShareManager.getInstance().share(getActivity(),
                        ShareModelFactory.buildShareModel(getPageContext(),getItems().get(position).getShare_title(),
                                getItems().get(position).getShare_content(),
                                getItems().get(position).getShare_url(),
                                getItems().get(position).getWeb_thumbimg(),
                                null));
                break;
            case R.id.img_item_brand_obtained:
                // The class id is read on the UI thread before the worker starts. It is final so
                // the anonymous thread can capture it.
                final String class_id = getItems().get(position).getClass_id();
                // The progress dialog stays up until processHandlerMsg dismisses it when the reply
                // arrives.
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Map<String, String> params = new HashMap<>();
                        params.put("merchant_id", merchantId);
                        params.put("class_id", class_id);
                        // Deletes the tapped class for this merchant. The list shown here is not
                        // changed locally.
                        String result = BaseDataManager.requestData("brand/delgoodsclassinfo", params);
                        int code = JsonUtils.getJsonInt(result, "code");
                        String msg = JsonUtils.getJsonString(result, "msg");
                        // Success is posted as message 0. Failures go out as the error message
                        // (what 100), which toasts the server text, or the network error for -1.
                        if (100 == code) {
                            HandlerUtils.sendHandlerMessage(getHandler(), 0, code, msg);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }
                }.start();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message goes to the base class first, and this method then handles the delete
        // reply codes below.
        super.processHandlerMsg(msg);
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // On success the server's msg is shown, and an "up_goods" broadcast goes out
                // through LocalBroadcastManager, which reaches only receivers registered in this
                // app process.
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                Intent intent = new Intent("up_goods");
                LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
                break;
            case 100:
                switch (msg.arg1) {
                    case -1: // 网络错误
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        // Any other failure code shows the server's msg, carried as the message
                        // object.
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
