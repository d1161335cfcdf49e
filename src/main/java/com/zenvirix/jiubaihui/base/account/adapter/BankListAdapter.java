/*
 * Shows each bank in the list as one row holding a single text view with the bank name. The row's
 * container is emptied and refilled on every bind, so views never pile up when the list recycles
 * rows.
 */
package com.zenvirix.jiubaihui.base.account.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerBankListModel;

import java.util.List;

public final class BankListAdapter extends HHBaseAdapter<AccountManagerBankListModel> {


    public BankListAdapter(Context context, List<AccountManagerBankListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.account_item_add_bank_list,
                    null);
            // The holder keeps only the container; its text child is built anew on each bind.
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_itv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AccountManagerBankListModel typeModel = getList().get(position);

        // Without this, a recycled row would go on showing the names of every bank it had
        // displayed before.
        holder.container.removeAllViews();

        TextView textView = new TextView(getContext());
        // Gives 10 dp of padding on all sides, converted to pixels for the screen density.
        int padding = DensityUtils.dip2px(getContext(),10);
        textView.setPadding(padding,padding,padding,padding);
        textView.setText(typeModel.getBank_name());
        textView.setTextSize(14f);
        textView.setTextColor(ContextCompat.getColor(getContext(),R.color.black_text));
        holder.container.addView(textView);



        return convertView;
    }
    private final class ViewHolder {
        LinearLayout container;
    }

}
