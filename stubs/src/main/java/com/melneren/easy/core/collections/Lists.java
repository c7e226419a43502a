/*
 * 替身 (stubs): 作者核心库中的列表工具, 只含被调用的成员
 */
package com.melneren.easy.core.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Lists {

    @SafeVarargs
    public static <T> List<T> newList(T... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
