/*
 * 替身 (stubs): 作者核心库中的判空工具, 只含被调用的成员
 */
package com.melneren.easy.core.utils;

public class ObjectUtils {

    public static boolean isNotEmpty(Object value) {
        return com.melneren.easycore.utils.ObjectUtils.isNotEmpty(value);
    }
}
