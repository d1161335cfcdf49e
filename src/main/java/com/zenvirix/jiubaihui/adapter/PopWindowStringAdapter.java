/*
 * Adapter that turns each string in the list into one text row, inflated from item_pop_string.
 */
package com.zenvirix.jiubaihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;

import java.util.List;

/**
 * 底部弹出菜单的文字列表
 */
public class PopWindowStringAdapter extends HHBaseAdapter<String> {

    public PopWindowStringAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Inflates only when no recycled row is offered. The TextView is looked up on every call,
        // since no holder is kept on the row.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_pop_string, null);
        }
        textView = (TextView) convertView.findViewById(R.id.tv_pop_string);
        textView.setText(getList().get(position));
        return convertView;
    }
}
