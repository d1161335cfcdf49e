/*
 * Binds goods entries inside a shop's detail screen to list rows. Each row shows an image, the
 * name, a struck-through market price, the member price with its unit, and a profit line. Taps on
 * each row's obtained and share icons are forwarded with the row position to one listener set
 * through setListener. Row views are cached in a ViewHolder stored in the row tag, and the click
 * handlers are replaced on every bind.
 */
package com.zenvirix.jiubaihui.adapter.merchant;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 店铺详情里面的商品列表
 *
 */
public class ShopDetailGoodsListAdapter extends HHBaseAdapter<MainGoodsListModel> {

    /**
     * Optional; while it is null, icon taps are ignored.
     */
    private AdapterViewClickListener listener;

    /**
     * Holds the position captured when the row was bound, so the callback reports the item
     * currently shown in that row.
     */
    private class MyClickListener implements View.OnClickListener {

        int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterViewClick(position, v);
            }
        }
    }

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    public ShopDetailGoodsListAdapter(Context context, List<MainGoodsListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_shop_detail_goods_list, null);
            vh.headImageView = (ImageView) convertView.findViewById(R.id.img_item_goods_list_head);
            vh.obtainedImageView = (ImageView) convertView.findViewById(R.id.img_item_goods_list_obtained);
            vh.shareImageView = (ImageView) convertView.findViewById(R.id.img_item_goods_list_share);
            vh.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_goods_list_name);
            vh.newTextView = (TextView) convertView.findViewById(R.id.tv_item_goods_list_new);
            vh.oldTextView = (TextView) convertView.findViewById(R.id.tv_item_goods_list_old);
            vh.profitTextView = (TextView) convertView.findViewById(R.id.tv_item_goods_list_profit);
            vh.priceUnitTextView = (TextView) convertView.findViewById(R.id.tv_item_goods_list_price_unit);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MainGoodsListModel goodsListModel = getList().get(position);
        ImageLoader.loadImage(getContext(), R.drawable.default_img, goodsListModel.getGoods_img(), vh.headImageView);
        vh.nameTextView.setText(goodsListModel.getGoods_name());
        // The market price is substituted into the price format resource, while the member price
        // below is shown as given.
        String oldPrice = String.format(getContext().getString(R.string.price), goodsListModel.getMarket_price());
        vh.oldTextView.setText(oldPrice);
        // The strike-through bit is OR-ed into the existing paint flags so other flags survive;
        // repeating it on each bind has no extra effect, since the bit is already set.
        vh.oldTextView.getPaint().setFlags(vh.oldTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线;
        vh.newTextView.setText(goodsListModel.getMember_price());
        // The profit_hint label, the amount and the unit are concatenated with no separator
        // between them.
        vh.profitTextView.setText(getContext().getString(R.string.profit_hint) + goodsListModel.getProfit_amount() + goodsListModel.getProfit_unit());
        // Both icons get handlers with the same position; the listener distinguishes them by the
        // View passed in.
        vh.obtainedImageView.setOnClickListener(new MyClickListener(position));
        vh.shareImageView.setOnClickListener(new MyClickListener(position));
        vh.priceUnitTextView.setText(goodsListModel.getPrice_unit());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView, newTextView, oldTextView, profitTextView, priceUnitTextView;
        ImageView headImageView, obtainedImageView, shareImageView;
    }
}
