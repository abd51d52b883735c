/*
 * Turns millisecond times into date text in the device's default time zone.
 */
package com.dorvaza.helperpersonal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文字，格式 yyyy-MM-dd：查询页面按固定位置解析它，也按字符串比较先后。
 */
public class DateUtil {

    /** 昨天，如 "2016-03-08"。 */
    public static String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year boundaries, so on the first of a month this gives the
        // previous month's last day.
        calendar.add(Calendar.DATE, -1);
        return getFormatDateTime(calendar.getTimeInMillis());
    }

    /** 毫秒时间对应的日期，如 "2016-03-09"。 */
    public static String getFormatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }
}
