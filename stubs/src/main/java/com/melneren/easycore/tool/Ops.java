/*
 * 替身 (stubs): 作者核心库中的常用操作, 只含被调用的成员
 */
package com.melneren.easycore.tool;

import com.melneren.easycore.utils.ObjectUtils;

public class Ops {

    public static boolean isNotEmpty(Object value) {
        return ObjectUtils.isNotEmpty(value);
    }
}
