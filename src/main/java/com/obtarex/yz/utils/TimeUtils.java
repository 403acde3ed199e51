/*
 * Returns today's weekday as a Chinese label, read from the default Calendar.
 */
package com.obtarex.yz.utils;

import java.util.Calendar;

/**
 * Chinese date texts.
 */
public enum TimeUtils {
    INSTANCE;

    private static final String WEEK_DAYS = "日一二三四五六";

    /**
     * Today's weekday, e.g. 星期四.
     */
    public String getWeekZH() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so minus one indexes 0 to 6.
        return "星期" + WEEK_DAYS.charAt(day - 1);
    }
}
