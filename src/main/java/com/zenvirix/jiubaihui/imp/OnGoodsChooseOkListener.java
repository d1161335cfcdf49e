package com.zenvirix.jiubaihui.imp;

public interface OnGoodsChooseOkListener {
	/**
	 * Gives the buy type (1 add to cart, 2 buy now) and number, plus two positions in the order
	 * firstPosition, then secondPosition.
	 */
	void onChooseOk(String buyType, int number, int firstPosition, int secondPosition);
}
