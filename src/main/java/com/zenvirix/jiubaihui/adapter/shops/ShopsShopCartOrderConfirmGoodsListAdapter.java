/*
 * Binds the goods lines of an order-confirmation list. Each row shows the goods image, name, up to
 * two specification lines, the sell price, the market price with a strike-through and the
 * quantity. Views are cached in a ViewHolder on the row's tag, and every field is rewritten on
 * each bind so recycled rows carry nothing over.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

public class ShopsShopCartOrderConfirmGoodsListAdapter extends HHBaseAdapter<ShopsOrderGoodsInfoModel> {

    public ShopsShopCartOrderConfirmGoodsListAdapter(Context context, List<ShopsOrderGoodsInfoModel> list) {
        super(context, list);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.shops_item_shops_order_goods_list, null);
            holder.goodsImgImageView = (ImageView) view.findViewById(R.id.iv_goods_order_goods_img);
            holder.goodsNameTextView = (TextView) view.findViewById(R.id.tv_goods_order_goods_name);
            holder.firstSpecificationTextView = (TextView) view.findViewById(R.id.tv_goods_order_first_specification);
            holder.secondSpecificationTextView = (TextView) view.findViewById(R.id.tv_goods_order_second_specification);
            holder.sellPriceTextView = (TextView) view.findViewById(R.id.tv_goods_order_goods_sell_price);
            holder.originalPriceTextView = (TextView) view.findViewById(R.id.tv_goods_order_goods_original_price);
            holder.buyNumTextView = (TextView) view.findViewById(R.id.tv_goods_order_buy_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShopsOrderGoodsInfoModel model = getList().get(i);


        //商品图片
        ImageLoader.loadImage(getContext(), R.drawable.default_img, model.getGoods_photo(), holder.goodsImgImageView);
        //商品名称
        holder.goodsNameTextView.setText(model.getGoods_name());
        //第一个规格
        if (!TextUtils.isEmpty(model.getFirst_specification_name()) && !TextUtils.isEmpty(model.getFirst_specification_value_name())) {
            holder.firstSpecificationTextView.setText(model.getFirst_specification_name() + "：" + model.getFirst_specification_value_name());
        } else {
            holder.firstSpecificationTextView.setText("");
        }
        //第二个规格
        if (!TextUtils.isEmpty(model.getSecond_specification_name()) && !TextUtils.isEmpty(model.getSecond_specification_value_name())) {
            holder.secondSpecificationTextView.setText(model.getSecond_specification_name() + "：" + model.getSecond_specification_value_name());
        } else {
            holder.secondSpecificationTextView.setText("");
        }
        //商品实际价格
        holder.sellPriceTextView.setText(getContext().getString(R.string.rmb) + model.getGoods_price());
        //商品原价
        holder.originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceTextView.setText(getContext().getString(R.string.rmb) + model.getMarket_price());
        //购买数量
        holder.buyNumTextView.setText("×" + model.getBuy_num());
        return view;
    }


    private class ViewHolder {
        ImageView goodsImgImageView;
        TextView goodsNameTextView;
        TextView firstSpecificationTextView;
        TextView secondSpecificationTextView;
        TextView sellPriceTextView;
        TextView originalPriceTextView;
        TextView buyNumTextView;
    }


}
