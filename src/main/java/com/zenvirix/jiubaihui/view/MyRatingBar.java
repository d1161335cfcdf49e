/*
 * Draws five star ImageViews in a horizontal row and shows a 0–5 score on them, rounded to the
 * nearest half star. The score lives in the star field. setStar clamps it and repaints through
 * showStar. Each star's click handler, active only after setEditable(true), sets the score to that
 * star's number and then tells the rating listener. setStarSize replaces the 16 dp size the
 * constructor gives each star.
 */
package com.zenvirix.jiubaihui.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.jiubaihui.R;

/**
 * 星级评分控件：5颗星，显示时支持半星；可设为可点击，点击第n颗星评分为n
 */
public class MyRatingBar extends LinearLayout {

    /** 评分变化监听 */
    public interface OnRatingChangeListener {
        void onRatingChange(float star);
    }

    private static final int STAR_COUNT = 5;
    /**
     * The score is kept unrounded and only the drawing rounds it, so getStar returns the value
     * exactly as set after clamping.
     */
    private float star = 0f;
    private boolean editable = false;
    private OnRatingChangeListener ratingChangeListener;
    private final ImageView[] starViews = new ImageView[STAR_COUNT];

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(16);
        int padding = dp(2);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = padding;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The loop index is copied into a final local so each anonymous click listener
            // captures its own star position.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editable) {
                        setStar(index + 1);
                        if (ratingChangeListener != null) {
                            // The listener gets the stored value after setStar, so tapping the
                            // fourth star reports 4.0.
                            ratingChangeListener.onRatingChange(star);
                        }
                    }
                }
            });
            // setOnClickListener makes a view clickable, so this turns clickability off again
            // until setEditable(true) switches it on.
            imageView.setClickable(false);
            starViews[i] = imageView;
            addView(imageView);
        }
        showStar();
    }

    /**
     * 设置星级，范围 0-5，按半星取整显示
     */
    public void setStar(float star) {
        // Out-of-range input is clamped; -1 becomes 0 and 7.5 becomes 5.
        if (star < 0f) {
            star = 0f;
        } else if (star > STAR_COUNT) {
            star = STAR_COUNT;
        }
        this.star = star;
        showStar();
    }

    public float getStar() {
        return star;
    }

    /**
     * 设置是否可以点击评分
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        for (ImageView imageView : starViews) {
            imageView.setClickable(editable);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    /**
     * 设置每颗星的大小（像素）
     */
    public void setStarSize(int sizePx) {
        // Each star's existing LinearLayout params are reused, so the right margin set in the
        // constructor stays while width and height change.
        for (ImageView imageView : starViews) {
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            params.width = sizePx;
            params.height = sizePx;
            imageView.setLayoutParams(params);
        }
    }

    private void showStar() {
        // 四舍五入到半星
        float rounded = Math.round(star * 2f) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i (counting from 0) is full when the rounded score reaches i+1 and half when it
            // reaches i+0.5. For 3.3, which rounds to 3.5, stars 0–2 are full, star 3 is half and
            // star 4 is empty.
            if (rounded >= i + 1) {
                starViews[i].setImageResource(R.drawable.rating_star_full);
            } else if (rounded >= i + 0.5f) {
                starViews[i].setImageDrawable(halfStar());
            } else {
                starViews[i].setImageResource(R.drawable.rating_star_empty);
            }
        }
    }

    /**
     * A fresh drawable is built on every call: the empty star sits under a copy of the full star
     * clipped from the left. Level 5000 of ClipDrawable's 0–10000 range keeps the left half
     * visible.
     */
    private Drawable halfStar() {
        Drawable empty = ContextCompat.getDrawable(getContext(), R.drawable.rating_star_empty);
        ClipDrawable half = new ClipDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rating_star_full),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        half.setLevel(5000);
        return new LayerDrawable(new Drawable[]{empty, half});
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
