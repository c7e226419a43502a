package com.melneren.easydatabase;

import com.melneren.easydatabase.abstracts.AbstractSqlFactory;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * mapper的工厂类
 */
public class MybatisFactory {

    public static ConcurrentMap<Method, AbstractSqlFactory> factorys = new ConcurrentHashMap<>();

    /**
     * 获取工厂
     * @param method 切面方法
     * @return 对应的sql编译工厂
     */
    public static AbstractSqlFactory getFactory(Method method){
        return factorys.get(method);
    }

    /**
     * 添加sql编译工厂
     * @param method 切面方法
     * @param factory sql编译工厂
     * @return sql编译工厂
     */
    public static AbstractSqlFactory addFactory(Method method,AbstractSqlFactory factory){
        return factorys.put(method,factory);
    }

}
