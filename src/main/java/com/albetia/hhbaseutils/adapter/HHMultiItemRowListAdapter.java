/*
 * Wraps an inner adapter so that a list view shows its items several to a row. The row count and
 * each row's cells come from the inner adapter's count. Each cell hosts the view that the inner
 * adapter's getView produces for the matching item index. An observer on the inner adapter passes
 * its changes on to this adapter's observers, and the overridden notifyDataSetChanged goes through
 * the inner adapter, so both stay in step.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 一行显示多个item的适配器: shows the items of an inner adapter in rows of {@code itemsPerRow}
 * cells of equal width. Taps and long presses on a cell report the inner item's index (not the row)
 * to the given listeners; empty cells of the last row are blank and not clickable. Data changes of
 * the inner adapter show here too, and {@link #notifyDataSetChanged()} notifies the inner adapter.
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {

    private final Context context;
    private final BaseAdapter innerAdapter;
    private final int itemsPerRow;
    private final int spacing;
    private final AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    /**
     * @param context           上下文
     * @param innerAdapter      提供每个item的适配器
     * @param itemsPerRow       每行的item数
     * @param spacing           一行中item之间的间距(px)
     * @param itemClickListener item点击的监听, position is the inner item's index (may be null)
     */
    public HHMultiItemRowListAdapter(Context context, BaseAdapter innerAdapter, int itemsPerRow, int spacing,
            AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.innerAdapter = innerAdapter;
        // Values below 1 become 1 so that getCount never divides by zero; passing 0 shows one item
        // per row.
        this.itemsPerRow = Math.max(1, itemsPerRow);
        this.spacing = spacing;
        this.itemClickListener = itemClickListener;
        innerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // BaseAdapter's own notify is called through super because this class's
                // notifyDataSetChanged forwards to the inner adapter, which would call this
                // observer again without end.
                HHMultiItemRowListAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                HHMultiItemRowListAdapter.super.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * item长按的监听, position is the inner item's index.
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Refreshes the inner adapter, which in turn refreshes these rows.
     */
    @Override
    public void notifyDataSetChanged() {
        innerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items at 3 per row give (7 + 2) / 3 = 3 rows, the last holding one item.
        return (innerAdapter.getCount() + itemsPerRow - 1) / itemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not an inner item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowLayout;
        // A recycled row is reused only when it has exactly itemsPerRow cells; otherwise a fresh
        // row is built.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == itemsPerRow) {
            rowLayout = (LinearLayout) convertView;
        } else {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < itemsPerRow; i++) {
                // Width 0 with weight 1 splits the row equally; spacing is the left margin of
                // every cell but the first, so a row of n cells has n - 1 gaps.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                if (i > 0) {
                    params.leftMargin = spacing;
                }
                rowLayout.addView(new FrameLayout(context), params);
            }
        }
        AdapterView<?> adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
        int itemCount = innerAdapter.getCount();
        for (int i = 0; i < itemsPerRow; i++) {
            FrameLayout cell = (FrameLayout) rowLayout.getChildAt(i);
            // Row 2 at 3 per row covers items 6, 7 and 8; with 7 items, the cells for 7 and 8 take
            // the blank branch.
            int itemIndex = position * itemsPerRow + i;
            if (itemIndex < itemCount) {
                bindCell(cell, itemIndex, rowLayout, adapterView);
            } else {
                // 最后一行的空位
                cell.removeAllViews();
                cell.setTag(null);
                cell.setOnClickListener(null);
                cell.setOnLongClickListener(null);
                cell.setClickable(false);
                cell.setLongClickable(false);
                // INVISIBLE rather than GONE, so the blank cell keeps its share of the width and
                // the filled cells stay the same size as in full rows.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return rowLayout;
    }

    private void bindCell(final FrameLayout cell, final int itemIndex, ViewGroup rowLayout,
            final AdapterView<?> adapterView) {
        cell.setVisibility(View.VISIBLE);
        // The previous item view is recycled only when the inner adapter says it is of the same type.
        int viewType = innerAdapter.getItemViewType(itemIndex);
        View oldItemView = null;
        // The tag holds the view type of the cell's current child, which is set after binding
        // below.
        if (cell.getChildCount() > 0 && cell.getTag() instanceof Integer && (Integer) cell.getTag() == viewType) {
            oldItemView = cell.getChildAt(0);
        }
        View itemView = innerAdapter.getView(itemIndex, oldItemView, rowLayout);
        if (itemView != oldItemView) {
            cell.removeAllViews();
            // A view can have only one parent, so an item view still attached elsewhere is
            // detached before it is added here.
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            cell.addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        cell.setTag(viewType);
        // New listeners are set on every bind because they capture this itemIndex; a recycled cell
        // would otherwise report its old item.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // adapterView is null when the row's parent is not an AdapterView, and the
                    // listener then receives null.
                    itemClickListener.onItemClick(adapterView, v, itemIndex, innerAdapter.getItemId(itemIndex));
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the long press goes unhandled.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(adapterView, v,
                        itemIndex, innerAdapter.getItemId(itemIndex));
            }
        });
        // setOnClickListener makes the cell clickable, so clicking is turned off again when there
        // is no item click listener.
        if (itemClickListener == null) {
            cell.setClickable(false);
        }
        // The long-click listener field is read at press time, but a cell bound while it was null
        // stays not long-clickable until it is bound again.
        if (itemLongClickListener == null) {
            cell.setLongClickable(false);
        }
    }
}
