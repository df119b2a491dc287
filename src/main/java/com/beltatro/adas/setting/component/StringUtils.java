/*
 * Null-safe emptiness checks for strings; for any input the two methods return opposite results.
 */
package com.beltatro.adas.setting.component;

public class StringUtils {

    public static boolean isNotEmptyString ( String str ) {
        return str != null && str.length () >0;
    }

    public static boolean isEmptyString ( String str ) {
        return str == null || str.length () <=0;
    }
}
