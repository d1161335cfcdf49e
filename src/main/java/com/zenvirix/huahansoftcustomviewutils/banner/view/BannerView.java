/*
 * Wraps a ViewPager whose adapter builds every page through a BannerHolderCreator and maps pager
 * positions back to data indexes by modulo, so a list of several pages appears endless. A row of
 * dots follows the selected data index through onPageSelected. Auto-play is one self-reposting
 * Runnable on a main-thread Handler. start and pause switch the playing flag, while touches and
 * detaching drop the pending post. Releasing a touch or reattaching reposts it, but only while
 * playing.
 */
package com.zenvirix.huahansoftcustomviewutils.banner.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.R;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a ViewPager of pages built by a {@link BannerHolderCreator}, with a row of indicator dots
 * at the bottom. With more than one page it loops endlessly and, after {@link #start()}, turns a
 * page every 3 seconds until {@link #pause()}; a finger on the banner holds it still.
 */
public class BannerView extends RelativeLayout {

    /**
     * 页面点击的监听
     */
    public interface BannerPageClickListener {
        /**
         * @param view     被点击的页面
         * @param position 数据的索引 (index into the list given to setPages)
         */
        void onPageClick(View view, int position);
    }

    /**
     * Delay in ms before each automatic turn; the full delay is also restarted after a touch is
     * released.
     */
    private static final long PLAY_DELAY = 3000;
    /**
     * With more than one page the pager holds this many copies of the pages, so it can go on
     * turning in both directions.
     */
    private static final int LOOP_COPIES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Bound to the main looper because playTask moves the ViewPager, which must happen on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as given, not copied; never null after setPages.
     */
    private List<?> pages = new ArrayList<>();
    private BannerHolderCreator holderCreator;
    private BannerPageClickListener pageClickListener;
    private int indicatorNormalRes = 0;
    private int indicatorSelectedRes = 0;
    private boolean indicatorVisible = true;
    /**
     * True between start() and pause().
     */
    private boolean playing = false;

    /**
     * Turns one page and reposts itself. When playing is false or there is at most one page, it
     * neither turns nor reposts, which ends the chain.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (playing && pages.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // Added before the indicator row, so the dots are drawn on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(10);
        addView(indicatorLayout, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and automatic turns, so the dots follow either.
                updateIndicators();
            }
        });
    }

    /**
     * 设置数据以及页面的创建者; shows the first page.
     *
     * @param pages   每一页的数据
     * @param creator 创建每一页的ViewHolder
     */
    public void setPages(List<?> pages, BannerHolderCreator creator) {
        this.pages = pages == null ? new ArrayList<>() : pages;
        this.holderCreator = creator;
        // A new adapter on each call makes the pager rebuild every page from the new list and
        // creator.
        viewPager.setAdapter(new BannerPagerAdapter());
        int size = this.pages.size();
        if (size > 1) {
            // Starts halfway through the copies so the user can also swipe backwards, aligned to
            // data index 0. With 3 pages the count is 3000 and the middle is 1500; 1500 % 3 is 0,
            // so item 1500 shows page 0.
            int middle = size * LOOP_COPIES / 2;
            viewPager.setCurrentItem(middle - middle % size, false);
        }
        buildIndicators();
    }

    /**
     * 设置指示器的图片
     *
     * @param normalRes   未选中的图片
     * @param selectedRes 选中的图片
     */
    public void setIndicatorRes(int normalRes, int selectedRes) {
        this.indicatorNormalRes = normalRes;
        this.indicatorSelectedRes = selectedRes;
        // A resource of 0 falls back to the default oval dot in updateIndicators.
        buildIndicators();
    }

    /**
     * 设置是否显示指示器 (it shows only when there is more than one page)
     */
    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        // The flag is kept so buildIndicators applies it again after later setPages calls.
        indicatorLayout.setVisibility(visible && pages.size() > 1 ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * 开始自动轮播; does nothing with fewer than two pages.
     */
    public void start() {
        playing = true;
        // Removing first keeps repeated start calls from stacking chains that would turn pages
        // faster than every 3 seconds.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, PLAY_DELAY);
    }

    /**
     * 暂停自动轮播
     */
    public void pause() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    /**
     * 当前页的数据索引
     */
    private int getDataIndex(int pagerPosition) {
        // Example: pager position 1501 with 3 pages is data index 1. The empty check avoids a
        // modulo by zero.
        return pages.isEmpty() ? 0 : pagerPosition % pages.size();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        int size = pages.size();
        // Adds one dot per page even for a single page; the row is hidden below when there are
        // fewer than two pages.
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
        updateIndicators();
        indicatorLayout.setVisibility(indicatorVisible && size > 1 ? VISIBLE : GONE);
    }

    private void updateIndicators() {
        int current = getDataIndex(viewPager.getCurrentItem());
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            boolean selected = i == current;
            int res = selected ? indicatorSelectedRes : indicatorNormalRes;
            // Each state is checked on its own, so setting only one resource still gives a default
            // dot for the other.
            if (res != 0) {
                dot.setImageResource(res);
            } else {
                // 默认的圆点
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(ContextCompat.getColor(getContext(),
                        selected ? R.color.hh_v_banner_dot_selected : R.color.hh_v_banner_dot_normal));
                drawable.setSize(dp(7), dp(7));
                dot.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down drops the pending turn but leaves playing set, so the banner stays
                // still while held.
                handler.removeCallbacks(playTask);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing) {
                    handler.removeCallbacks(playTask);
                    // Release restarts the full delay rather than resuming the old one.
                    handler.postDelayed(playTask, PLAY_DELAY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the pending post but not the playing flag, so playback resumes here
        // after reattaching.
        if (playing) {
            handler.removeCallbacks(playTask);
            handler.postDelayed(playTask, PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus 0.5, giving 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = pages.size();
            // A single page is not repeated, so it cannot be swiped; an empty list gives 0.
            return size > 1 ? size * LOOP_COPIES : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int dataIndex = getDataIndex(position);
            // Nothing is recycled: every instantiated position gets a new holder and view, so
            // setPages must have supplied the creator first. The holder is raw, so its data type
            // is not checked against the list's elements.
            BannerViewHolder holder = holderCreator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), dataIndex, pages.get(dataIndex));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        // Reports the data index captured when the page was built, not the pager
                        // position.
                        pageClickListener.onPageClick(v, dataIndex);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
