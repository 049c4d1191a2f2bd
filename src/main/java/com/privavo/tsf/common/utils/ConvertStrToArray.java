package com.privavo.tsf.common.utils;

/**
 * 逗号分隔的图片地址串转数组
 */
public class ConvertStrToArray {

    private ConvertStrToArray() {
    }

    /** "a,b,c" -> [a, b, c]；空项被丢弃，null 得到空数组 */
    public static String[] convertStrToArray(String str) {
        return StringUtils.convertStrToArray(str);
    }
}
