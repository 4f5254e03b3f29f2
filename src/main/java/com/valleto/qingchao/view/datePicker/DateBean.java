/*
 * Holds one grid cell for CalendarList; itemType chooses header or day layout and itemState the
 * range marking that onDayClick rewrites.
 */
package com.valleto.qingchao.view.datePicker;

import java.util.Date;

/**
 * 日历的一格：月份标题、空位（date 为 null）或某一天
 */
public class DateBean {
    public static final int ITEM_STATE_BEGIN_DATE = 1;
    public static final int ITEM_STATE_END_DATE = 2;
    public static final int ITEM_STATE_SELECTED = 3;
    public static final int ITEM_STATE_NORMAL = 4;
    public static final int ITEM_TYPE_DAY = 1;
    public static final int ITEM_TYPE_MONTH = 2;

    public int itemType = ITEM_TYPE_DAY;
    public String monthStr;
    /**
     * Starts as NORMAL; for a header or blank bean it is still written by a range reset, but the
     * adapter does not draw it.
     */
    private int itemState = ITEM_STATE_NORMAL;
    private Date date;
    private String day;

    public int getItemState() { return itemState; }
    public void setItemState(int itemState) { this.itemState = itemState; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
}
