package com.norvatra.utils;

/**
 * 数值工具。
 */
public class AbMathUtil {

    /**
     * Gson 把 JSON 整数读成 Double，这里四舍五入成 int；null 为 0。
     */
    public static int getInt(Double value) {
        if (value == null) {
            return 0;
        }
        return (int) Math.round(value);
    }
}
