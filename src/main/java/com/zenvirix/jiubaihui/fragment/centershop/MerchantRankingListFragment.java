/*
 * Shows a merchant ranking list for the "mark" passed in the fragment's arguments. onPageLoad
 * requests "brand/merchantranking" with that mark on a worker thread, keeps the parsed list only
 * on code 100, and always posts message 0. processHandlerMsg then binds the list to the ListView
 * through MerchantRankingListAdapter, or sets the no-data or failed state.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.merchant.MerchantRankingListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.merchant.MerchantRankingModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantRankingListFragment extends HHBaseDataFragment {
    private ListView rankingListView;
    /**
     * Written by the worker only on code 100, then read on the handler thread when the adapter is
     * built.
     */
    List<MerchantRankingModel> rankingList;
    String mark;

    @Override
    public boolean initOnCreate() {
        getBaseTopLayout().removeAllViews();
        // Arguments must be set before creation, since getArguments() is used without a null
        // check. A missing "mark" key gives null.
        Bundle arguments = getArguments();
        mark = arguments.getString("mark");
        return false;
    }

    @Override
    public void onPageLoad() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                params.put("mark", mark);
                String result = BaseDataManager.requestData("brand/merchantranking", params);
                int code = JsonUtils.getJsonInt(result, "code");
                if (100 == code) {
                    rankingList = ModelParser.getModelList(MerchantRankingModel.class, result);
                }
                String msg = JsonUtils.getJsonString(result, "msg");
                // Message 0 goes out for every reply, with the code as arg1 and the server msg as
                // the object.
                HandlerUtils.sendHandlerMessage(getHandler(), 0, code, msg);
            }
        }.start();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_merchant_ranking, null);
        rankingListView = (ListView) view.findViewById(R.id.lv_merchant_ranking);
        return view;
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        MerchantRankingListAdapter adapter = new MerchantRankingListAdapter(getPageContext(), rankingList);
                        rankingListView.setAdapter(adapter);
                        break;
                    // Here 101 means no data, and every other code besides 100, including -1,
                    // means failure. MainUserShopFragment maps these codes the other way round.
                    case 101:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;
        }
    }
}
