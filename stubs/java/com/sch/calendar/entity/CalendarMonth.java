// Stand-in for the calendar library's CalendarMonth (com.sch.calendar.entity): a year and a
// 0-based month (0 = January), as Calendar counts them.
package com.sch.calendar.entity;

public class CalendarMonth {

    private final int year;
    private final int month;

    public CalendarMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
