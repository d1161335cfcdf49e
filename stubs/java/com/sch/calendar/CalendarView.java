// Stand-in for the calendar library's CalendarView (com.sch.calendar), written from its one
// caller (the sign-in calendar): a month grid with a title (‹ yyyy年M月 ›), week names and six
// weeks of day cells made and bound by a VagueAdapter. The arrows, a fling (setCanFling) or a long
// sideways drag (setCanDrag) change the month and tell the OnMonthChangedListener. Days of the
// neighbouring months fill the first and last week when setShowOverflowDate(true). The library's
// month/week scaling is not provided; setScaleEnable only records the choice.
package com.sch.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sch.calendar.adapter.VagueAdapter;
import com.sch.calendar.entity.CalendarMonth;
import com.sch.calendar.listener.OnMonthChangedListener;
import com.zenvirix.jiubaihui.R;

import java.util.Calendar;

public class CalendarView extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int WEEKS = 6;

    private final TextView titleView;
    private final LinearLayout gridLayout;
    private final GestureDetector gestureDetector;

    private VagueAdapter<?> adapter;
    private OnMonthChangedListener monthChangedListener;
    private boolean canDrag = true;
    private boolean canFling = true;
    private boolean scaleEnable = true;
    private boolean showOverflowDate = true;
    private int year;
    private int month;
    private float downX;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        TextView previous = headerText(context, "‹");
        titleView = headerText(context, "");
        TextView next = headerText(context, "›");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(previous, new LayoutParams(dp(48), dp(40)));
        header.addView(titleView, new LayoutParams(0, dp(40), 1));
        header.addView(next, new LayoutParams(dp(48), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            TextView week = new TextView(context);
            week.setText(name);
            week.setGravity(Gravity.CENTER);
            week.setTextColor(Color.parseColor("#999999"));
            week.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekRow.addView(week, new LayoutParams(0, dp(32), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gridLayout = new LinearLayout(context);
        gridLayout.setOrientation(VERTICAL);
        addView(gridLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!canFling || e1 == null || Math.abs(velocityX) < Math.abs(velocityY) * 1.5f
                        || Math.abs(velocityX) < dp(300)) {
                    return false;
                }
                changeMonth(velocityX < 0 ? 1 : -1);
                downX = Float.NaN;
                return true;
            }
        });
        showMonth();
    }

    private TextView headerText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        showMonth();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    public void setVagueAdapter(VagueAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setObserver(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(new Runnable() {
                @Override
                public void run() {
                    showMonth();
                }
            });
        }
        showMonth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (canDrag && !Float.isNaN(downX) && Math.abs(event.getX() - downX) > getWidth() / 4f) {
                    changeMonth(event.getX() < downX ? 1 : -1);
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled || super.onTouchEvent(event);
    }

    private void changeMonth(int delta) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, delta);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        showMonth();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(new CalendarMonth(year, month));
        }
    }

    /** Rebuilds the title and the six weeks of the shown month. */
    private void showMonth() {
        titleView.setText(year + "年" + (month + 1) + "月");
        gridLayout.removeAllViews();
        if (adapter != null) {
            adapter.onBindTimeView(titleView);
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        Calendar cell = (Calendar) first.clone();
        cell.add(Calendar.DATE, -offset);
        Calendar today = Calendar.getInstance();
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int weekday = 0; weekday < 7; weekday++) {
                FrameLayout holder = new FrameLayout(getContext());
                row.addView(holder, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                bindCell(holder, cell, today);
                cell.add(Calendar.DATE, 1);
            }
            gridLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void bindCell(FrameLayout holder, Calendar date, Calendar today) {
        if (adapter == null) {
            return;
        }
        int cellYear = date.get(Calendar.YEAR);
        int cellMonth = date.get(Calendar.MONTH);
        int cellDay = date.get(Calendar.DAY_OF_MONTH);
        boolean inMonth = cellYear == year && cellMonth == month;
        View dayView = adapter.createDayView(holder);
        holder.addView(dayView);
        TextView dayText = (TextView) dayView.findViewById(R.id.tv_day_of_month);
        if (!inMonth) {
            if (showOverflowDate && dayText != null) {
                dayText.setText(String.valueOf(cellDay));
                dayText.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                dayView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (dayText != null) {
            dayText.setText(String.valueOf(cellDay));
        }
        adapter.onBindDayView(dayView, cellYear, cellMonth, cellDay);
        if (cellYear == today.get(Calendar.YEAR) && cellMonth == today.get(Calendar.MONTH)
                && cellDay == today.get(Calendar.DAY_OF_MONTH)) {
            adapter.flagToday(dayView);
        }
    }
}
