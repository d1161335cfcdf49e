/*
 * Fills rows of one shared item layout with either account-flow entries or withdrawal records,
 * chosen once by the constructor that built the adapter. Both modes reuse the same text views but
 * give them different meanings. In flow mode they show the title, time, description and a signed
 * amount. In withdrawal mode they show the time in the title, the amount in the time slot, the
 * card account and a processing state. The top divider is hidden only on the first row.
 */
package com.zenvirix.jiubaihui.base.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.user.WithDrawRecordModel;

import java.util.List;

/**
 * 我的账户明细适配器
 */

public final class WithDrawRecordAdapter extends HHBaseAdapter<WithDrawRecordModel> {

    //类型:0账户流水,1提现记录
    private int listType = 0;

    //类型1：提现记录
    public WithDrawRecordAdapter(Context context, List<WithDrawRecordModel> list) {
        // The two-argument constructor sets withdrawal-record mode.
        super(context, list);
        listType = 1;
    }

    //类型0：账户流水
    public WithDrawRecordAdapter(Context context, List<WithDrawRecordModel> list,
                                 byte type) {
        // The byte argument only selects this overload; listType stays 0, which is account-flow
        // mode.
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Starts at -1 on each bind, a value that matches no case in the display switch below.
        int stateCode = -1;
        String status;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.account_item_detail, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_account_detail_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_account_detail_time);
            holder.amount = (TextView) convertView
                    .findViewById(R.id.tv_item_account_detail_free_money);
            holder.detail = (TextView) convertView
                    .findViewById(R.id.tv_item_account_detail_detail);
            holder.num = (TextView) convertView.findViewById(R.id.tv_item_account_detail_num);
            holder.topDivider = (TextView) convertView
                    .findViewById(R.id.tv_item_account_detail_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WithDrawRecordModel recordListModel = getList().get(position);


        // The divider separates a row from the one above it, so the first row has none. The else
        // branch restores the divider on recycled rows.
        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }


        if (listType == 0) {
            holder.title.setText(recordListModel.getLog_title());
            holder.time.setText(recordListModel.getAdd_time());
            holder.amount.setText(recordListModel.getLog_desc());
            holder.detail.setVisibility(View.GONE);
            // "0" marks an expense, shown as the server's text unchanged in the main color. Any
            // other value is income, shown with a leading plus in blue, so "12.00" becomes
            // "+12.00".
            if ("0".equals(recordListModel.getIs_income())) {
                holder.num.setText(recordListModel.getAccount_change_fees());
                holder.num.setTextColor(getContext().getResources().getColor(
                        R.color.main_color));
            } else {
                holder.num.setText("+" + recordListModel.getAccount_change_fees());
                holder.num.setTextColor(getContext().getResources().getColor(
                        R.color.blue_money));
            }
        } else if (1 == listType) {
            // The title reads the localized withdrawal-time label followed by the add time.
            holder.title.setText(getContext().getString(R.string.with_time)
                    + recordListModel.getAdd_time());
            holder.time.setText(recordListModel.getWithdrawals_amount());
            holder.time.setTextColor(getContext().getResources().getColor(
                    R.color.main_color));
            holder.amount.setText(getContext().getString(R.string.bank_card) + "："
                    + recordListModel.getWithdrawals_account());
            holder.num.setTextColor(getContext().getResources().getColor(
                    R.color.blue_money));
            holder.detail.setVisibility(View.GONE);
            status = recordListModel.getDeal_state();
            // Maps the server state text to a code; any other value leaves stateCode at -1.
            switch (status) {
                case "0":
                    stateCode = 0;
                    break;
                case "1":
                    stateCode = 1;
                    break;
                case "2":
                    stateCode = 2;
                    break;
            }
            // Codes 0 and 1 show fixed unprocessed and processed labels, and 2 shows the server's
            // own deal text. The value -1 sets no text at all.
            switch (stateCode) {
                case 0:
                    holder.num.setText(R.string.unprocessed);
                    break;
                case 1:
                    holder.num.setText(R.string.processed);
                    break;
                case 2:
                    holder.num.setText(recordListModel.getDeal_str());
                    break;
            }
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView title,
                time,
                amount,
                detail,
                num,
                topDivider;
    }
}
