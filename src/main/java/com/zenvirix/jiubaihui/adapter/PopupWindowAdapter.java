/*
 * Binds filter conditions to popup-window rows, each showing the condition's name and, when an
 * icon array was given, a left icon taken from that array at the same position.
 */
package com.zenvirix.jiubaihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.FilterCondition;

import java.util.List;

public class PopupWindowAdapter extends HHBaseAdapter<FilterCondition>
{
    /**
     * Parallel to the list: icons[i] is the left drawable for row i, so it needs at least as many
     * entries as the list; null (the two-argument constructor) means this adapter sets no icons.
     */
    private int[] icons;

    public PopupWindowAdapter(Context context, List<? extends FilterCondition> list)
    {
        super(context, (List<FilterCondition>) list);
    }

    public PopupWindowAdapter(Context context, List<? extends FilterCondition> list,int[] icons)
    {
        super(context, (List<FilterCondition>) list);
        this.icons = icons;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_popup_window, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_pop_win);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView textView = holder.textView;

        if (icons != null)
        {
            // The icon is set for every position, so a reused row view shows its new row's icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(icons[position],0,0,0);
        }

        textView.setText(getList().get(position).getName());

        return convertView;
    }

    private class ViewHolder
    {
        TextView textView;
    }

}
