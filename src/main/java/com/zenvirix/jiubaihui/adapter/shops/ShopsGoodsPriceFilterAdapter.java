/*
 * Renders price-range filter options as pill-shaped TextViews built in code, without a layout
 * file. The option whose is_choose is "1" gets a red rounded background with white text, and every
 * other option gets a gray one with black text.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsPriceFilterModel;

import java.util.List;

public class ShopsGoodsPriceFilterAdapter extends HHBaseAdapter<ShopsGoodsPriceFilterModel> {

    public ShopsGoodsPriceFilterAdapter(Context context, List<ShopsGoodsPriceFilterModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The bare TextView is the whole row, so the holder is tagged on it and later recycled
            // views can be cast straight back.
            TextView textView = new TextView(getContext());
            holder.priceTextView = textView;
            holder.priceTextView.setTextSize(14);
            // Horizontal padding is 20dp and vertical padding is a third of it, using integer
            // division. At 60px for 20dp that gives 60px on the sides and 20px on top and bottom.
            int padding = DensityUtils.dip2px(getContext(), 20);
            holder.priceTextView.setPadding(padding, padding / 3, padding, padding / 3);
            holder.priceTextView.setGravity(Gravity.CENTER);
            textView.setTag(holder);
            view = textView;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShopsGoodsPriceFilterModel model = getList().get(i);
        // Background and text color are set in both branches, so a recycled chip does not keep its
        // old selection look. A null is_choose is treated as unselected.
        if (("1").equals(model.getIs_choose())) {
            holder.priceTextView.setBackgroundResource(R.drawable.shape_bg_login_red_90);
            holder.priceTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            holder.priceTextView.setBackgroundResource(R.drawable.shape_bg_gray_round_90);
            holder.priceTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));

        }
        holder.priceTextView.setText(model.getName());
        return view;
    }


    private class ViewHolder {
        TextView priceTextView;
    }


}
