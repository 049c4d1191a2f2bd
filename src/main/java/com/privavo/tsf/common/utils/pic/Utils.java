/*
 * Orders picture addresses by the number that ends the uploaded file name, using a regular
 * expression that takes the last "-digits" group followed by a dot, a slash or the end of the
 * string.
 */
package com.privavo.tsf.common.utils.pic;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片地址工具
 */
public class Utils {

    /** 上传文件名末尾的序号，如 ".../android-xxxx-2.jpg" 中的 2（取地址里最后一处） */
    private static final Pattern INDEX = Pattern.compile("-(\\d+)(?=[./]|$)");

    private Utils() {
    }

    /**
     * 按上传文件名里的序号（"android-随机串-序号.jpg"）升序排列图片地址；
     * 序号相同的保持原顺序，没有序号的排在最后。
     */
    public static Comparator<String> sort() {
        return new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int l = indexOf(lhs);
                int r = indexOf(rhs);
                // Ascending by index: addresses numbered 1, 3 and none compare as 1, 3, then
                // MAX_VALUE, so the one without a number goes last.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        };
    }

    private static int indexOf(String url) {
        int index = Integer.MAX_VALUE;
        if (url == null) {
            return index;
        }
        Matcher m = INDEX.matcher(url);
        // Every match overwrites the index, so the last "-digits" in the address wins; in
        // "a-7/b-2.jpg" the result is 2.
        while (m.find()) {
            try {
                index = Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                // A digit run too long for an int fails to parse and counts as having no number.
                index = Integer.MAX_VALUE;
            }
        }
        return index;
    }
}
