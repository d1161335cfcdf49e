/*
 * Binds shop member entries to list rows. Each row shows the member's head image, the nickname and
 * login name, and the invite time label followed by the registration time. Row views are cached in
 * a ViewHolder stored in the row tag.
 */
package com.zenvirix.jiubaihui.adapter.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.merchant.ShopVipListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 店铺会员listAdapter
 *
 */
public class ShopVipListAdapter extends HHBaseAdapter<ShopVipListModel> {
    public ShopVipListAdapter(Context context, List<ShopVipListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_shop_vip, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.img_item_vip);
            vh.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_vip_name);
            vh.timeTextView = (TextView) convertView.findViewById(R.id.tv_item_vip_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ShopVipListModel shopVipListModel = getList().get(position);
        // Unlike the ranking and brand rows, the head image goes through ImageLoader.loadImage
        // with the default_img drawable, not the circular loader.
        ImageLoader.loadImage(getContext(), R.drawable.default_img, shopVipListModel.getHead_img(), vh.imageView);
        // The nickname and login name share one view, separated by " | ".
        vh.nameTextView.setText(shopVipListModel.getNick_name() + " | " + shopVipListModel.getLogin_name());
        // The invite_time label is prefixed directly to the registration time with no separator
        // added.
        vh.timeTextView.setText(getContext().getString(R.string.invite_time) + shopVipListModel.getRegist_time());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView, timeTextView;
        ImageView imageView;
    }
}
