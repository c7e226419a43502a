/*
 * 替身 (stubs): 作者核心库中的日期工具, 只含被调用的成员
 */
package com.melneren.easycore.utils;

import java.text.SimpleDateFormat;

public class DateUtils {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Object date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }
}
