/*
 * Generic one-method callback that hands back a single untyped Object result.
 */
package com.zenvirix.jiubaihui.imp;

public interface BaseCallBack {
    /**
     * 回调方法
     */
    void callBack(Object object);
}
