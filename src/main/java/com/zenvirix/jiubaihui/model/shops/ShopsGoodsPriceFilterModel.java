/*
 * Exposes one price range through FilterCondition by returning its own id, name and is_choose;
 * isChoose and getIs_choose read the same field, so setIs_choose changes what the filter side
 * sees.
 */
package com.zenvirix.jiubaihui.model.shops;

import com.zenvirix.jiubaihui.imp.FilterCondition;

import java.io.Serializable;

/**
 * A price range of the goods-list filter, built locally from the goods_price_filter array (id = index, "0" = all).
 */
public class ShopsGoodsPriceFilterModel implements FilterCondition, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** "1" chosen, otherwise not. */
    private String is_choose;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }

    /**
     * Same value as getIs_choose; null until setIs_choose runs.
     */
    @Override
    public String isChoose() {
        return is_choose;
    }
}
