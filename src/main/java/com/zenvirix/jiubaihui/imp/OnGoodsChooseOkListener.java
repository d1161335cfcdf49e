package com.zenvirix.jiubaihui.imp;

public interface OnGoodsChooseOkListener {
	/**
	 * Gives the chosen preview path and number, plus two positions in the order firstPosition,
	 * then secondPosition.
	 */
	void onChooseOk(String previewPath, int number, int firstPosition, int secondPosition);
}
