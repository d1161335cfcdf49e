/*
 * Opens ImageBrowerActivity when a goods gallery page is tapped. It passes the whole gallery list,
 * its size and the tapped index as extras, so the browser can page through every image starting
 * from the one tapped.
 */
package com.zenvirix.jiubaihui.utils.banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.base.ImageBrowerActivity;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsGalleryListModel;

import java.util.ArrayList;

/**
 * 商品图集的点击：打开图片浏览页，从点击的那张开始
 */
public class GalleryPageClickListener implements BannerView.BannerPageClickListener {

    private final Context context;
    private final ArrayList<ShopsGoodsGalleryListModel> galleryList;

    public GalleryPageClickListener(Context context, ArrayList<ShopsGoodsGalleryListModel> galleryList) {
        this.context = context;
        this.galleryList = galleryList;
    }

    @Override
    public void onPageClick(View view, int position) {
        // With nothing to show, the browser is not opened at all.
        if (galleryList == null || galleryList.size() == 0) {
            return;
        }
        // Unlike the ad banner listener, an out-of-range position is clamped to the first image
        // instead of being ignored. For example, position 5 on a 3-image list opens at index 0.
        if (position < 0 || position >= galleryList.size()) {
            position = 0;
        }
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        intent.putExtra("flag_image_list", galleryList);
        intent.putExtra("flag_image_length", galleryList.size());
        intent.putExtra("flag_image_position", position);
        context.startActivity(intent);
    }
}
