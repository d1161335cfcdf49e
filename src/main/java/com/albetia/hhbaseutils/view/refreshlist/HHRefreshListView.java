/*
 * ListView with a pull-down header that triggers a refresh callback. The header sits hidden above
 * the first row through a negative top padding. onTouchEvent tracks a downward drag that starts
 * at, or reaches, the top; it moves the header by a fraction of the drag and switches between the
 * pull, release and refreshing states. updateHeader turns the state and visible height into
 * padding, arrow and text. The owner must call onRefreshComplete after onRefresh, because while
 * REFRESHING every touch goes straight to the list.
 */
package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ListView
 * <p>
 * The pull header is the list's first header view (not selectable), so it is counted by
 * getHeaderViewsCount(): a row's data index is its position minus getHeaderViewsCount().
 * The owner's OnScrollListener should pass firstVisibleItem to {@link #setFirstVisibleItem(int)};
 * a pull only starts while the list shows its top.
 */
public class HHRefreshListView extends ListView {

    /**
     * 下拉刷新的监听
     */
    public interface OnRefreshListener {
        /**
         * The user pulled the header far enough and released it. Call
         * {@link HHRefreshListView#onRefreshComplete()} when the new data is shown.
         */
        void onRefresh();
    }

    /**
     * Header states: DONE is hidden, PULL and RELEASE follow a drag shorter than, or at least as
     * long as, the header, and REFRESHING keeps the header fully shown until onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    /**
     * The header moves by the finger distance divided by this ratio.
     */
    private static final float PULL_RATIO = 2.5f;

    private OnRefreshListener refreshListener;
    private LinearLayout headerView;
    private TextView arrowView;
    private ProgressBar progressBar;
    private TextView tipView;
    private TextView timeView;
    /**
     * Height in px of the header's content row; dragging the header this far arms the refresh.
     */
    private int headerHeight;
    /**
     * Minimum drag distance before a gesture becomes a pull, so small vertical jitter still
     * scrolls or taps normally.
     */
    private int touchSlop;

    private int state = STATE_DONE;
    /**
     * Reported by the owner; together with getFirstVisiblePosition it decides whether a pull may
     * start.
     */
    private int firstVisibleItem = 0;
    /**
     * True from the moment a gesture that started at the top is being followed.
     */
    private boolean recording = false;
    /**
     * True once the current gesture moves the header, so the gesture no longer scrolls or clicks the
     * list.
     */
    private boolean pulling = false;
    /**
     * Y that the pull is measured from; it is moved when recording starts mid-gesture and shifted
     * by the slop when pulling begins.
     */
    private float startY;

    public HHRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public HHRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HHRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp, e.g. 180 px at density 3.
        headerHeight = dp(60);
        int textColor = ContextCompat.getColor(context, R.color.hh_v_refresh_text);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // The content row has the fixed header height, and the outer header's top padding slides
        // it in and out of view.
        headerView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        FrameLayout iconLayout = new FrameLayout(context);
        content.addView(iconLayout, new LinearLayout.LayoutParams(dp(32), dp(32)));
        arrowView = new TextView(context);
        arrowView.setText("↓");
        arrowView.setGravity(Gravity.CENTER);
        arrowView.setTextColor(textColor);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        iconLayout.addView(arrowView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        iconLayout.addView(progressBar, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        content.addView(textLayout, textParams);
        tipView = new TextView(context);
        tipView.setTextColor(textColor);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLayout.addView(tipView);
        timeView = new TextView(context);
        timeView.setTextColor(textColor);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        timeView.setVisibility(View.GONE);
        textLayout.addView(timeView);

        // Added as a non-selectable header, so tapping it does not count as an item click.
        addHeaderView(headerView, null, false);
        // Starts hidden: a visible height of 0 gives a top padding of minus the header height.
        updateHeader(0);
    }

    /**
     * 设置下拉刷新的监听; without one the list does not react to pulls.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 当前第一个可见的item, from the owner's OnScrollListener.onScroll.
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * 刷新完成: hides the header and notes the update time.
     */
    public void onRefreshComplete() {
        // The update time is recorded only when a refresh was actually running; at other times
        // this call just hides the header.
        if (state == STATE_REFRESHING) {
            timeView.setText(getContext().getString(R.string.hh_v_last_update,
                    new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date())));
            timeView.setVisibility(View.VISIBLE);
        }
        state = STATE_DONE;
        recording = false;
        pulling = false;
        updateHeader(0);
    }

