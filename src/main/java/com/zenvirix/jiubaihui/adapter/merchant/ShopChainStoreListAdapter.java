/*
 * Binds chain store entries to list rows, showing the logo, name, and labelled phone, serial and
 * monthly turnover. The child store count line appears only when type is 0. Labels come from
 * string resources and are joined to the model values by plain concatenation. Row views are cached
 * in a ViewHolder kept in the row tag and reused on each bind.
 */
package com.zenvirix.jiubaihui.adapter.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.merchant.ShopChainStoreListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 连锁店铺列表Adapter
 *
 */
public class ShopChainStoreListAdapter extends HHBaseAdapter<ShopChainStoreListModel> {
    /**
     * Starts at 0, which shows the child store count; any other value hides it. getView reads it
     * on each bind, so a change only affects rows bound afterwards.
     */
    private int type;
    public ShopChainStoreListAdapter(Context context, List<ShopChainStoreListModel> list) {
        super(context, list);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_chain_store, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.img_item_chain_store);
            vh.childNumTextView = (TextView) convertView.findViewById(R.id.tv_item_chain_store_child_num);
            vh.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_chain_store_name);
            vh.nickTextView = (TextView) convertView.findViewById(R.id.tv_item_chain_store_nick);
            vh.numTextView = (TextView) convertView.findViewById(R.id.tv_item_chain_store_num);
            vh.priceTextView = (TextView) convertView.findViewById(R.id.tv_item_chain_store_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ShopChainStoreListModel storeListModel = getList().get(position);
        ImageLoader.loadImage(getContext(), R.drawable.default_img, storeListModel.getMerchant_logo(), vh.imageView);
        vh.nameTextView.setText(storeListModel.getMerchant_name());
        // The label and value are joined with no separator, so any spacing has to come from the
        // string resource itself.
        vh.nickTextView.setText(getContext().getString(R.string.shoper) + storeListModel.getMerchant_tel());
        vh.numTextView.setText(getContext().getString(R.string.shop_num) + storeListModel.getMerchant_sn());
        // Unlike the two lines above, a colon is inserted between the month_sales label and the
        // turnover value.
        vh.priceTextView.setText(getContext().getString(R.string.month_sales) + ":" + storeListModel.getTurnover());
        // Visibility is set in both branches because a recycled row may carry the state from a row
        // bound under the other branch.
        if (type == 0) {
            // The merchant count is substituted into the chain_store_num format pattern.
            vh.childNumTextView.setText(String.format(getContext().getString(R.string.chain_store_num), storeListModel.getMerchant_num()));
            vh.childNumTextView.setVisibility(View.VISIBLE);
        } else {
            vh.childNumTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView, nickTextView, numTextView, childNumTextView, priceTextView;
        ImageView imageView;
    }
}
