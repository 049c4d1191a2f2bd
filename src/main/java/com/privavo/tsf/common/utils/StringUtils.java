/*
 * Two small string helpers: a null-or-zero-length check and a splitter that turns a
 * comma-separated string into its trimmed, non-blank items.
 */
package com.privavo.tsf.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 逗号分隔的字符串转数组，去掉空项与首尾空白："a, b,,c," -> [a, b, c]；
     * null 或空串得到长度为 0 的数组。
     */
    public static String[] convertStrToArray(String str) {
        if (str == null) {
            return new String[0];
        }
        // split drops trailing empty strings, and an empty input yields one empty part, which the
        // blank filter below then discards.
        String[] parts = str.split(",");
        int n = 0;
        for (String part : parts) {
            if (part.trim().length() > 0) {
                n++;
            }
        }
        // The first pass counts the non-blank items so the array is sized exactly; " , x" gives
        // parts " " and " x" and a result of just "x".
        String[] result = new String[n];
        int i = 0;
        for (String part : parts) {
            String item = part.trim();
            if (item.length() > 0) {
                result[i++] = item;
            }
        }
        return result;
    }
}
