/*
 * 替身 (stubs): 作者核心库中的集合工具, 只含被调用的成员
 */
package com.melneren.easycore.list;

import java.util.HashSet;
import java.util.Set;

public class Lists {

    public static <T> Set<T> newHashSet() {
        return new HashSet<>();
    }
}
