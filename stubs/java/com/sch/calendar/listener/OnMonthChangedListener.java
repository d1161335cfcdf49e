// Stand-in for the calendar library's OnMonthChangedListener (com.sch.calendar.listener).
package com.sch.calendar.listener;

import com.sch.calendar.entity.CalendarMonth;

public interface OnMonthChangedListener {
    void onMonthChanged(CalendarMonth month);
}
