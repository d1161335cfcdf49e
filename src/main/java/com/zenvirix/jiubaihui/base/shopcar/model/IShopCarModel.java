/*
 * Declares the cart data operations: a synchronous accessor for a locally held list of cart
 * entries, plus four requests, keyed by user or cart-entry id, whose outcomes arrive through the
 * given HttpCallback.
 */
package com.zenvirix.jiubaihui.base.shopcar.model;

import com.zenvirix.jiubaihui.base.shopcar.ShopCarActivity;
import com.zenvirix.jiubaihui.base.shopcar.mvp.HttpCallback;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopCarBean;

import java.util.List;

/**
 * 购物车model接口
 */

public interface IShopCarModel {
    List<ShopCarBean> getShopCarList();

    void getShopCarJson(String userId, HttpCallback<ShopCarActivity> callBack);

    void collectShopCarGoods(String shopCarId, HttpCallback<ShopCarActivity> callBack);

    void deleteShopCarGoods(String shopCarId, HttpCallback<ShopCarActivity> callBack);

    void editShopCarInfo(String shopCarId, String buyNum, HttpCallback<ShopCarActivity> callBack);
}
