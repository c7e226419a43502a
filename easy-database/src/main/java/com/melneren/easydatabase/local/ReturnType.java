/*
 * Keeps the generic return type of the method being intercepted in a thread-local, so code deeper
 * in the same call can read it.
 */
package com.melneren.easydatabase.local;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * 当前线程中被拦截方法的返回类型
 */
public class ReturnType {
    private static final ThreadLocal<Type> TYPE = new ThreadLocal<>();

    public static void setType(Method method) {
        TYPE.set(method.getGenericReturnType());
    }

    public static Type getType() {
        return TYPE.get();
    }

    /**
     * Removing the entry keeps a pooled thread from carrying a stale type into its next call.
     */
    public static void clear() {
        TYPE.remove();
    }
}
