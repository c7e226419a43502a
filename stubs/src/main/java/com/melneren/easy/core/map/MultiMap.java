/*
 * 替身 (stubs): 作者核心库中的一键多值集合, 只含被调用的成员; 同一键下的值不重复
 */
package com.melneren.easy.core.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiMap<T> extends ConcurrentHashMap<String, List<T>> {

    public static <T> MultiMap<T> newMap() {
        return new MultiMap<>();
    }

    public MultiMap<T> addValues(String key, Collection<T> values) {
        List<T> list = computeIfAbsent(key, k -> new ArrayList<>());
        synchronized (list) {
            for (T value : values) if (!list.contains(value)) list.add(value);
        }
        return this;
    }

    public MultiMap<T> addValue(Map<String, ? extends Collection<T>> map) {
        if (map != null) map.forEach(this::addValues);
        return this;
    }
}
