/*
 * Converts between millisecond timestamps and date strings, using the date-only or date-and-minute
 * pattern that pattern() picks from isPreciseTime. Each call builds its own SimpleDateFormat in
 * the CHINA locale and the device's default time zone, so no formatter is shared between calls.
 */
package com.privavo.tsf.module.main.datapicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串互转："yyyy-MM-dd HH:mm"（带时分）或 "yyyy-MM-dd"
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    private DateFormatUtils() {
    }

    /**
     * @param timestamp   毫秒时间戳
     * @param isPreciseTime 是否带时分
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return new SimpleDateFormat(pattern(isPreciseTime), Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * @return 毫秒时间戳；格式不符时返回 0
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        if (dateStr == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern(isPreciseTime), Locale.CHINA);
        // Strict parsing rejects out-of-range fields, such as month 13 or "2020-02-30", instead of
        // rolling them over, and those inputs return 0 like a pattern mismatch.
        format.setLenient(false);
        try {
            // parse reads only the leading text the pattern needs, so "2020-01-05 10:30" with
            // isPreciseTime false gives midnight of 2020-01-05.
            return format.parse(dateStr.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String pattern(boolean isPreciseTime) {
        return isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD;
    }
}
