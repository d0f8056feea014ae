/*
 * isBlank also treats whitespace-only strings as empty; isEmpty accepts only null or zero length.
 */
package com.vallaria.hotvideos.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
