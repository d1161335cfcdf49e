/*
 * Draws a 270-degree arc in the accent colour and turns it 6 degrees per animation frame for as
 * long as the view is shown. onDraw both paints the arc and schedules the next frame, so the spin
 * keeps itself going. onVisibilityChanged restarts that loop when the view becomes visible again,
 * and onMeasure gives the view a 24dp default size.
 */
package com.albetia.hhbaseutils.view.spinnerload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.albetia.hhbaseutils.R;

/**
 * 加载中的转圈: a rotating arc that turns while the view is shown.
 */
public class SpinnerLoader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle = 0;

    public SpinnerLoader(Context context) {
        super(context);
        init(context);
    }

    public SpinnerLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.hh_v_refresh_accent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 3dp converted to px; onDraw reads it back to keep the whole stroke
        // inside the view.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24dp rounded to whole pixels; resolveSize lets an exact or smaller size from the parent
        // win.
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // The stroke is centred on the arc's path, so subtracting its width keeps half a stroke
        // inside each edge: at density 2 with no padding, 48 - 6 gives 42.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        // Returning here also skips scheduling the next frame, so a view with no room to draw
        // stops spinning.
        if (size <= 0) {
            return;
        }
        // Centres the square in the padded area: with the numbers above, (48 - 42) / 2 gives left
        // = 3.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        canvas.drawArc(rect, angle, 270, false, paint);
        if (isShown()) {
            // 继续转动 while shown; drawing stops by itself once the view is hidden.
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
