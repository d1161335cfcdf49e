package com.zenvirix.jiubaihui.imp;

/**
 * 显示到textView上的接口
 */
public interface FilterCondition {
    /**
     *获取显示的条件名称
     */
    String getName();

    /**
     *id
     */
    String getId();

    /**
     * 是否被选中
     */
    String isChoose();
}
