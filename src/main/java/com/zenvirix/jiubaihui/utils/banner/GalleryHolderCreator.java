/*
 * Supplies the page view for a goods gallery banner. createView makes a full-size, center-cropped
 * ImageView and stores it. onBind loads into that stored view the first non-empty address among
 * the item's big, source and thumbnail images.
 */
package com.zenvirix.jiubaihui.utils.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsGalleryListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

/**
 * 商品详情图集的页面：显示大图，没有大图时用原图或缩略图
 */
public class GalleryHolderCreator implements BannerViewHolder<ShopsGoodsGalleryListModel> {

    /**
     * Filled by createView; onBind draws into the view most recently created by this instance, so
     * the two must be called in that order.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, ShopsGoodsGalleryListModel data) {
        // Stays null when data is null or all three addresses are empty. ImageLoader then shows
        // default_img instead of starting a load.
        String url = null;
        if (data != null) {
            url = data.getBig_img();
            if (TextUtils.isEmpty(url)) {
                url = data.getSource_img();
            }
            if (TextUtils.isEmpty(url)) {
                url = data.getThumb_img();
            }
        }
        ImageLoader.loadImage(context, R.drawable.default_img, url, imageView);
    }
}
