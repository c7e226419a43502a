/*
 * 替身 (stubs): 作者核心库中的字符串工具, 只含被调用的成员
 */
package com.melneren.easy.core.utils;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    //为空时取默认值
    public static String defaultOfEmpty(String value, String defaultValue) {
        return isNotEmpty(value) ? value : defaultValue;
    }
}
