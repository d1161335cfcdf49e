/*
 * Supplies the page view for an image banner whose data items are image addresses. createView
 * builds a full-size, center-cropped ImageView and keeps it in a field. onBind loads the address
 * into that view through ImageLoader: as a circle with the round placeholder when the shape is
 * CIRCLE, otherwise with the 5:2 placeholder.
 */
package com.zenvirix.jiubaihui.utils.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

/**
 * 广告轮播的页面：一张铺满的图片，按指定形状（矩形或圆形）显示
 */
public class BannerShapeTransformer implements BannerViewHolder<String> {

    private final ImageLoader.ImageShape shape;
    /**
     * Set by createView, so createView must run before onBind. Each instance draws into the one
     * view it last created.
     */
    private ImageView imageView;

    public BannerShapeTransformer(ImageLoader.ImageShape shape) {
        // A null shape falls back to RECTANGLE, so onBind always sees one of the two enum values.
        this.shape = shape == null ? ImageLoader.ImageShape.RECTANGLE : shape;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        if (shape == ImageLoader.ImageShape.CIRCLE) {
            ImageLoader.loadCircleImage(context, R.drawable.default_img_circle, data, imageView);
        } else {
            ImageLoader.loadImage(context, R.drawable.default_img_5_2, data, imageView);
        }
    }
}
