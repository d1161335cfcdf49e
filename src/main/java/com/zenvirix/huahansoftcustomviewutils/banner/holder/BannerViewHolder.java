package com.zenvirix.huahansoftcustomviewutils.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Banner一页的ViewHolder: builds one page view and fills it with its data.
 *
 * @param <T> 每一页数据的类型 (the element type of the list given to BannerView.setPages)
 */
public interface BannerViewHolder<T> {

    /**
     * 创建这一页的View; called once, before {@link #onBind}.
     */
    View createView(Context context);

    /**
     * 绑定数据
     *
     * @param context  上下文
     * @param position 数据的索引
     * @param data     这一页的数据
     */
    void onBind(Context context, int position, T data);
}
