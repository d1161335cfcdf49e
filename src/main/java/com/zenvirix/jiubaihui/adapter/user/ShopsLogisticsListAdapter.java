/*
 * Draws a parcel tracking timeline. Each row shows a position marker, the handler joined to the
 * current position, and the time of that entry. The first row gets the current-location icon with
 * its own margins, and every other row uses the plain marker pushed down instead. Layout
 * parameters are rebuilt on each getView call, so no margins carry over between reused rows.
 */
package com.zenvirix.jiubaihui.adapter.user;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.user.order.ShopsLogisticsListModel;

import java.util.List;

/**
 * 查询快递列表适配器
 */

public class ShopsLogisticsListAdapter extends HHBaseAdapter<ShopsLogisticsListModel> {
    /**
     * Caches the marker column, its icon and the two text views so a reused row skips the lookups.
     */
    private class ViewHolder {
        FrameLayout frameLayout;
        ImageView positionImageView;
        TextView timeTextView;
        TextView positionTextView;
    }

    public ShopsLogisticsListAdapter(Context context, List<ShopsLogisticsListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_logistics_list, null);
            viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_logistics_list_left);
            viewHolder.positionImageView = (ImageView) convertView.findViewById(R.id.iv_logistics_list_position);
            viewHolder.positionTextView = (TextView) convertView.findViewById(R.id.tv_logistics_list_position);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_logistics_list_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopsLogisticsListModel shopsLogisticsListModel = getList().get(position);

        // The marker column is 30dp wide and as tall as the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30), LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams imageviewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Row 0 moves the whole column down 15dp and keeps the icon at the column's top. Other
        // rows leave the column at the top and push the icon down 15dp. Either way the icon ends
        // 15dp below the row's top edge.
        if (position == 0) {
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 15);
            imageviewLp.topMargin = DensityUtils.dip2px(getContext(), 0);
            viewHolder.positionImageView.setImageResource(R.drawable.logistics_current_position);
        } else {
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 0);
            imageviewLp.topMargin = DensityUtils.dip2px(getContext(), 15);
            viewHolder.positionImageView.setImageResource(R.drawable.logistics_position);
        }
        // Centres the icon across the 30dp column whatever its margins.
        imageviewLp.gravity = Gravity.CENTER_HORIZONTAL;
        viewHolder.frameLayout.setLayoutParams(layoutParams);
        viewHolder.positionImageView.setLayoutParams(imageviewLp);
        // Handler and position are joined with no separator, so "A" and "B" show as "AB".
        viewHolder.positionTextView.setText(shopsLogisticsListModel.getHandler() + shopsLogisticsListModel.getPresent_position());
        viewHolder.timeTextView.setText(shopsLogisticsListModel.getAdd_time());
        return convertView;
    }
}
