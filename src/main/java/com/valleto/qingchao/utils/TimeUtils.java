/*
 * Parses a server timestamp and describes its age against the current clock, falling back to the
 * input string when parsing fails.
 */
package com.valleto.qingchao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final long MIN = 60 * 1000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    /**
     * "yyyy-MM-dd HH:mm:ss" → 刚刚 / N分钟前 / N小时前 / 昨天 / 日期；无法解析时原样返回
     */
    public static String getFriendlyTimeSpanByNow(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (Exception e) {
            return time == null ? "" : time;
        }
        // A timestamp in the future gives a negative span, which falls under the first check and
        // shows "刚刚".
        long span = System.currentTimeMillis() - date.getTime();
        if (span < MIN) return "刚刚";
        // Integer division floors the count: a 90-second span shows "1分钟前", and 59 minutes 59
        // seconds shows "59分钟前".
        if (span < HOUR) return span / MIN + "分钟前";
        if (span < DAY) return span / HOUR + "小时前";
        if (span < 2 * DAY) return "昨天";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
