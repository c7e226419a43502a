/*
 * 替身 (stubs): 作者核心库中的日志工具, 交给 slf4j
 */
package com.melneren.easycore.utils;

import org.slf4j.LoggerFactory;

public class LogUtils {

    public static void info(Class<?> clazz, Object msg) {
        LoggerFactory.getLogger(clazz).info(String.valueOf(msg));
    }

    public static void warn(Class<?> clazz, Object msg) {
        LoggerFactory.getLogger(clazz).warn(String.valueOf(msg));
    }

    public static void err(Class<?> clazz, Object msg) {
        if (msg instanceof Throwable) LoggerFactory.getLogger(clazz).error(((Throwable) msg).getMessage(), (Throwable) msg);
        else LoggerFactory.getLogger(clazz).error(String.valueOf(msg));
    }

    public static void err(Throwable e) {
        err(LogUtils.class, e);
    }
}
