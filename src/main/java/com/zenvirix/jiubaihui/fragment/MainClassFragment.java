/*
 * Shows goods categories in two levels: a list of first-level classes and, for the chosen one, a
 * 3-column grid of its second-level classes under a brand title. onPageLoad fetches the class list
 * on a worker thread, stores it in classList, then posts message 0 with the response code in arg1.
 * processHandlerMsg turns that code into a load state. initValues and list clicks rely on
 * classList being filled: each marks one entry with is_choose "1" and the rest "0" so the
 * first-class adapter can highlight it. Tapping a grid cell opens the goods list for that class,
 * and the header's search bar opens goods search.
 */
package com.zenvirix.jiubaihui.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsGoodsFirstClassAdapter;
import com.zenvirix.jiubaihui.adapter.shops.ShopsGoodsSecondClassAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsSecondClassListModel;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsListActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsSearchGoodsActivity;

import java.util.List;

/**
 * 首页商品分类界面
 *
 */
public class MainClassFragment extends HHBaseDataFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Written on the loader thread in onPageLoad and read on the UI thread by initValues,
     * showSecondClass and onItemClick; it is also the list passed to firstClassAdapter, whose rows
     * reflect the is_choose flags set here.
     */
    List<ShopsGoodsClassListModel> classList;
    private ShopsGoodsFirstClassAdapter firstClassAdapter;
    private LinearLayout secondClassLayout;

    @Override
    public boolean initOnCreate() {
        // Clears the base top bar and puts a custom header in its place, 48dp high after dip2px,
        // holding the search bar that onClick handles.
        getBaseTopLayout().removeAllViews();
        View headView = View.inflate(getPageContext(), R.layout.view_goods_class_top, null);
        LinearLayout searchLayout = (LinearLayout) headView.findViewById(R.id.ll_goods_class_search);
        headView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getPageContext(), 48F)));
        getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
        getBaseTopLayout().addView(headView);
        searchLayout.setOnClickListener(this);
        return false;
    }

    @Override
    public void onPageLoad() {
        // The network call stays off the UI thread; classList is assigned here and the outcome
        // reaches the UI only through the handler message below.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = GoodsApi.getGoodsClass();
                classList = ModelParser.getModelList(ShopsGoodsClassListModel.class, result);
                int code = JsonUtils.getJsonInt(result, "code");
                Message msg = getHandler().obtainMessage();
                // what 0 is the only case processHandlerMsg handles; arg1 carries the server code,
                // so 100 becomes SUCCESS, -1 becomes FAILED and any other value becomes NODATA.
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_main_goods_class, null);
        listView = (ListView) view.findViewById(R.id.lv_goods_class);
        secondClassLayout = (LinearLayout) view.findViewById(R.id.ll_goods_class);
        return view;
    }

    @Override
    public void initValues() {
        // Marks only index 0 as chosen so the highlighted row matches showSecondClass(0) below;
        // initValues therefore expects classList to hold at least one class.
        for (int i = 0; i < classList.size(); i++) {
            if (i == 0) {
                classList.get(i).setIs_choose("1");
            } else {
                classList.get(i).setIs_choose("0");
            }
        }
        firstClassAdapter = new ShopsGoodsFirstClassAdapter(getPageContext(), classList);
        listView.setAdapter(firstClassAdapter);
        showSecondClass(0);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(this);
    }

    /**
     * Rebuilds the second-class area from scratch for the class at position: it clears the layout,
     * adds a centred brand title with the same line drawable on both sides, then adds a 3-column
     * grid of that class's second-level entries.
     */
    private void showSecondClass(int position) {
        // Final so the grid's click listener can read it; each call captures its own list, so a
        // rebuilt grid always opens classes from the class it was built for.
        final List<ShopsGoodsSecondClassListModel> secondClassList = classList.get(position).getSecondary_class();
        secondClassLayout.removeAllViews();
        secondClassLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(getPageContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same 10dp value serves as title padding, drawable gap, grid side padding and column
        // spacing.
        int padding = DensityUtils.dip2px(getPageContext(), 10F);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(params);
        titleView.setTextSize(14F);
        titleView.setText(getString(R.string.brand));
        titleView.setCompoundDrawablePadding(padding);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_goods_class_brand_line, 0,
                R.drawable.shape_goods_class_brand_line, 0);

        secondClassLayout.addView(titleView);
        HHAtMostGridView gridView = new HHAtMostGridView(getPageContext());
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setBackgroundResource(R.color.white);
        gridView.setNumColumns(3);
        gridView.setPadding(padding, 0, padding, 0);
        gridView.setHorizontalSpacing(padding);
        gridView.setAdapter(new ShopsGoodsSecondClassAdapter(getPageContext(), secondClassList));
        // Here position is the grid cell index, not the first-level position; it selects the
        // second-level class whose class_id goes to the goods list, with the other extras fixed at
        // "0", "0" and "2" for this entry point.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
                intent.putExtra("class_id", secondClassList.get(position).getClass_id());
                intent.putExtra("theme_street_id", "0");
                intent.putExtra("module_id", "0");
                intent.putExtra("from", "2");
                startActivity(intent);
            }
        });
        secondClassLayout.addView(gridView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_goods_class:
                // Shows the tapped class's grid, then moves the single is_choose "1" to row
                // position and refreshes the adapter so the highlight follows; tapping row 2
                // leaves only entry 2 at "1".
                showSecondClass(position);
                for (int i = 0; i < classList.size(); i++) {
                    if (position == i) {
                        classList.get(i).setIs_choose("1");
                    } else {
                        classList.get(i).setIs_choose("0");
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
            case R.id.ll_goods_class_search:
                // The search bar is the only view wired to this listener, and it opens goods
                // search with type "1".
                Intent intent = new Intent(getPageContext(), ShopsSearchGoodsActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The loading dialog is dismissed for every message before the code is checked.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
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
