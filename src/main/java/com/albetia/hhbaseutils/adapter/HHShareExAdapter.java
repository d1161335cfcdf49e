/*
 * Builds each cell of the share panel's grid in code, with no layout file: a vertical LinearLayout
 * with a 48dp icon above a 12sp name. Cells are recycled through the ViewHolder stored in the root
 * view's tag, so only a new cell builds views. Every call, new or recycled, then binds the item at
 * the given position from HHBaseAdapter's list.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHShareItemInfo;

import java.util.List;

/**
 * 分享面板的适配器: one grid cell per share target, its icon above its name.
 */
public class HHShareExAdapter extends HHBaseAdapter<HHShareItemInfo> {

    public HHShareExAdapter(Context context, List<HHShareItemInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            Context context = getContext();
            // Sizes are written in dp and multiplied by density. On a density-2.0 screen the 10dp
            // padding becomes 20px and the 48dp icon becomes 96px; the int cast drops any
            // fraction.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) (10 * density);
            layout.setPadding(0, padding, 0, padding);
            holder = new ViewHolder();
            holder.iconImageView = new ImageView(context);
            holder.iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int iconSize = (int) (48 * density);
            layout.addView(holder.iconImageView, new LinearLayout.LayoutParams(iconSize, iconSize));
            holder.nameTextView = new TextView(context);
            holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.nameTextView.setTextColor(ContextCompat.getColor(context, R.color.hh_v_share_text));
            holder.nameTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = (int) (6 * density);
            layout.addView(holder.nameTextView, nameParams);
            convertView = layout;
            // The holder is kept in the tag so a recycled convertView can be rebound without
            // findViewById. The else branch relies on every convertView having come from this
            // method.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HHShareItemInfo info = getItem(position);
        // Both views are set on every call, so a reused cell never keeps the previous item's icon
        // or name.
        holder.iconImageView.setImageResource(info.getIconRes());
        holder.nameTextView.setText(info.getNameRes());
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
