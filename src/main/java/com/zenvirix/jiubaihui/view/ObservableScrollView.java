/*
 * Forwards each change of a ScrollView's scroll position to a single listener, which gets only the
 * new vertical offset.
 */
package com.zenvirix.jiubaihui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置的 ScrollView
 */
public class ObservableScrollView extends ScrollView {

    /** 滚动监听，scroll 为当前纵向滚动距离 */
    public interface ScrollViewListener {
        void onScrollChanged(int scroll);
    }

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling still works and only the notification is skipped. The
        // horizontal and old positions are dropped, so a move from 120 to 180 reports 180.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(t);
        }
    }
}
