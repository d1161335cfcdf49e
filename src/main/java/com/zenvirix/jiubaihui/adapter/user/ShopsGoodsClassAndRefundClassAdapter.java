/*
 * Lists filter conditions as single text rows, showing each condition's name coloured by whether
 * it is chosen. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.zenvirix.jiubaihui.adapter.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.FilterCondition;

import java.util.List;

/**
 * 筛选条件列表
 */
public class ShopsGoodsClassAndRefundClassAdapter extends HHBaseAdapter {


    /**
     * Accepts a list of any FilterCondition subtype; because the base type is raw, items come back
     * as Object and are cast in getView.
     */
    public ShopsGoodsClassAndRefundClassAdapter(Context context, List<? extends FilterCondition> list) {
        super(context, list);
    }

    private class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_textview, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FilterCondition condition = (FilterCondition) getList().get(position);
        // Only the string "1" marks a chosen item in the main colour. Any other value, null
        // included, gives black text, and setting a colour in both branches keeps a reused row
        // from showing the previous item's highlight.
        if ("1".equals(condition.isChoose())) {
            viewHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
        } else {
            viewHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
        }
        viewHolder.textView.setText(condition.getName());
        return convertView;
    }
}
