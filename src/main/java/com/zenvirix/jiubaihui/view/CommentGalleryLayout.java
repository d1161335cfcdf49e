/*
 * Lays out comment images as a vertical stack of horizontal rows, three equal squares per row,
 * each opening ImageBrowerActivity at its own index when tapped. setImages rebuilds all children
 * on every call. It normalizes the items into one browse list, estimates a cell size from
 * maxWidth, fills the rows, loads thumbnails through ImageLoader and pads the last row with blank
 * cells. columnSpacing is read only by setImages, so setColumnSpacing affects later calls but not
 * images already shown.
 */
package com.zenvirix.jiubaihui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.ImageBrowerActivity;
import com.zenvirix.jiubaihui.model.shops.ShopsGalleryModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片：每行3张正方形小图，点击打开图片浏览
 */
public class CommentGalleryLayout extends LinearLayout {

    private static final int COLUMN_COUNT = 3;
    /** 图片之间的间距（像素） */
    private int columnSpacing;

    public CommentGalleryLayout(Context context) {
        this(context, null);
    }

    public CommentGalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Defaults to 5dp converted with this display's density; setColumnSpacing replaces it.
        columnSpacing = dp(5);
    }

    /**
     * 设置图片间距
     *
     * @param spacingDp 间距（dp）
     */
    public void setColumnSpacing(float spacingDp) {
        columnSpacing = dp(spacingDp);
    }

    /**
     * 显示图片
     *
     * @param images   图片列表，元素为 HHSmallBigImageImp（如 ShopsGalleryModel）或图片地址字符串
     * @param maxWidth 可用的最大宽度（像素），控件实际更窄时以实际宽度为准
     */
    public void setImages(List<?> images, int maxWidth) {
        // Old rows are removed first, so a null or empty list leaves the layout empty.
        removeAllViews();
        if (images == null || images.size() == 0) {
            return;
        }
        final ArrayList<HHSmallBigImageImp> browseList = new ArrayList<>();
        // Null items are skipped. Any other item that is not an HHSmallBigImageImp becomes a
        // ShopsGalleryModel whose three addresses are all its toString, so the browser receives
        // one list type for both kinds of input. For example, ["a.jpg", null] yields a single
        // entry.
        for (Object item : images) {
            if (item instanceof HHSmallBigImageImp) {
                browseList.add((HHSmallBigImageImp) item);
            } else if (item != null) {
                ShopsGalleryModel model = new ShopsGalleryModel();
                model.setThumb_img(item.toString());
                model.setBig_img(item.toString());
                model.setSource_img(item.toString());
                browseList.add(model);
            }
        }
        // 按最大宽度估算每张图的边长，布局时由正方形控件按实际宽度修正
        int usable = maxWidth - getPaddingLeft() - getPaddingRight() - columnSpacing * (COLUMN_COUNT - 1);
        // Example: maxWidth 1080 px, no padding and 15 px spacing give usable 1080 - 30 = 1050 and
        // itemSize 350. The floor of 1 keeps the height positive when maxWidth is smaller than the
        // padding and gaps.
        int itemSize = Math.max(usable / COLUMN_COUNT, 1);
        LinearLayout row = null;
        for (int i = 0; i < browseList.size(); i++) {
            if (i % COLUMN_COUNT == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = columnSpacing;
                }
                addView(row, rowParams);
            }
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the row equally. Every cell except the last in a row
            // gets a right margin, so gaps appear only between cells.
            LayoutParams params = new LayoutParams(0, itemSize, 1f);
            if (i % COLUMN_COUNT != COLUMN_COUNT - 1) {
                params.rightMargin = columnSpacing;
            }
            row.addView(imageView, params);
            HHSmallBigImageImp image = browseList.get(i);
            // An empty thumbnail falls back to getDefaultImage for the small image.
            String url = image.getThumbImage();
            if (url == null || url.length() == 0) {
                url = image.getDefaultImage();
            }
            ImageLoader.loadImage(getContext(), R.drawable.default_img, url, imageView);
            // The anonymous listener needs a final copy of i; it fixes the index each cell opens
            // the browser at.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
                    intent.putExtra("flag_image_list", browseList);
                    intent.putExtra("flag_image_length", browseList.size());
                    intent.putExtra("flag_image_position", position);
                    getContext().startActivity(intent);
                }
            });
        }
        // 最后一行不足3张时补空位，保持每张图大小一致
        int rest = browseList.size() % COLUMN_COUNT;
        // For example, 4 images give rest 1, so two blank views with weight 1 are added, the first
        // with a right margin. This keeps the lone image at one third of the row, and a blank
        // height of 1 never makes the row taller than the images.
        if (rest != 0 && row != null) {
            for (int i = rest; i < COLUMN_COUNT; i++) {
                View empty = new View(getContext());
                LayoutParams params = new LayoutParams(0, 1, 1f);
                if (i != COLUMN_COUNT - 1) {
                    params.rightMargin = columnSpacing;
                }
                row.addView(empty, params);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 3 gives 15.5, truncated to 15.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 高度等于宽度的图片控件
     */
    private static final class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed for both dimensions, so the measured height equals the
            // measured width and the itemSize height from the layout params is overridden.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
