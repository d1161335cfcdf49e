/*
 * Backs the photo grid of a comment form. Each path in the list becomes a square thumbnail loaded
 * with Glide, and a last entry equal to "add" is drawn as the add-photo button instead. The
 * thumbnail size is worked out from the screen width on every getView call. Delete taps are passed
 * to the OnCommentListener with the row position; the listener's owner is left to change the list
 * and refresh the grid.
 */
package com.zenvirix.jiubaihui.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.OnCommentListener;

import java.util.List;

/**
 * 评论添加图片适配器
 */
public class ShopsCommentGalleryAdapter extends BaseAdapter {
    /**
     * Receives delete taps; it is called with no null check, so it must be set.
     */
    private OnCommentListener listener;
    /**
     * Photo paths, optionally ending with the "add" marker; a null list gives a count of zero
     * cells.
     */
    private List<String> list;
    private Context context;

    // 初始化数据
    public ShopsCommentGalleryAdapter(Context context, List<String> list, OnCommentListener listener) {
        super();
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断是否有复用的view
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.common_gallery_item_add, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avtivity_add_photo);
            holder.delImageView = (ImageView) convertView.findViewById(R.id.iv_avtivity_delete_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Four equal cells fit across the screen after 60dp of spacing. On a 1080px screen where
        // dip2px(60) gives 180px, each side is (1080 - 180) / 4 = 225px, and Glide is asked for an
        // image of that size.
        int imageWidth = (ScreenUtils.getScreenWidth(context)
                - DensityUtils.dip2px(context, 60)) / 4;
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        holder.imageView.setLayoutParams(layoutparams);

        // 判断显示多出的gridview是否是添加按钮
        if (position == list.size() - 1 && "add".equals(list.get(list.size() - 1))) {
            // A recycled cell may still have a photo loading; it is cancelled so it cannot
            // replace the add icon.
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.base_gallery_add);
            holder.delImageView.setVisibility(View.GONE);
        } else {
            // Any cell other than a trailing "add" marker loads its path, showing the default
            // image while loading and on failure, and shows the delete icon.
            Glide.with(context).load(list.get(position))
                    .placeholder(R.drawable.default_img)
                    .override(imageWidth, imageWidth).error(R.drawable.default_img)
                    .into(holder.imageView);
            holder.delImageView.setImageResource(R.drawable.base_delete_gray);
            holder.delImageView.setVisibility(View.VISIBLE);
        }

        // A new listener is made on every bind so a reused cell reports its current position, not
        // the one it was first built for.
        holder.delImageView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView delImageView;
    }

    /**
     * Forwards a tap to onItemDelClick only when the clicked view has the delete icon's id; other
     * ids are ignored.
     */
    private class MyClickListener implements View.OnClickListener {
        int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_avtivity_delete_photo:
                    listener.onItemDelClick(posi);
                    break;
                default:
                    break;
            }
        }
    }
}
