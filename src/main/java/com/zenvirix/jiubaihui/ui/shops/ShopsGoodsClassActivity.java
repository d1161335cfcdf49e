/*
 * Shows a two-level goods category picker: a list of first-level classes on one side and a grid of
 * the selected class's second-level classes on the other. onPageLoad fetches the classes on a
 * worker thread into goodsClasses and posts a message with the response code; processHandlerMsg
 * turns that code into a load state. initValues and onItemClick keep exactly one class flagged
 * with is_choose "1" and rebuild the second-level pane for it. When the "from" extra is "2", a
 * cancel button is shown and second-level taps open the merchant goods list instead of the shop
 * goods list.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsGoodsFirstClassAdapter;
import com.zenvirix.jiubaihui.adapter.shops.ShopsGoodsSecondClassAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsSecondClassListModel;
import com.zenvirix.jiubaihui.ui.merchant.GoodsUpAndDownListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类
 */
public class ShopsGoodsClassActivity extends HHBaseDataActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * 商品分类数据
     */
    List<ShopsGoodsClassListModel> goodsClasses;
    /**
     * 一级分类列表
     */
    private ListView classListView;

    /**
     * Adapter over goodsClasses; it is notified after the is_choose flags change so the list
     * redraws with the new selection.
     */
    private ShopsGoodsFirstClassAdapter firstClassAdapter;

    /**
     * Cleared and refilled by showSecondClasses with a title row and a grid on each selection.
     */
    private LinearLayout secondClassContainer;

    /**
     * Hidden unless the "from" extra is "2", in which case tapping it finishes the activity.
     */
    private TextView cancelView;

    @Override
    public boolean initOnCreate() {
        // The default top bar content is replaced by a custom bar holding the search entry and the
        // cancel text, fixed at 48 dp high.
        getBaseTopLayout().removeAllViews();
        View topView = View.inflate(getPageContext(), R.layout.view_goods_class_top, null);
        cancelView = (TextView) topView.findViewById(R.id.tv_goods_class_cancle);
        LinearLayout searchLayout = (LinearLayout) topView.findViewById(R.id.ll_goods_class_search);
        topView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getPageContext(), 48)));
        getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
        getBaseTopLayout().addView(topView);
        searchLayout.setOnClickListener(this);
        return false;
    }

    @Override
    public void onPageLoad() {
        // The network call runs off the main thread, and the result is handed back through the
        // handler as a message with what 0.
        new Thread(new Runnable() {

            @Override
            public final void run() {
                String json = GoodsApi.getGoodsClass();
                // goodsClasses is assigned before the message is sent, so code handling that
                // message sees the parsed list.
                goodsClasses = ModelParser.getModelList(ShopsGoodsClassListModel.class,
                                json);
                // The response code travels in arg1: -1 becomes FAILED, 100 becomes SUCCESS and
                // anything else becomes NODATA.
                int code = JsonUtils.getJsonInt(json, "code");
                Message msg = getHandler().obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public View initView() {
        View contentView = View.inflate(getPageContext(), R.layout.fragment_main_goods_class, null);
        classListView = (ListView) contentView.findViewById(R.id.lv_goods_class);
        secondClassContainer = (LinearLayout) contentView.findViewById(R.id.ll_goods_class);
        return contentView;
    }

    @Override
    public void initValues() {
        // Marks only the first class as chosen; with three classes the flags become "1", "0", "0".
        for (int i = 0; i < goodsClasses.size(); i++) {
            if (i == 0) {
                goodsClasses.get(i).setIs_choose("1");
            } else {
                goodsClasses.get(i).setIs_choose("0");
            }
        }
        if ("2".equals(getIntent().getStringExtra("from"))) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    finish();
                }
            });
        }
        // Needs at least one class, because showSecondClasses(0) reads element 0 of goodsClasses.
        firstClassAdapter = new ShopsGoodsFirstClassAdapter(getPageContext(), goodsClasses);
        classListView.setAdapter(firstClassAdapter);
        showSecondClasses(0);
    }

    @Override
    public void initListeners() {
        classListView.setOnItemClickListener(this);
    }

    /**
     * Builds the right pane from scratch: a centered brand title with line drawables on both
     * sides, then a three-column GridView over the chosen class's second-level list. New views and
     * a new adapter are created on every call.
     */
    private void showSecondClasses(int position) {
        // Final so the grid's click listener can capture it; each grid therefore opens the
        // second-level classes it was built with.
        final ArrayList<ShopsGoodsSecondClassListModel> secondClasses = goodsClasses.get(position)
                        .getSecondary_class();
        secondClassContainer.removeAllViews();
        secondClassContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tv = new TextView(getPageContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp in pixels, reused for the title padding, drawable padding, grid side padding and
        // column spacing.
        int padding_10 = DensityUtils.dip2px(getPageContext(), 10);
        tv.setPadding(padding_10, padding_10, padding_10, padding_10);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(params);
        tv.setTextSize(14);
        tv.setText(getString(R.string.brand));
        tv.setCompoundDrawablePadding(padding_10);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_goods_class_brand_line, 0,
                        R.drawable.shape_goods_class_brand_line, 0);
        secondClassContainer.addView(tv);

        GridView gv = new GridView(getPageContext());
        gv.setVerticalScrollBarEnabled(false);
        gv.setBackgroundResource(R.color.white);
        gv.setNumColumns(3);
        gv.setPadding(padding_10, 0, padding_10, 0);
        gv.setHorizontalSpacing(padding_10);
        ShopsGoodsSecondClassAdapter adapter = new ShopsGoodsSecondClassAdapter(getPageContext(), secondClasses);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                // In the "2" flow, merchant_id and class_id are passed on; otherwise class_id is
                // passed with theme_street_id and module_id fixed at "0".
                if ("2".equals(getIntent().getStringExtra("from"))) {
                    Intent intent = new Intent(getPageContext(), GoodsUpAndDownListActivity.class);
                    intent.putExtra("merchant_id", getIntent().getStringExtra("merchant_id"));
                    intent.putExtra("class_id", secondClasses.get(position).getClass_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
                    intent.putExtra("class_id", secondClasses.get(position).getClass_id());
                    intent.putExtra("theme_street_id", "0");
                    intent.putExtra("module_id", "0");
                    startActivity(intent);
                }
            }
        });
        secondClassContainer.addView(gv);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only clicks from the first-level list are handled; this activity is registered only on
        // that list.
        switch (parent.getId()) {
            case R.id.lv_goods_class:
                // The second-level pane is rebuilt before the flags are updated; both use the same
                // clicked position.
                showSecondClasses(position);
                // Same single-selection rule as initValues, applied to the clicked row; tapping
                // row 2 of four gives "0", "0", "1", "0".
                for (int i = 0; i < goodsClasses.size(); i++) {
                    if (position == i) {
                        goodsClasses.get(i).setIs_choose("1");
                    } else {
                        goodsClasses.get(i).setIs_choose("0");
                    }
                }
                firstClassAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search entry opens the goods search screen with type "1".
            case R.id.ll_goods_class_search: {
                Intent intent = new Intent(getPageContext(), ShopsSearchGoodsActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any progress dialog is dismissed on every message, before the load state is chosen.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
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
