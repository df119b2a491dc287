package com.beltatro.adas.component;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式：设备文件时间为 yyyyMMddHHmmss（前 8 位为日期，8~10 位为小时）。
 */
public class TimeFormate {

    public static final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * 毫秒时间 -> yyyyMMddHHmmss
     */
    public static String formatYMD_HMS(long millis) {
        synchronized (yyyyMMddHHmmss) {
            return yyyyMMddHHmmss.format(new Date(millis));
        }
    }
}
