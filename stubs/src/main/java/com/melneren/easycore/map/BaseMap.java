/*
 * 替身 (stubs): 作者核心库中的键值集合, 只含被调用的成员
 */
package com.melneren.easycore.map;

import java.util.HashMap;

public class BaseMap extends HashMap<String, Object> {

    public static BaseMap newMap() {
        return new BaseMap();
    }

    public BaseMap addValue(String key, Object value) {
        put(key, value);
        return this;
    }

    public Object getValue(String key) {
        return get(key);
    }

    //没有该键或值为null
    public boolean withoutKey(String key) {
        return get(key) == null;
    }

    public boolean notEmpty() {
        return !isEmpty();
    }
}
