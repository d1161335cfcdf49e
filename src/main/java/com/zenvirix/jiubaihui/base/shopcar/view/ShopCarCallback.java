package com.zenvirix.jiubaihui.base.shopcar.view;

import android.support.annotation.StringRes;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopCarBean;

import java.util.List;

/**
 * 购物车界面交互者回调context
 */

public interface ShopCarCallback {
    /**
     * onSuccess here takes an array of strings, while the model's HttpCallback.onSuccess is handed
     * the raw response string.
     */
    void showShopCarList(List<ShopCarBean> list);//显示列表

    void onSuccess(String[] data);//处理数据

    void onFailure(String msg);//请求错误

    void showLoading();//显示进度条

    void hideLoading();//隐藏进度条

    void showEmptyView(int showEmptyView);//显示空页面提示

    void showToast(@StringRes int resId);//显示吐丝

    void showCount(int count);//显示计数

    void refresh();//刷新view

    void setLoadState(HHLoadState hhLoadState);//设置加载状态
}
