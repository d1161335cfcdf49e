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
     * showTotals takes the count and the amount as strings, while the model's
     * HttpCallback.onSuccess is handed the raw response string.
     */
    void showShopCarList(List<ShopCarBean> list);//显示列表

    void showTotals(String[] totals);//显示数量和金额

    void showMessage(String msg);//显示提示信息

    void showNothingChosen();//提示先选择商品

    void hideLoading();//隐藏进度条

    void showEditMode(int state);//切换编辑状态

    void showLoading(@StringRes int resId);//显示进度条

    void showCheckAll(int state);//显示全选状态

    void refresh();//刷新view

    void setLoadState(HHLoadState hhLoadState);//设置加载状态
}
