/*
 * Converts between Dates and hour-of-day values: time2Float gives fractional hours,
 * getDateByProgress builds a time on a given day from "H:mm", and getDaysByDate counts calendar
 * days between two dates by comparing their midnights.
 */
package com.valleto.qingchao.utils;

import java.util.Calendar;
import java.util.Date;

public class MiniUtils {
    /** 时刻转小时数：14:45 → 14.75 */
    public static float time2Float(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f;
    }

    /** 同一天的 "H:mm" 时刻（"24:00" 即次日零点） */
    public static Date getDateByProgress(Date day, String hm) {
        String[] p = hm.split(":");
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Adding minutes to midnight rather than setting the fields lets "24:00" (1440 minutes)
        // roll over to the next day's midnight.
        c.add(Calendar.MINUTE, Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]));
        return c.getTime();
    }

    /** 两个日期相隔的天数（按日历日） */
    public static String getDaysByDate(Date start, Date end) {
        // The added 12 hours rounds to whole days when a 23- or 25-hour day lies between the
        // midnights: 71 hours + 12 = 83, and 83 / 24 gives 3.
        return String.valueOf((dayStart(end) - dayStart(start) + 12 * 3600000L) / 86400000L);
    }

    private static long dayStart(Date date) {
        return getDateByProgress(date, "0:00").getTime();
    }
}
