/*
 * Shows a list of filter conditions as text rows, colouring each row by its chosen flag and
 * handing clicks to an OnItemChooseCilckListener. Each click passes the row's position, id, name
 * and this adapter, so the listener can update choices and refresh the list; getView itself never
 * changes the flags.
 */
package com.zenvirix.jiubaihui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.FilterCondition;
import com.zenvirix.jiubaihui.imp.OnItemChooseCilckListener;

import java.util.List;

public class FilterTextViewAdapter extends HHBaseAdapter<FilterCondition> {

    private boolean needArrow = false;
    private OnItemChooseCilckListener listener;
    /**
     * Holds this adapter so the anonymous click listener can pass it on; inside that listener,
     * this would refer to the listener.
     */
    private FilterTextViewAdapter adapter;


    public FilterTextViewAdapter(Context context, List<? extends FilterCondition> list, boolean needArrow, OnItemChooseCilckListener listener) {
        super(context, (List<FilterCondition>) list);
        this.needArrow = needArrow;
        this.listener = listener;
        adapter = this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_filter_textview, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView textView = holder.textView;
        // The layout's compound drawables are kept when needArrow is true and cleared otherwise;
        // needArrow is fixed per adapter, so reused rows stay consistent.
        if (!needArrow) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A chosen flag of "1" colours the row with the main colour; any other value gives black
        // text.
        if (getList().get(position).isChoose().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
        }
        textView.setText(getList().get(position).getName());

        // The listener is set again on every call so a reused row reports its current position,
        // not the one it was first built for.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChooseClick(position, getList().get(position).getId(), getList().get(position).getName(), adapter);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }

}
