/*
 * Shows goods parameters as rows, each holding an attribute name and its value, with the child
 * views cached in a holder kept in the row's tag.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsParaModel;

import java.util.List;

public class ShopsGoodsParaAdapter extends HHBaseAdapter<ShopsGoodsParaModel> {
    public ShopsGoodsParaAdapter(Context context, List<ShopsGoodsParaModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(getContext(), R.layout.shops_item_goods_para, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) view.findViewById(R.id.tv_goods_para_name);
            holder.valuesTextView = (TextView) view.findViewById(R.id.tv_goods_para_value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both texts are overwritten on every bind, so a recycled row shows only the current
        // parameter.
        ShopsGoodsParaModel model = getList().get(i);

        holder.nameTextView.setText(model.getGoods_class_attribute_name());
        holder.valuesTextView.setText(model.getGoods_classattribute_value_name());
        return view;
    }

    private class ViewHolder {
        TextView nameTextView;
        TextView valuesTextView;
    }
}
