package com.beltatro.adas.main.component;

import android.widget.TextView;

import java.util.Locale;

/***
 * 导航信息显示工具
 */
public class NaviUtil {

    /**
     * 格式化距离：不足1000米显示米数（如 "850"，单位 "米"），否则显示一位小数的公里数（如 "1.2"，单位 "公里"）
     *
     * @param meters 距离（米）
     * @param unit   显示单位的控件
     * @return 数值部分
     */
    public static String formatKM(int meters, TextView unit) {
        if (meters < 1000) {
            unit.setText("米");
            return String.valueOf(meters);
        }
        unit.setText("公里");
        return String.format(Locale.CHINA, "%.1f", meters / 1000f);
    }
}