    /**
     * 重置下拉状态: drops a pull in progress and hides the header unless a refresh is running.
     */
    public void resetState() {
        recording = false;
        pulling = false;
        // A running refresh keeps its header until onRefreshComplete.
        if (state != STATE_REFRESHING) {
            state = STATE_DONE;
            updateHeader(0);
        }
    }

    private boolean isAtTop() {
        // Both the owner's reported index and the list's own first position must be 0.
        return firstVisibleItem == 0 && getFirstVisiblePosition() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener, or while refreshing, the list behaves as a plain ListView.
        if (refreshListener == null || state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                // A gesture is followed from its start only if it begins with the list at its top.
                recording = isAtTop();
                startY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!recording && isAtTop()) {
                    // The gesture started lower in the list and has reached the top now.
                    recording = true;
                    // Measuring from here keeps the header from jumping by the distance already
                    // scrolled.
                    startY = y;
                }
                if (recording) {
                    float distance = y - startY;
                    // Once the drag passes the slop, startY moves down by the slop so the header
                    // grows from 0 instead of jumping: with a slop of 16, a finger 116 px below
                    // the start gives distance 100 and a 40 px header.
                    if (!pulling && distance > touchSlop) {
                        pulling = true;
                        startY += touchSlop;
                        distance -= touchSlop;
                        // The list has already seen DOWN and MOVE, so a synthetic cancel ends its
                        // own scroll or pressed row before the header takes over.
                        cancelListTouch(ev);
                    }
                    if (pulling) {
                        // Dragging back above the start clamps to 0, which hides the header but
                        // keeps the gesture a pull, so the list does not scroll. With a 180 px
                        // headerHeight, RELEASE_TO_REFRESH needs 450 px of drag past the slop.
                        int offset = Math.max(0, (int) (distance / PULL_RATIO));
                        state = offset >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                        updateHeader(offset);
                        // Consuming the event keeps the list from scrolling under the header.
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                recording = false;
                pulling = false;
                if (wasPulling) {
                    // Only a real release in the armed state refreshes; a cancel or a short pull
                    // hides the header again.
                    if (state == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        state = STATE_REFRESHING;
                        // The state is REFRESHING and the header fully shown before onRefresh
                        // runs, so the callback already sees the refresh in progress.
                        updateHeader(headerHeight);
                        refreshListener.onRefresh();
                    } else {
                        state = STATE_DONE;
                        updateHeader(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Ends the list's own handling of the gesture (scrolling, pressed row, click) once it becomes a
     * pull.
     */
    private void cancelListTouch(MotionEvent ev) {
        // A copy is changed to CANCEL so the original event stays untouched, and the copy is
        // recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * @param visibleHeight how much of the header shows, in px
     */
    private void updateHeader(int visibleHeight) {
        // The top padding is the visible height minus the header height. At density 3, 0 gives
        // -180 px (hidden) and 180 gives 0 (fully shown). Larger values add space above the
        // content as the drag continues.
        headerView.setPadding(0, visibleHeight - headerHeight, 0, 0);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setText("↑");
                tipView.setText(R.string.hh_v_release_to_refresh);
                break;

            case STATE_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
                tipView.setText(R.string.hh_v_refreshing);
                break;

            default:
                progressBar.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setText("↓");
                tipView.setText(R.string.hh_v_pull_to_refresh);
                break;
        }
    }

    private int dp(float value) {
        // Converts dp to px, rounding to the nearest pixel: 60 dp at density 2.75 gives 165 + 0.5,
        // which is 165 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
