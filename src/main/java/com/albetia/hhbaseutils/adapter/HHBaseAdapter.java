/*
 * Serves as the base for list adapters: it keeps a context and a list and answers count, item and
 * id from that list.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类: holds the context and the data list (the caller's list itself, so changes the
 * caller makes to it show after notifyDataSetChanged). Subclasses write getView.
 *
 * @param <T> 数据的类型
 */
public abstract class HHBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;

    public HHBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing on
        // size.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
