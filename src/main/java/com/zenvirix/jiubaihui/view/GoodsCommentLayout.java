/*
 * Builds one goods item's review block from the view_goods_comment layout, restores any earlier
 * score, text and picture list, and then wires the rating bar, text box and picture grid so that
 * every edit goes straight to the OnCommentListener. The view keeps no review state of its own.
 * The same imageList object is handed to the grid adapter and read by the grid's click handler.
 */
package com.zenvirix.jiubaihui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.ShopsCommentGalleryAdapter;
import com.zenvirix.jiubaihui.imp.OnCommentListener;
import com.zenvirix.jiubaihui.model.user.order.ShopsGoodsCommentModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一件商品的评价：商品信息、星级评分、评价内容、评价图片
 * 输入的内容都通过 OnCommentListener 交给页面保存
 */
public class GoodsCommentLayout extends LinearLayout {

    /**
     * @param context      上下文
     * @param goodsModel   要评价的商品
     * @param commentModel 已经填写过的评价，没有时为null（默认5星、无内容、只有添加按钮）
     * @param listener     评分、内容、图片操作的回调
     */
    public GoodsCommentLayout(Context context, ShopsOrderGoodsInfoModel goodsModel,
                              ShopsGoodsCommentModel commentModel, final OnCommentListener listener) {
        super(context);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_goods_comment, this);
        ImageView goodsImage = (ImageView) findViewById(R.id.img_goods_comment_goods);
        TextView goodsName = (TextView) findViewById(R.id.tv_goods_comment_goods_name);
        MyRatingBar ratingBar = (MyRatingBar) findViewById(R.id.rb_goods_comment_score);
        EditText contentEdit = (EditText) findViewById(R.id.et_goods_comment_content);
        HHAtMostGridView galleryGrid = (HHAtMostGridView) findViewById(R.id.gv_goods_comment_gallery);

        ImageLoader.loadImage(context, R.drawable.default_img, goodsModel.getGoods_photo(), goodsImage);
        goodsName.setText(goodsModel.getGoods_name());

        float score = 5f;
        String content = "";
        final List<String> imageList;
        if (commentModel != null) {
            // A blank or non-numeric saved score falls back to 5 through parseScore, so "4.5"
            // restores four and a half stars while "" shows five.
            score = parseScore(commentModel.getScore());
            content = commentModel.getContent() == null ? "" : commentModel.getContent();
            // A saved review reuses its own image list. When that list is null, a new empty list
            // is used, which holds no "add" entry, so no grid cell passes the click check below.
            imageList = commentModel.getImg_list() == null ? new ArrayList<String>() : commentModel.getImg_list();
        } else {
            imageList = new ArrayList<String>();
            // The single "add" entry makes the grid start with one cell at position 0, which is
            // both the last position and "add", so tapping it reaches onGridItemClick.
            imageList.add("add");
        }

        // setStarSize takes pixels, so 24 dp is converted first; at density 2.0 that gives 48 px
        // per star.
        ratingBar.setStarSize(dp(24));
        ratingBar.setStar(score);
        // Without this, MyRatingBar ignores star taps and never calls the rating listener.
        ratingBar.setEditable(true);
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float star) {
                // The score goes out as text, so a tap on the third star reports "3.0".
                listener.setScore(String.valueOf(star));
            }
        });

        // 先填内容再加监听，避免恢复内容时重复回调
        contentEdit.setText(content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is reported on every edit, not just the change, so the
                // listener always holds the full latest content.
                listener.explain(s.toString());
            }
        });

        galleryGrid.setAdapter(new ShopsCommentGalleryAdapter(context, imageList, listener));
        // Only a tap on the last cell that holds "add" is forwarded. With ["a.jpg", "add"], a tap
        // at position 1 calls onGridItemClick and a tap at position 0 does nothing.
        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有最后的“添加”格子会打开选图
                if (position == imageList.size() - 1 && "add".equals(imageList.get(position))) {
                    listener.onGridItemClick(position, view);
                }
            }
        });
    }

    /**
     * Returns 5 for null, empty or unparsable text, so "abc" gives 5.0 and "3" gives 3.0. Numbers
     * outside 0–5 pass through unchanged and are clamped later by MyRatingBar.setStar.
     */
    private static float parseScore(String score) {
        if (TextUtils.isEmpty(score)) {
            return 5f;
        }
        try {
            return Float.parseFloat(score);
        } catch (NumberFormatException e) {
            return 5f;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 24 dp at density 1.5 gives
     * 36.5, which becomes 36.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
