/*
 * Renders the left column of first-level goods categories as fixed-height, centred text rows. The
 * entry whose is_choose is "1" is drawn as selected: bold 16sp text in the main color, a red left
 * bar and a white background. Every other entry gets plain 14sp black text, a white bar and the
 * background color. Every bind sets all of these attributes, so a recycled row never keeps the
 * previous entry's style.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;

import java.util.List;

public class ShopsGoodsFirstClassAdapter extends HHBaseAdapter<ShopsGoodsClassListModel> {

    public ShopsGoodsFirstClassAdapter(Context context, List<ShopsGoodsClassListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_textview, null);
            holder.textView = (TextView) view.findViewById(R.id.tv_text_view);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_text_view);
            // Each row is 60dp high, converted to pixels, and fills the width. Padding and gravity
            // are set once here because they are the same for all rows.
            int height = DensityUtils.dip2px(getContext(), 60);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.textView.setLayoutParams(params);
            holder.textView.setPadding(0, 0, 0, 0);
            holder.textView.setGravity(Gravity.CENTER);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShopsGoodsClassListModel model = getList().get(i);
        holder.textView.setText(model.getName());
        // The paint belongs to the reused TextView, so fake bold must be set explicitly in both
        // branches.
        TextPaint textPaint = holder.textView.getPaint();
        // Comparing from the literal side means a null is_choose counts as unselected rather than
        // throwing.
        if (("1").equals(model.getIs_choose())) {
            textPaint.setFakeBoldText(true);
            holder.textView.setTextSize(16);
            holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_shops_class_line_red, 0, 0, 0);
            holder.textView.setBackgroundResource(R.color.white);
            holder.layout.setBackgroundResource(R.color.white);

        } else {
            textPaint.setFakeBoldText(false);
            holder.textView.setTextSize(14);
            holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_shops_class_line_white, 0, 0, 0);
            holder.textView.setBackgroundResource(R.color.background);
            holder.layout.setBackgroundResource(R.color.background);
        }
        return view;
    }

    private class ViewHolder {
        TextView textView;
        LinearLayout layout;
    }

}
