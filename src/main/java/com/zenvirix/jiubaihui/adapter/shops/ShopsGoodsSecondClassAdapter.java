/*
 * Shows second-level goods categories as cells with a thumbnail and a class name. Each thumbnail
 * is a square whose side comes from the screen width, and the image loads from the web thumbnail
 * URL with a default placeholder.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsSecondClassListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

public class ShopsGoodsSecondClassAdapter extends HHBaseAdapter<ShopsGoodsSecondClassListModel> {

    public ShopsGoodsSecondClassAdapter(Context context, List<ShopsGoodsSecondClassListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.shops_item_goods_third_class, null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_class_image);
            holder.nameTextView = (TextView) view.findViewById(R.id.tv_class_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopsGoodsSecondClassListModel model = getList().get(i);
        // The side length is the screen width minus 140dp, split three ways with integer division.
        // On a 1080px screen at 3x density, 140dp is 420px, so each side is (1080 - 420) / 3 =
        // 220px.
        int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 140)) / 3;
        // New square layout params are created and applied on every bind, including on recycled
        // rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        holder.imageView.setLayoutParams(params);

        ImageLoader.loadImage(getContext(), R.drawable.default_img, model.getWeb_thumb_img(), holder.imageView);
        holder.nameTextView.setText(model.getClass_name());
        return view;
    }


    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }


}
