/*
 * 替身 (stubs): 作者核心库中的集合工具, 只含被调用的成员
 */
package com.melneren.easycore.map;

import java.util.HashMap;
import java.util.Map;

public class Maps {

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<>();
    }
}
