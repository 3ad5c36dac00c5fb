/*
 * Turns a remaining time in milliseconds into countdown text.
 */
package com.yg.step.utils;

import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimeFormatUtils {

    /**
     * 把剩余毫秒数格式化为倒计时文本，满一小时为"HH:mm:ss"，否则为"mm:ss"；负数按0处理
     *
     * @param millis 毫秒数
     * @return 倒计时文本
     */
    public static String formatDuration(long millis) {
        // Partial seconds are dropped. For example, 3,661,999 ms gives 3661 s, which is 1 h 1 min
        // 1 s, shown as "01:01:01". And 59,999 ms gives "00:59".
        long totalSeconds = Math.max(millis, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
