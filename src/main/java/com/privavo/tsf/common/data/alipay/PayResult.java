/*
 * Parses the result string of an Alipay payment into status, result and memo by scanning its
 * key={value} items one at a time. The constructor drives the scan. findClose picks which closing
 * brace ends a value, and startsWithKey confirms that another item follows it, so a value can hold
 * its own braces and semicolons.
 */
package com.privavo.tsf.common.data.alipay;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}" 形式的结果串。
 * resultStatus：9000 成功，8000 处理中，其余为失败或取消。
 */
public class PayResult {

    private static final String RESULT_STATUS = "resultStatus";
    private static final String RESULT = "result";
    private static final String MEMO = "memo";

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * 各项为 key={value}，以 ";" 分隔，顺序不限；value 自身可含 ";" 与括号
     * （取到后面紧跟 ";" 或串尾的那个 "}" 为止）。缺少的项为 null。
     */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        int pos = 0;
        int len = rawResult.length();
        while (pos < len) {
            int open = rawResult.indexOf("={", pos);
            if (open < 0) {
                break;
            }
            // All text between the previous item and "={" becomes the key; unknown keys are parsed
            // and then ignored.
            String key = rawResult.substring(pos, open).trim();
            int valueStart = open + 2;
            int close = findClose(rawResult, valueStart);
            // An unclosed value ends parsing, and fields found before it are kept.
            if (close < 0) {
                break;
            }
            String value = rawResult.substring(valueStart, close);
            if (RESULT_STATUS.equals(key)) {
                resultStatus = value;
            } else if (RESULT.equals(key)) {
                result = value;
            } else if (MEMO.equals(key)) {
                memo = value;
            }
            pos = close + 1;
            // Steps past the separator so the next key starts right after it; the trim above
            // absorbs any spaces before the key.
            if (pos < len && rawResult.charAt(pos) == ';') {
                pos++;
            }
        }
    }

    /** 从 from 起第一个后面是 ";下一项key={" 或串尾的 "}" */
    private static int findClose(String s, int from) {
        int i = s.indexOf('}', from);
        while (i >= 0) {
            int next = i + 1;
            if (next == s.length()) {
                return i;
            }
            // A brace ends a value only if it is followed by the end of the text, or by ";" and a
            // key. In memo={x}y};result={z}, the first brace is followed by y and is skipped, so
            // memo becomes x}y.
            if (s.charAt(next) == ';' && startsWithKey(s, next + 1)) {
                return i;
            }
            i = s.indexOf('}', next);
        }
        return -1;
    }

    /** from 处是否为 "标识符={" */
    private static boolean startsWithKey(String s, int from) {
        int i = from;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
            i++;
        }
        return i > from && s.startsWith("={", i);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
