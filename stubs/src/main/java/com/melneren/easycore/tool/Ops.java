/*
 * 替身 (stubs): 作者核心库中的常用操作, 只含被调用的成员
 */
package com.melneren.easycore.tool;

import com.melneren.easy.core.utils.JsonUtils;
import com.melneren.easycore.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Ops {

    public static boolean isNotEmpty(Object value) {
        return ObjectUtils.isNotEmpty(value);
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean nequals(Object a, Object b) {
        return !Objects.equals(a, b);
    }

    public static <T> List<T> newArrayList() {
        return new ArrayList<>();
    }

    public static String toJson(Object value) {
        return JsonUtils.toJson(value);
    }
}
