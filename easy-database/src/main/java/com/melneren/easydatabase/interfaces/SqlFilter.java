/*
 * Hook that receives the SQL factory and the invoked method before compilation and returns the
 * factory to continue with.
 */
package com.melneren.easydatabase.interfaces;

import com.melneren.easydatabase.supports.SqlFactory;

import java.lang.reflect.Method;

/**
 * SQL编译前过滤器
 */
public interface SqlFilter {
    SqlFactory doFilter(SqlFactory factory, Method method);
}
