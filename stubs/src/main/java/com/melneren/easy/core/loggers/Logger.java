/*
 * 替身 (stubs): 作者核心库中的日志工具, 交给 slf4j
 */
package com.melneren.easy.core.loggers;

import org.slf4j.LoggerFactory;

public class Logger {

    public static void debug(Object msg) {
        LoggerFactory.getLogger(Logger.class).debug(String.valueOf(msg));
    }
}
