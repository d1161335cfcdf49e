/*
 * Empty generic base for presenters, typed by an HHActivity subclass.
 */
package com.zenvirix.jiubaihui.base.shopcar.mvp;

import com.albetia.hhbaseutils.ui.HHActivity;

public abstract class BasePresenter<T extends HHActivity> {

}
