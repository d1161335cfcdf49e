/*
 * Reports a tapped row's position and its current check value.
 */
package com.zenvirix.jiubaihui.base.shopcar.presenter;

public interface OnItemCheckListener {

	void onItemChecked(int position, String isChecked);

}
