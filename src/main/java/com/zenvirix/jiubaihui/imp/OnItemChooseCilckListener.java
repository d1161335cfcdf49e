/*
 * Reports a chosen filter item's position, id and name with its FilterTextViewAdapter.
 */
package com.zenvirix.jiubaihui.imp;

import com.zenvirix.jiubaihui.adapter.FilterTextViewAdapter;

public interface OnItemChooseCilckListener {
    void onItemChooseClick(int position, String id, String name, FilterTextViewAdapter adapter);
}
