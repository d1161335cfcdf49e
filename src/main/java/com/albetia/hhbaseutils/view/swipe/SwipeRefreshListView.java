/*
 * Tracks a downward drag that starts with the list scrolled to its top and turns it into a pull
 * distance of half the finger travel. dispatchDraw paints a round spinner at that depth over the
 * list. State moves from tracking (the gesture began at the top) to pulling (past touch slop, with
 * the list's own handling cancelled) to refreshing (released past the trigger). stopLoading is the
 * only way out of refreshing. While refreshing, or with no listener set, every touch goes straight
 * to ListView.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * ListView with swipe-down refresh: pulling down at the top brings a round spinner in over the
 * list (no header view is added, so getHeaderViewsCount() counts only the owner's headers).
 * Release past the trigger distance to refresh; {@link #stopLoading()} hides the spinner.
 * The owner's OnScrollListener should pass firstVisibleItem to {@link #setFirstVisibleItem(int)}.
 */
public class SwipeRefreshListView extends ListView {

    /**
     * Finger travel per px of pull: a 300px drag moves the spinner 150px.
     */
    private static final float PULL_RATIO = 2f;

    private HHRefreshListView.OnRefreshListener refreshListener;
    private int firstVisibleItem = 0;
    private boolean tracking = false;
    private boolean pulling = false;
    private boolean refreshing = false;
    private float startY;
    /**
     * How far the spinner has come down, in px.
     */
    private float pullDistance = 0;
    private float rotation = 0;

    private int touchSlop;
    private int triggerDistance;
    private int maxDistance;
    private int radius;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public SwipeRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 2 the trigger is 128px, the cap 192px and the radius 36px.
        triggerDistance = (int) (64 * density);
        maxDistance = (int) (96 * density);
        radius = (int) (18 * density);
        circlePaint.setColor(Color.WHITE);
        borderPaint.setColor(0x33000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.hh_v_refresh_accent));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * density);
    }

    /**
     * 设置刷新监听; without one the list does not react to pulls.
     */
    public void setOnRefreshListener(HHRefreshListView.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 当前第一个可见的item, from the owner's OnScrollListener.onScroll.
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * 停止刷新: hides the spinner.
     */
    public void stopLoading() {
        refreshing = false;
        tracking = false;
        pulling = false;
        pullDistance = 0;
        invalidate();
    }

    private boolean isAtTop() {
        // Both the owner-reported index and the list's own must be 0. An empty list counts as at
        // the top; otherwise the first row must not be scrolled above the top padding.
        if (firstVisibleItem != 0 || getFirstVisiblePosition() != 0) {
            return false;
        }
        return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                // Whether a pull may start is decided at the down event. A gesture that starts
                // mid-list is picked up in ACTION_MOVE once the list reaches the top, and the pull
                // is then measured from there.
                tracking = isAtTop();
                startY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!tracking && isAtTop()) {
                    tracking = true;
                    startY = y;
                }
                if (tracking) {
                    float distance = y - startY;
                    if (!pulling && distance > touchSlop) {
                        pulling = true;
                        // Shifting the origin by the slop makes the pull start at zero: with a
                        // slop of 16, a 316px drag becomes 300px, which is a 150px pull.
                        startY += touchSlop;
                        distance -= touchSlop;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // A copy marked ACTION_CANCEL makes ListView drop its own scroll and press
                        // handling for this gesture before the pull takes over.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (pulling) {
                        // Clamped to 0..maxDistance. Dragging back above the origin hides the
                        // spinner but the gesture stays a pull, and consuming the move keeps the
                        // list from scrolling.
                        pullDistance = Math.max(0, Math.min(maxDistance, distance / PULL_RATIO));
                        invalidate();
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                tracking = false;
                pulling = false;
                if (wasPulling) {
                    // Only a finger lift can refresh; a cancel always collapses the spinner. With
                    // the numbers above, 150 >= 128 triggers.
                    if (pullDistance >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // refreshing is set before onRefresh runs, so a stopLoading called from
                        // inside onRefresh still ends with it cleared. Until then the spinner
                        // rests at the trigger depth.
                        refreshing = true;
                        pullDistance = triggerDistance;
                        invalidate();
                        refreshListener.onRefresh();
                    } else {
                        pullDistance = 0;
                        invalidate();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pullDistance <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The circle's bottom edge sits at pullDistance, so the circle slides in from above the
        // view: a 128px pull with a 36px radius puts its centre at 92.
        float cy = pullDistance - radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawCircle(cx, cy, radius, borderPaint);
        float inner = radius * 0.55f;
        arcRect.set(cx - inner, cy - inner, cx + inner, cy + inner);
        if (refreshing) {
            // Turns 8 degrees per frame. The loop keeps posting frames until stopLoading sets
            // pullDistance to 0, which ends it at the early return above.
            rotation = (rotation + 8) % 360;
            canvas.drawArc(arcRect, rotation, 270, false, arcPaint);
            postInvalidateOnAnimation();
        } else {
            // The arc grows with the pull and is full once a release would refresh.
            float progress = Math.min(1f, pullDistance / triggerDistance);
            // The arc starts at the top (-90) and swings to 90 as the sweep grows to 300 degrees:
            // halfway to the trigger, it starts at 0 and sweeps 150.
            canvas.drawArc(arcRect, -90 + progress * 180, 300 * progress, false, arcPaint);
        }
    }
}
