/*
 * 替身 (stubs): 作者核心库中的字段工具, 只含被调用的成员
 */
package com.melneren.easycore.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldUtils {

    //类及其父类声明的全部字段, 父类在前
    public static List<Field> getClassFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(0, Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }
}
