/*
 * Converts between epoch milliseconds, Date and formatted text with SimpleDateFormat, using the
 * device's default time zone and locale. A new formatter is created on each call, so the methods
 * share no state. The parsing helpers catch failures and return a default: an empty string or 0.
 */
package com.renvevex.helperpersonal.mall.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间帮助类
 **/
public class TimeUtil {
    /*获取精确的时间戳*/
    public static long getTimesTamp() {
        return System.currentTimeMillis();
    }

    public static String yyyy_Format(long time) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy");
        Date date = new Date(time);
        // The year depends on the default zone. For example, 0 gives "1970" in UTC but "1969" in
        // zones west of it.
        return simple.format(date);
    }

    /**
     * 格式化文本
     *
     * @param time
     * @return
     */
    public static String yyyy_MM_DD_HH_mm_Format(long time) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        return simple.format(date);
    }

    /**
     * 获取当前时间的文本(yyyy-MM-dd HH:mm:ss)
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTimeStr() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);

    }


    /**
     * 转换文本
     * @param timeStr
     * @param srcPattern  起始格式
     * @param resultPattern
     * @return
     */
    public static String transTimeStr2Str(String timeStr, String srcPattern, String resultPattern ) {
        SimpleDateFormat sdf = new SimpleDateFormat(srcPattern); //起始时间的格式
        try {
            // parse reads only as much of timeStr as srcPattern needs, so trailing text is
            // ignored. An invalid srcPattern or unparseable text ends in the catch and returns an
            // empty string.
            Date parse = sdf.parse(timeStr);
            // Only the result pattern has a default. A null or empty value falls back to the full
            // date-time pattern.
            if(TextUtils.isEmpty(resultPattern)){
                resultPattern = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(resultPattern);
            return simpleDateFormat.format(parse);
        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }
    }


    /**
     * 将时间文本转为时间戳
     *
     * @param timeStr
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getTimeFromStr(String timeStr, String pattern) {
        if(TextUtils.isEmpty(pattern)){
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            // Unparseable text throws into the catch block. Both that case and a null date return
            // 0, which cannot be told apart from the epoch instant itself.
            Date date = simpleDateFormat.parse(timeStr);
            if(null != date){
                return date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        }
        return 0l;
    }
}
