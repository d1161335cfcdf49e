/*
 * Lists after-sale choices and returns the one tapped to the caller. The "mark" extra picks the
 * list: "2" loads the refund_reason array, and any other value loads the refund_type array, each
 * entry wrapped in a ShopsRefundClassModel. A tap returns that entry's id and name as the "id" and
 * "name" extras with RESULT_OK, then closes.
 */
package com.zenvirix.jiubaihui.ui.user.order;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.ShopsGoodsClassAndRefundClassAdapter;
import com.zenvirix.jiubaihui.model.user.order.ShopsRefundClassModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择类型
 *
 */
public class ShopsRefundClassActivity extends HHBaseActivity implements AdapterView.OnItemClickListener {

    private ListView classListView;
    private List<ShopsRefundClassModel> classList;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.activity_refund_class, null);
        classListView = (ListView) view.findViewById(R.id.lv_refund_class);
        return view;
    }

    @Override
    public void initValues() {
        classList = new ArrayList<ShopsRefundClassModel>();
        String mark = getIntent().getStringExtra("mark");
        if ("2".equals(mark)) {
            setPageTitle(R.string.apply_reason);
            String[] reasonArray = getResources().getStringArray(R.array.refund_reason);
            for (String name : reasonArray) {
                ShopsRefundClassModel classModel = new ShopsRefundClassModel();
                // Every reason gets id "0", so a caller can tell reasons apart only by name.
                classModel.setId("0");
                classModel.setName(name);
                classList.add(classModel);
            }
        } else {
            setPageTitle(R.string.apply_type);
            String[] typeArray = getResources().getStringArray(R.array.refund_type);
            for (int i = 0; i < typeArray.length; i++) {
                ShopsRefundClassModel classModel = new ShopsRefundClassModel();
                // Type ids run from "1", so the second entry gets "2", the value
                // ShopsApplyForAfterSaleActivity uses to hide its fees row.
                classModel.setId(1 + i + "");
                classModel.setName(typeArray[i]);
                classList.add(classModel);
            }
        }
        ShopsGoodsClassAndRefundClassAdapter classAdapter = new ShopsGoodsClassAndRefundClassAdapter(
                getPageContext(), classList);
        classListView.setAdapter(classAdapter);
    }

    @Override
    public void initListeners() {
        classListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes classList directly, because the adapter was built over this same list.
        intent.putExtra("id", classList.get(position).getId());
        intent.putExtra("name", classList.get(position).getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }
}
