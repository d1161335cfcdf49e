/*
 * Carries out the cart requests by starting a new background thread per call. That thread sends a
 * string map to a shopcart endpoint through BaseDataManager.requestData and waits for the text
 * response. The response is then posted to the main looper, where a JSON code of 100 routes the
 * raw string to callBack.onSuccess and any other outcome routes it to callBack.onFailure. Callers
 * therefore receive results on the UI thread, in whatever order the requests finish.
 */
package com.zenvirix.jiubaihui.base.shopcar.model.impl;

import android.os.Handler;
import android.os.Looper;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.shopcar.ShopCarActivity;
import com.zenvirix.jiubaihui.base.shopcar.mvp.HttpCallback;
import com.zenvirix.jiubaihui.base.shopcar.model.IShopCarModel;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopCarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarModelImpl implements IShopCarModel {

    /**
     * getShopCarList returns this same instance, so callers share it and can change it.
     */
    @Ignore
    private List<ShopCarBean> list = new ArrayList<>();

    @Override
    public List<ShopCarBean> getShopCarList() {
        return list;
    }

    @Override
    public void getShopCarJson(final String user_id, final HttpCallback<ShopCarActivity> callBack) {
        //加载数据
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A fresh thread per call keeps the blocking request off the main thread; nothing limits
        // how many of these threads run at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> map = new HashMap<>();
                map.put("user_id", user_id);
                // Blocks this worker thread until the endpoint answers; result holds the response
                // text as returned.
                final String result = BaseDataManager.requestData("shopcart/shopcartlist", map);
                // Posting through the main-looper handler runs the callback on the UI thread,
                // where it can touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a top-level code of exactly 100 counts as success; for example, a
                        // response with code 101 goes to onFailure with the same raw text.
                        if (JsonUtils.getJsonInt(result, "code") == 100) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void collectShopCarGoods(final String shopCarId, final HttpCallback<ShopCarActivity> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> map = new HashMap<>();
                // The key ends in _str, while editShopCarInfo uses shop_cart_id; shopCarId is
                // passed through unchanged, in whatever form the caller built it.
                map.put("shop_cart_id_str", shopCarId);
                final String result = BaseDataManager.requestData("shopcart/collectshopcartgoodsinfo", map);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (JsonUtils.getJsonInt(result, "code") == 100) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void deleteShopCarGoods(final String shopCarId, final HttpCallback<ShopCarActivity> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> map = new HashMap<>();
                map.put("shop_cart_id_str", shopCarId);
                final String result = BaseDataManager.requestData("shopcart/delshopcartinfo", map);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (JsonUtils.getJsonInt(result, "code") == 100) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void editShopCarInfo(final String shopCarId, final String buyNum, final HttpCallback<ShopCarActivity> callBack) {
        //编辑信息
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> map = new HashMap<>();
                // Unlike collect and delete, this sends the singular shop_cart_id key together
                // with the new quantity as text.
                map.put("shop_cart_id", shopCarId);
                map.put("buy_num", buyNum);
                final String result = BaseDataManager.requestData("shopcart/editshopcartinfo", map);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (JsonUtils.getJsonInt(result, "code") == 100) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }
}
