/*
 * Horizontally scrolling tab strip for a ViewPager that draws its own underline, indicator and
 * dividers. setViewPager registers a page listener and builds one TextView tab per page. The
 * listener's callbacks update currentPosition, currentPositionOffset and selectedPosition, scroll
 * the strip so the current tab stays in view, and invalidate so that onDraw moves the indicator.
 * Style setters change a field and then redraw or restyle the existing tabs, so they work before
 * or after a pager is bound.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

/**
 * ViewPager的标签栏: one text tab per page (titles from the adapter's getPageTitle), an indicator
 * line under the current tab that follows the swipe, a full-width underline and dividers between
 * tabs. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab TextViews in page order, so a tab's index equals its page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    /**
     * Titles set with {@link #setTabTitle(int, String)}; they replace the adapter's titles.
     */
    private final SparseArray<String> titles = new SparseArray<>();

    private ViewPager pager;
    private int tabCount;
    /**
     * Page at the left edge of the current swipe; currentPositionOffset is its fraction, from 0 up
     * to but not including 1, towards the next page. Both fields drive only the indicator and the
     * scroll position.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Page last reported as selected; only this tab gets selectedTextColor.
     */
    private int selectedPosition = 0;
    /**
     * Last value passed to scrollTo, so repeated scroll callbacks with the same target skip the
     * scroll.
     */
    private int lastScrollX = 0;

    private int indicatorColor;
    private int underlineColor;
    private int dividerColor;
    private int textColor;
    private int selectedTextColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int scrollOffset;
    private int textSize;
    private boolean shouldExpand = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // which the equal weights of setShouldExpand rely on.
        setFillViewport(true);
        // Needed so that onDraw is called for this container and the lines get drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorColor = ContextCompat.getColor(context, R.color.hh_v_tab_indicator);
        underlineColor = ContextCompat.getColor(context, R.color.hh_v_tab_underline);
        // The divider colour and the selected-text colour default to the underline colour and the
        // normal text colour until their setters are called.
        dividerColor = underlineColor;
        textColor = ContextCompat.getColor(context, R.color.hh_v_tab_text);
        selectedTextColor = textColor;
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(20);
        scrollOffset = dp(52);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());

        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * 绑定ViewPager: builds the tabs from its adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from a previously bound pager so that it no longer moves this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        // Starts both the indicator and the text highlight on the pager's current page.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    private void notifyDataSetChanged() {
        // Rebuilds from scratch: old tabs are dropped, titles set with setTabTitle take priority
        // over the adapter's, and a null page title is shown as an empty string.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            String title = titles.get(i);
            if (title == null) {
                CharSequence pageTitle = adapter.getPageTitle(i);
                title = pageTitle == null ? "" : pageTitle.toString();
            }
            addTextTab(i, title);
        }
        updateTabStyles();
        // Scrolling needs the tabs' measured left edges, so it waits for the next layout pass; the
        // listener removes itself so it runs only once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // Each tab captures its own index, so a tap selects that page and the strip then follows
        // through the page listener.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        // With shouldExpand, tabs get zero width and weight 1, so they share the width equally
        // with no padding; otherwise they wrap their text with tabPadding on each side.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (shouldExpand) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
                tab.setPadding(0, 0, 0, 0);
            } else {
                tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
                tab.setPadding(tabPadding, 0, tabPadding, 0);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Does nothing before tabs exist, or when the position has no tab, e.g. while the adapter
        // is changing.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // The target is the tab's left edge plus the in-swipe pixel offset. Except for the first
        // tab at rest, scrollOffset is subtracted so the previous tab stays partly visible: a left
        // edge of 400 px, offset 0 and a scrollOffset of 104 px (52 dp at density 2) give
        // scrollTo(296).
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();

        // 整条底线
        rectPaint.setColor(underlineColor);
        // Drawn across the whole container width, which can exceed the visible strip; the canvas
        // is in content coordinates, so the line scrolls with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 当前标签下的指示线, moving towards the next tab while the pager is being swiped
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        // The tab above is picked with currentPosition capped at the last tab, so a stale position
        // after the tabs shrink still finds an existing tab.
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While a swipe is between pages, both edges are interpolated linearly towards the next
        // tab: offset 0.25, current tab 0–200 and next tab 200–360 give 50–240.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // Drawn after the underline so that the indicator covers it.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // 标签间的分割线
        dividerPaint.setColor(dividerColor);
        // One divider after every tab except the last, at its right edge, inset by dividerPadding
        // at the top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Relays ViewPager callbacks into the strip's position fields, its scrolling and its repaint.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The pixel offset is the swipe fraction times the current tab's width, so the
                // strip scrolls in step with the pager.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip snaps to the current page without any in-swipe
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // onPageSelected can arrive while a swipe is still moving; currentPosition then keeps
            // following onPageScrolled, so the indicator does not jump ahead.
            if (currentPositionOffset == 0f) {
                currentPosition = position;
            }
            // Restyles all tabs so that only the newly selected tab uses selectedTextColor.
            updateTabStyles();
            invalidate();
        }
    }

    /**
     * 修改指定标签的标题 (kept when the tabs are rebuilt).
     *
     * @param position 标签的位置
     * @param title    新的标题
     */
    public void setTabTitle(int position, String title) {
        // The title is kept even when no tab exists yet at that position, and it is reapplied
        // whenever the tabs are rebuilt.
        titles.put(position, title);
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            ((TextView) tabsContainer.getChildAt(position)).setText(title);
        }
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /**
     * @param indicatorLineHeightPx 指示线的高度(px)
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /**
     * @param underlineHeightPx 底线的高度(px), 0 hides it
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * @param dividerColor 分割线的颜色值 (a color, not a resource id)
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        textColor = ContextCompat.getColor(getContext(), resId);
        // Restyles the existing tabs right away; tabs built later read the field as well.
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    /**
     * @param shouldExpand true: the tabs share the strip's width equally
     */
    public void setShouldExpand(boolean shouldExpand) {
        // shouldExpand changes every tab's layout parameters, so the strip is laid out again.
        this.shouldExpand = shouldExpand;
        updateTabStyles();
        requestLayout();
    }

    private int dp(float value) {
        // Converts dp to px, rounding to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5,
        // which is 8 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
