/*
 * Turns a tap on a home-page banner page into navigation. onPageClick looks up the ad at the
 * tapped position in the list given at construction. The list is held by reference, so later
 * changes to it are seen here. It parses the ad's advert_type with parseType and starts the
 * matching activity through the stored context. Positions outside the list, null entries and types
 * that parse to anything other than 1 to 6 do nothing.
 */
package com.zenvirix.jiubaihui.utils.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.jiubaihui.model.BaseAdModel;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.main.OpenVipUrlActivity;
import com.zenvirix.jiubaihui.ui.merchant.IsApplyMerchantActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsSpecialGoodsInfoActivity;

import java.util.List;

/**
 * 首页广告轮播的点击：按广告类型跳转
 * 1、2 网页，3 商品详情，4 精品，5 VIP购卡专区，6 申请商家；其他类型（包括占位的空广告）不处理
 */
public class BannerPageClickListener implements BannerView.BannerPageClickListener {

    private final Context context;
    private final List<BaseAdModel> adList;

    public BannerPageClickListener(Context context, List<BaseAdModel> adList) {
        this.context = context;
        this.adList = adList;
    }

    @Override
    public void onPageClick(View view, int position) {
        // A null list or an out-of-range position is ignored rather than clamped, since the tap
        // cannot be tied to an ad.
        if (adList == null || position < 0 || position >= adList.size()) {
            return;
        }
        BaseAdModel adModel = adList.get(position);
        if (adModel == null) {
            return;
        }
        switch (parseType(adModel.getAdvert_type())) {
            case 1:
            case 2:
                // A null title becomes "" so the truncation below never throws. For example, a
                // 14-character title is cut to its first 10 characters before being passed as the
                // page title.
                String title = adModel.getAdvert_title();
                if (title == null) {
                    title = "";
                }
                // 网页标题最多取广告标题的前10个字
                title = title.length() > 10 ? title.substring(0, 10) : title;
                Intent adIntent = new Intent(context, WebViewHelperActivity.class);
                adIntent.putExtra("title", title);
                adIntent.putExtra("url", adModel.getLink_url());
                context.startActivity(adIntent);
                break;
            case 3:
                // 外链商品
                Intent goodsIntent = new Intent(context, ShopsGoodsInfoActivity.class);
                goodsIntent.putExtra("goods_id", adModel.getKey_id());
                // Only type 3 passes extras (goods_id and order_source); types 4 to 6 open their
                // pages with a bare intent.
                goodsIntent.putExtra("order_source", "1");
                context.startActivity(goodsIntent);
                break;
            case 4:
                // 外链精品
                context.startActivity(new Intent(context, ShopsSpecialGoodsInfoActivity.class));
                break;
            case 5:
                // Vip会员购卡专区
                context.startActivity(new Intent(context, OpenVipUrlActivity.class));
                break;
            case 6:
                // 申请商家
                context.startActivity(new Intent(context, IsApplyMerchantActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Surrounding spaces are trimmed before parsing, so " 3 " gives 3. Null, empty or non-numeric
     * input such as "3a" gives 0, which no case handles, so such ads fall through to default and
     * nothing opens.
     */
    private static int parseType(String advertType) {
        if (TextUtils.isEmpty(advertType)) {
            return 0;
        }
        try {
            return Integer.parseInt(advertType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
