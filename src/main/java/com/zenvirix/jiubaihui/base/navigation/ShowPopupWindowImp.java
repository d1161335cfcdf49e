package com.zenvirix.jiubaihui.base.navigation;

/**
 * 显示PopupWindow实现接口
 *
 */
public interface ShowPopupWindowImp {
	/**
	 * 标题
	 * @return
	 */
	String getName();
	/**
	 * id
	 * @return
	 */
	String getId();
}
