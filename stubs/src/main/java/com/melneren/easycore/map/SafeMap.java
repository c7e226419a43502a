/*
 * 替身 (stubs): 作者核心库中的线程安全集合, 只含被调用的成员
 */
package com.melneren.easycore.map;

import java.util.concurrent.ConcurrentHashMap;

public class SafeMap<T> extends ConcurrentHashMap<String, T> {

    public static <T> SafeMap<T> newMap() {
        return new SafeMap<>();
    }
}
