/*
 * Lists filter conditions of any FilterCondition subtype as 40dp text rows, left-aligned and
 * vertically centred. The type string given at construction picks the color scheme. For "1", the
 * selected entry is main-colored on the background color and the others are black on white. For
 * "2", every row uses the background color and only the text color marks selection. For any other
 * value, colors are left as they are.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.FilterCondition;

import java.util.List;

public class ShopsUsedGoodsClassAdapter extends HHBaseAdapter {
    /**
     * The type string is switched on in getView, so it must be non-null or that switch throws a
     * NullPointerException.
     */
    private String type;

    /**
     * The base adapter is used raw, so elements come back untyped and getView casts each one to
     * FilterCondition.
     */
    public ShopsUsedGoodsClassAdapter(Context context, List<? extends FilterCondition> list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_textview, null);
            holder.textView = (TextView) view.findViewById(R.id.tv_text_view);
            // The height is fixed at inflation time, but gravity and padding are reapplied on
            // every bind below.
            int height = DensityUtils.dip2px(getContext(), 40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.textView.setLayoutParams(params);
            holder.textView.setPadding(0, 0, 0, 0);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FilterCondition model = (FilterCondition) getList().get(i);
        holder.textView.setText(model.getName());
        holder.textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // This 10dp left padding replaces the zero padding set when the row was inflated.
        holder.textView.setPadding(DensityUtils.dip2px(getContext(), 10), 0, 0, 0);
        switch (type) {
            case "1":
                // isChoose is compared against the string "1", so null or any other value renders
                // as unselected.
                if (("1").equals(model.isChoose())) {
                    holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                    holder.textView.setBackgroundColor(getContext().getResources().getColor(R.color.background));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                    holder.textView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }

                break;
            case "2":
                holder.textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                if (("1").equals(model.isChoose())) {
                    holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
                }
                break;

            // For other type values no colors are set, so a recycled row keeps whatever colors it
            // last had.
            default:
                break;
        }


        return view;
    }


    private class ViewHolder {
        TextView textView;
        LinearLayout layout;
    }


}
