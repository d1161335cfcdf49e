// Stand-in for the calendar library's VagueAdapter (com.sch.calendar.adapter), written from its
// one caller (the sign-in calendar): it holds the data, makes the day cells (by default the app's
// layout hh_u_calendar_day: tv_day_of_month, img_tv_toady, img_tv_toady_sign, img_tv_toady_none)
// and binds each day of the shown month (month 0-based), today's cell and the month title.
package com.sch.calendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class VagueAdapter<T> {

    protected T data;
    private final int dayLayoutRes;
    private Runnable observer;

    public VagueAdapter() {
        this(com.zenvirix.jiubaihui.R.layout.hh_u_calendar_day);
    }

    public VagueAdapter(int dayLayoutRes) {
        this.dayLayoutRes = dayLayoutRes;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Redraws the calendar that shows this adapter. */
    public void notifyDataChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    /** A day of the shown month; month is 0-based. */
    public abstract void onBindDayView(View dayView, int year, int month, int day);

    /** Today's cell, after onBindDayView. */
    public abstract void flagToday(View todayView);

    /** The month title above the grid. */
    public abstract void onBindTimeView(View timeView);

    public View createDayView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(dayLayoutRes, parent, false);
    }

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
