/*
 * Draws 27 index labels ('#' and then A to Z) in equal-height cells and turns touches into letter
 * callbacks. onTouchEvent maps the finger's y to a cell, tints the background while the view is
 * pressed, and calls the listener only when the cell changes. onDraw renders the touched letter in
 * fake bold, and releasing clears both the highlight and the stored index.
 */
package com.albetia.hhbaseutils.view.letterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.albetia.hhbaseutils.R;

/**
 * 字母索引条: a vertical column of letters ("#" and A-Z). Touching or sliding over it reports the
 * letter under the finger to the {@link OnLetterTouchListener}, once per change of letter.
 */
public class HHLetterListView extends View {

    /**
     * 字母触摸监听
     */
    public interface OnLetterTouchListener {
        /**
         * @param letter the letter now under the finger
         */
        void onLetterTouch(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener letterTouchListener;
    /**
     * Index of the letter under the finger, or -1 when the view is not touched; it both suppresses
     * repeat callbacks and picks the bold letter.
     */
    private int touchedIndex = -1;
    private int pressedBackground;

    public HHLetterListView(Context context) {
        super(context);
        init(context);
    }

    public HHLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HHLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.hh_v_letter_text));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        pressedBackground = ContextCompat.getColor(context, R.color.hh_v_letter_pressed_bg);
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.letterTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height, e.g. 540 px / 27 = 20 px.
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // fm.top is negative, so this centres the glyph box in its cell: with a 20 px cell,
            // top -14 and bottom 4, the baseline is 20·i + 15.
            float baseline = cellHeight * i + (cellHeight - fm.bottom - fm.top) / 2f;
            paint.setFakeBoldText(i == touchedIndex);
            canvas.drawText(LETTERS[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cell is the finger's fraction of the height times 27: y 300 of 540 gives 15, which
        // is "O". The clamp keeps slides above or below the view on the first or last letter.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(pressedBackground);
                // Only a change of cell notifies the listener, so moving within one letter fires
                // once.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (letterTouchListener != null) {
                        letterTouchListener.onLetterTouch(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the MOVE and UP events coming to this view.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Reset so that touching the same letter again reports it again.
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
