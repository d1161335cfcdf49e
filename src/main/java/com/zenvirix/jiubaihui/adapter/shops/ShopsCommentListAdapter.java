/*
 * Binds each shop comment to a list row. On first use a row is inflated and its child views are
 * cached in a ViewHolder stored as the view's tag; recycled rows reuse that holder. Each bind
 * fills in the nickname, time and text, draws the score as stars and loads a circular avatar. It
 * shows the image gallery only when the comment has at least one image.
 */
package com.zenvirix.jiubaihui.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ScreenUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.shops.ShopsCommentListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.view.CommentGalleryLayout;
import com.zenvirix.jiubaihui.view.MyRatingBar;

import java.util.List;

public class ShopsCommentListAdapter extends HHBaseAdapter<ShopsCommentListModel> {
    public ShopsCommentListAdapter(Context context, List<ShopsCommentListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a new row is inflated, so any recycled view passed
        // in must be one this method built, or its tag cast fails.
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.shops_item_comment_list, null);
            holder.headImageView = (ImageView) view.findViewById(R.id.img_item_comment_list_head);
            holder.nickTextView = (TextView) view.findViewById(R.id.tv_item_comment_list_nick);
            holder.timeTextView = (TextView) view.findViewById(R.id.tv_item_comment_list_time);
            holder.contentTextView = (TextView) view.findViewById(R.id.tv_item_comment_list_content);
            holder.ratingBar = (MyRatingBar) view.findViewById(R.id.rb_item_comment_list_score);
            holder.galleryLinearLayout = (CommentGalleryLayout) view.findViewById(R.id.ll_item_comment_list_gallery);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopsCommentListModel model = getList().get(i);

        //昵称
        holder.nickTextView.setText(model.getNick_name());
        //时间
        holder.timeTextView.setText(model.getAdd_time());
        //评论内容
        holder.contentTextView.setText(model.getComment());
        // The score string is parsed with 0f as the fallback, and any negative result is raised to
        // 0, so "4.5" gives 4.5 stars and "-2" gives 0.
        float rating = NumberUtils.stringToFloat(model.getScore(), 0f);
        if (rating<=0f){
            rating=0f;
        }
        holder.ratingBar.setStar(rating);


        //头像
        ImageLoader.loadCircleImage(getContext(), R.drawable.default_head_circle, model.getHead_img(), holder.headImageView);

        //图片
        if (model.getComment_img_list() != null && model.getComment_img_list().size()>0) {
            holder.galleryLinearLayout.setVisibility(View.VISIBLE);
            holder.galleryLinearLayout.setColumnSpacing(10f);
            // The full screen width is handed to the gallery on every bind, together with the 10f
            // column spacing set just above.
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            holder.galleryLinearLayout.setImages(model.getComment_img_list(), screenWidth);
        }else {
            holder.galleryLinearLayout.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nickTextView;
        TextView timeTextView;
        TextView contentTextView;
        MyRatingBar ratingBar;
        CommentGalleryLayout galleryLinearLayout;
    }

}
