/*
 * Shows the tracking events for one shipment, identified by the "logistics_company" and
 * "logistics_number" intent extras. onPageLoad requests the event list for that number on a worker
 * thread and posts the reply code with what 0. processHandlerMsg turns that code into a load
 * state, and initValues fills the header and the list from logisticsList. The copy button puts the
 * tracking number on the system clipboard.
 */
package com.zenvirix.jiubaihui.ui.user.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.ShopsLogisticsListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.user.order.ShopsLogisticsListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流列表
 *
 */
public class ShopsLogisticsListActivity extends HHBaseDataActivity implements View.OnClickListener {

    /**
     * Parsed on the worker thread in onPageLoad and read in initValues. A null or empty list hides
     * the list view.
     */
    List<ShopsLogisticsListModel> logisticsList;
    private TextView companyView, numberView, copyView;
    private HHAtMostListView logisticsListView;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.logistics_info);
        return false;
    }

    @Override
    public void onPageLoad() {
        final String logisticsNumber = getIntent().getStringExtra(
                "logistics_number");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("logistics_number", logisticsNumber);
                // The request runs off the main thread. The parsed list and the code reach the
                // main thread only through the message below.
                String result = BaseDataManager.requestData("user/logisticslist", map);
                logisticsList = ModelParser.getModelList(ShopsLogisticsListModel.class, result);
                int code = JsonUtils.getJsonInt(result, "code");
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                sendHandlerMessage(message);
            }
        }).start();

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.shops_activity_logistics_list, null);
        companyView = (TextView) view
                .findViewById(R.id.tv_logistics_list_company);
        numberView = (TextView) view.findViewById(R.id.tv_logistics_list_num);
        copyView = (TextView) view.findViewById(R.id.tv_logistics_list_copy);
        logisticsListView = (HHAtMostListView) view
                .findViewById(R.id.lv_logistics_list);
        return view;
    }

    @Override
    public void initValues() {
        // The company and number come straight from the intent, so they show even when the event
        // list is empty.
        companyView.setText(String.format(getString(R.string.log_company),
                getIntent().getStringExtra("logistics_company")));
        numberView.setText(getIntent().getStringExtra("logistics_number"));
        // A missing or empty list hides the list view and leaves only the header.
        if (logisticsList != null && logisticsList.size() > 0) {
            logisticsListView.setVisibility(View.VISIBLE);
            logisticsListView.setAdapter(new ShopsLogisticsListAdapter(
                    getPageContext(), logisticsList));
        } else {
            logisticsListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        copyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logistics_list_copy:
                // getSystemService can return null, and in that case nothing is copied and no
                // toast is shown.
                ClipboardManager cm = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData data = ClipData.newPlainText(
                        "text",
                        getIntent().getStringExtra("logistics_number"));
                if (cm != null) {
                    cm.setPrimaryClip(data);
                    LoadingDialogs.getInstance().showToast(getPageContext(),
                            R.string.copy_success);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every reply before the code is checked.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // -1 shows the failed state, 100 shows the loaded page, and any other code shows
                // the no-data state.
                switch (msg.arg1) {
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;

            default:
                break;
        }
    }
}
