package com.melneren.easy.database.interfaces;

import com.melneren.easy.database.supports.SqlFactory;

import java.lang.reflect.Method;

/**
 * SQL filter
 */
public interface SqlFilter {
    /**
     * @param sqlFactory : sql factory to filter
     * @param method     : interface method
     * @return the filtered sql factory
     */
    SqlFactory doFilter(SqlFactory sqlFactory, Method method);

}
