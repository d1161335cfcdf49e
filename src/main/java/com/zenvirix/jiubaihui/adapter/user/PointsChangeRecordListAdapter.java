/*
 * Renders each points change record as a list row. A row view is inflated only when there is none
 * to reuse, and its six text views are cached in a ViewHolder stored as the view tag. Each call
 * then fills those views from the record at that position. The income flag picks the sign and
 * colour of the change amount, and only the first row shows the top header.
 */
package com.zenvirix.jiubaihui.adapter.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.user.PointChangeListModel;

import java.util.List;

/**
 * 积分变动记录列表
 */
public class PointsChangeRecordListAdapter extends HHBaseAdapter<PointChangeListModel> {


    public PointsChangeRecordListAdapter(Context context, List<PointChangeListModel> list) {
        super(context, list);
    }

    /**
     * Holds the row's text views so a reused row skips the findViewById lookups; it is stored in
     * and read back from the view tag.
     */
    private class ViewHolder {
        TextView timeTextView;
        TextView titleTextView;
        TextView numTextView;
        TextView freeMoneyTextView;
        TextView detailTextView;
        TextView topTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.account_item_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_item_account_detail_title);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_item_account_detail_time);
            viewHolder.freeMoneyTextView = (TextView) convertView.findViewById(R.id.tv_item_account_detail_free_money);
            viewHolder.detailTextView = (TextView) convertView.findViewById(R.id.tv_item_account_detail_detail);
            viewHolder.numTextView = (TextView) convertView.findViewById(R.id.tv_item_account_detail_num);
            viewHolder.topTextView = (TextView) convertView.findViewById(R.id.tv_item_account_detail_top);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PointChangeListModel pointChangeListModel = getList().get(position);

        // Visibility is set in both branches because a reused row that once showed position 0
        // would otherwise keep its header visible.
        if (position == 0) {
            viewHolder.topTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topTextView.setVisibility(View.GONE);
        }
        // Set on every bind so the detail line is shown even on a reused row.
        viewHolder.detailTextView.setVisibility(View.VISIBLE);
        viewHolder.titleTextView.setText(pointChangeListModel.getLog_title());
        viewHolder.timeTextView.setText(pointChangeListModel.getAdd_time());
        // The balance after the change is shown as the score label, a full-width colon and the
        // balance, for example the label, then "：", then "120".
        viewHolder.freeMoneyTextView.setText(getContext().getString(R.string.score) + "：" + pointChangeListModel.getAccount_balance());
        viewHolder.detailTextView.setText(pointChangeListModel.getLog_desc());
        //支出
        if ("0".equals(pointChangeListModel.getIs_income())) {
            // Reached only when the flag is exactly "0": the amount gets a minus sign and the main
            // colour. Any other value, null included, takes the else branch with a plus sign and
            // the blue colour.
            viewHolder.numTextView.setText("-" + pointChangeListModel.getAccount_change_fees());
            viewHolder.numTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
        } else {
            viewHolder.numTextView.setText("+" + pointChangeListModel.getAccount_change_fees());
            viewHolder.numTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_money));
        }
        return convertView;
    }
}
