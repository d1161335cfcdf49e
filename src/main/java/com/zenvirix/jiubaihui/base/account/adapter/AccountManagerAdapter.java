/*
 * Binds each withdrawal account in the list to a row showing its type icon, holder name, account
 * number, a default marker and a delete action. Rows are recycled through a ViewHolder kept in the
 * view tag, so each bind must reset every field it uses. Clicks on the default marker and on
 * delete both go to the hosting context, together with the row position. That context must
 * implement AdapterViewClickListener and tell the two clicks apart by the clicked view.
 */
package com.zenvirix.jiubaihui.base.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.account.model.AccountManagerListModel;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;

import java.util.List;

/**
 * 取现账号
 */

public final class AccountManagerAdapter extends HHBaseAdapter<AccountManagerListModel> {

    /**
     * Taken from the constructor's context; it receives every row click.
     */
    private AdapterViewClickListener listener;
    /**
     * Fixed for the adapter's whole life; when true, every row's bottom bar with the default and
     * delete actions is hidden.
     */
    private boolean hideBottom;

    public AccountManagerAdapter(Context context, List<AccountManagerListModel> list, boolean hideBottom) {
        super(context, list);
        // The context must implement AdapterViewClickListener, or this cast throws
        // ClassCastException as soon as the adapter is built.
        listener = (AdapterViewClickListener) context;
        this.hideBottom = hideBottom;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.account_item_edit,
                    null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.img_item_account_edit_head);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_item_account_edit_name);
            holder.num = (TextView) convertView
                    .findViewById(R.id.tv_item_account_edit_num);
            holder.defaultView = (TextView) convertView
                    .findViewById(R.id.tv_item_account_edit_default);
            holder.deleteView = (TextView) convertView
                    .findViewById(R.id.tv_item_account_edit_del);
            holder.bottomLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_account_manager_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AccountManagerListModel model = getList().get(position);

        // Type codes "1", "2" and "3" select the Alipay, WeChat and bank-card icons; any other
        // code sets no icon.
        switch (model.getAccount_type()) {
            case "1":
                holder.icon.setImageResource(R.drawable.account_alipay);
                break;// 支付宝
            case "2":
                holder.icon.setImageResource(R.drawable.account_wechat);
                break;// 微信
            case "3":
                holder.icon.setImageResource(R.drawable.account_bank);
                break;//结算卡
            default:
                break;
        }
        holder.name.setText(model.getCard_master());
        holder.num.setText(model.getUser_account());
        // Only "1" marks the default account, which gets the checked icon, the main color and the
        // default label. Any other value gets the unchecked icon, gray text and the set-as-default
        // label.
        if ("1".equals(model.getIs_default())) {
            holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.base_check_yes, 0, 0, 0);
            holder.defaultView.setTextColor(getContext().getResources().getColor(
                    R.color.main_base_color));
            holder.defaultView.setText(R.string.account_default);
        } else {
            holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.base_check_no, 0, 0, 0);
            holder.defaultView.setTextColor(getContext().getResources().getColor(
                    R.color.gray_text));
            holder.defaultView.setText(R.string.set_account_default);
        }
        // 设置默认
        holder.defaultView.setOnClickListener(new ItemClickListener(position));
        // 删除
        holder.deleteView.setOnClickListener(new ItemClickListener(position));
        // No else branch is needed here, because hideBottom never changes and so every recycled
        // row was hidden the same way.
        if (this.hideBottom) {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Carries the position captured at bind time. A new one is made on every bind, so a recycled
     * row reports its current position and not an old one.
     */
    private final class ItemClickListener implements View.OnClickListener {
        private int position = 0;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // listener is null only when the adapter was built with a null context, since casting
            // null yields null.
            if (listener != null) {
                listener.adapterViewClick(position, view);
            }
        }
    }

    private final class ViewHolder {
        ImageView icon;
        TextView name,
                num,
                defaultView,
                deleteView;
        RelativeLayout bottomLayout;
    }

}
