/*
 * The banner calls this factory for a fresh holder each time it builds a page view.
 */
package com.zenvirix.huahansoftcustomviewutils.banner.holder;

/**
 * 创建Banner每一页的ViewHolder; called once for every page view the banner builds.
 */
public interface BannerHolderCreator {

    BannerViewHolder createViewHolder();
}
