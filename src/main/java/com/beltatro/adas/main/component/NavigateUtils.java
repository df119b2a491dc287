package com.beltatro.adas.main.component;

import java.util.Locale;

/***
 * 路线卡片的时间和距离文字
 */
public class NavigateUtils {

    /**
     * @param seconds 秒
     * @return 如 "45秒"、"12分钟"、"1小时5分钟"
     */
    public static String getFriendlyTime(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        if (hours == 0) {
            return minutes + "分钟";
        }
        return hours + "小时" + minutes + "分钟";
    }

    /**
     * @param meters 米
     * @return 如 "850米"、"12.3公里"
     */
    public static String getFriendlyDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000f);
    }
}
