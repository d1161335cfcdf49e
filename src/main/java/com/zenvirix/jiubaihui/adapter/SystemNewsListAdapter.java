/*
 * Binds system notices to rows built from item_system_msg through a view holder, so reused rows
 * skip the view lookups. Each row loads the notice's type image as a circle, with a default
 * circular drawable, and fills in title, time and content; an unread marker is shown for each
 * notice not marked read.
 */
package com.zenvirix.jiubaihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.SystemNewsModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 系统消息(公告)
 */

public class SystemNewsListAdapter extends HHBaseAdapter<SystemNewsModel> {
    /**
     * 构造方法
     *
     * @param context 环境
     * @param list    集合
     */
    public SystemNewsListAdapter(Context context, List<SystemNewsModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_system_msg, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_system_news);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_item_system_news_title);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_item_system_news_time);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.tv_item_system_news_content);
            holder.isReadTextView = (TextView) convertView.findViewById(R.id.tv_item_system_news_is_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, the marker's visibility included, so a reused row
        // never keeps the previous notice's values.
        SystemNewsModel model = getList().get(position);
        ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_img_circle, model.getType_img(), holder.imageView);
        holder.titleTextView.setText(model.getTitle());
        holder.timeTextView.setText(model.getAdd_time());
        holder.contentTextView.setText(model.getContent());
        // Only is_read equal to "1" hides the marker; "0", null or any other value shows it, and
        // "1".equals needs no null check.
        if ("1".equals(model.getIs_read())) {
            holder.isReadTextView.setVisibility(View.GONE);
        } else {
            holder.isReadTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView timeTextView;
        TextView contentTextView;
        TextView isReadTextView;
    }
}
