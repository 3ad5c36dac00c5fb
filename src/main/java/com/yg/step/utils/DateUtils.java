/*
 * Reformats server timestamps into either a day string or a short month-day-time string; both go
 * through one private parser that uses the fixed server pattern.
 */
package com.yg.step.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，输入为服务端时间字符串"yyyy-MM-dd HH:mm:ss"
 */
public class DateUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 取日期部分，用于按天分组，例如"2024-05-01 08:30:00"得到"2024-05-01"
     */
    public static String formatDate(String time) throws ParseException {
        // A new formatter is created on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parse(time));
    }

    /**
     * 明细行显示的时间，例如"2024-05-01 08:30:00"得到"05-01 08:30"
     */
    public static String formatDateTime(String time) throws ParseException {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(parse(time));
    }

    private static Date parse(String time) throws ParseException {
        if (time == null) {
            // A null time fails as a ParseException at offset 0, so callers handle it like any
            // unparsable string instead of getting a NullPointerException.
            throw new ParseException("time is null", 0);
        }
        return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(time);
    }
}
