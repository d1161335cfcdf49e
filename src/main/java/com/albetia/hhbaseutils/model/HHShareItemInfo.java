/*
 * Immutable share-panel entry whose compareTo uses order alone. Sorting a list therefore puts the
 * entries in ascending order, and two entries with equal order compare as equal even when their
 * ids differ.
 */
package com.albetia.hhbaseutils.model;

/**
 * One target in a share panel: icon, name, position (order) and the id its click reports
 * (0 WeChat chat, 1 WeChat moments, 2 QQ / QZone, 3 Sina; app-defined ids such as 100 for saving).
 */
public class HHShareItemInfo implements Comparable<HHShareItemInfo> {

    private final int iconRes;
    private final int nameRes;
    private final int order;
    private final int id;

    public HHShareItemInfo(int iconRes, int nameRes, int order, int id) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.order = order;
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getOrder() {
        return order;
    }

    public int getId() {
        return id;
    }

    @Override
    public int compareTo(HHShareItemInfo other) {
        // Integer.compare avoids the overflow that order - other.order could reach with extreme
        // values.
        return Integer.compare(order, other.order);
    }
}
