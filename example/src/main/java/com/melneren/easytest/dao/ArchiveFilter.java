/*
 * SQL filter component that adds a raw condition to the query of any mapper method named
 * findWithDept; all other methods get the factory back unchanged.
 */
package com.melneren.easytest.dao;

import com.melneren.easycore.map.ObjectMap;
import com.melneren.easydatabase.interfaces.SqlFilter;
import com.melneren.easydatabase.supports.SqlFactory;

import java.lang.reflect.Method;

import org.springframework.stereotype.Component;

/**
 * 联表查询不返回已归档部门的员工
 */
@Component
public class ArchiveFilter implements SqlFilter {
    @Override
    public SqlFactory doFilter(SqlFactory factory, Method method) {
        if ("findWithDept".equals(method.getName())) factory.addCondition(new ObjectMap(), "d.name <> 'Archive'");
        return factory;
    }
}
