/*
 * 替身 (stubs): 作者核心库中的内存缓存, 只含被调用的成员
 */
package com.melneren.easycore.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheUtils {
    private static final Map<Object, Object> CACHE = new ConcurrentHashMap<>();

    public static Object get(Object key) {
        return CACHE.get(key);
    }

    public static void add(Object key, Object value) {
        CACHE.put(key, value);
    }
}
