/*
 * Intercepts methods annotated with EasySelect and, when the subclass's isAspect accepts them,
 * answers the call with SQL built from the annotation instead of running the method body. On the
 * first call for a method, the subclass's getFactory makes a factory, which is given the result
 * columns, the joined tables and a where step and is then stored through MybatisFactory under that
 * Method. Every call then adds the common condition and the or-joined conditions from the
 * arguments, passes the factory through each SqlFilter bean, assembles the SQL and hands it to
 * doAspect with the argument map.
 */
package com.melneren.easydatabase;

import com.melneren.easycore.tool.Console;
import com.melneren.easycore.tool.EasyMap;
import com.melneren.easycore.utils.ClassUtil;
import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.abstracts.AbstractSqlFactory;
import com.melneren.easydatabase.annotations.Condition;
import com.melneren.easydatabase.annotations.EasySelect;
import com.melneren.easydatabase.interfaces.SqlFilter;
import com.melneren.easydatabase.local.ReturnType;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * sql语句切面处理类
 * 用于完成动态sql的处理
 */
public abstract class AbstractAspect {

    /**
     * Shared by every subclass; when true, the factory is logged before and after filtering, and
     * doFilter reports when there are no filters.
     */
    public static boolean islog = false;

    /**
     * 切面注解
     */
    @Pointcut("@annotation(com.melneren.easydatabase.annotations.EasySelect)")
    public void access() {
    }

    /**
     * 切面编程拦截方法体
     *
     * @param pjp 切面参数
     * @return
     * @throws Throwable
     */
    @Around("access()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        Object res = null;
        Signature signature = pjp.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        try {
            // Methods the subclass rejects run their own body and skip every step below.
            if (!isAspect(method)) {
                return pjp.proceed();
            }
            //获取注解内容
            Object[] args = pjp.getArgs();
            EasySelect select = method.getAnnotation(EasySelect.class);
            if (ObjectUtils.isNotEmpty(select)) {
                AbstractSqlFactory factory = MybatisFactory.getFactory(method);
                // Null means this method has no stored factory yet, so the column, join and where
                // part is built here once and reused by later calls.
                if (factory == null) {
                    factory = getFactory(select.tableName());
                    // When tables() fails, the call returns null and nothing is stored, so the
                    // next call tries the build again.
                    if (!factory.tables(select.results(), select.tables())) return null;
                    factory.where();
                    MybatisFactory.addFactory(method, factory);
                }
                //获取方法体参数数据集
                EasyMap paramsMap = ClassUtil.getParamsMap(method, args);
                if (select.page()) {
                    // Both pageNum and pageSize must be among the named arguments; if either is
                    // missing, the call logs and returns null instead of querying.
                    if (paramsMap.without("pageNum")) {
                        Console.log("方法参数中不包含pageNum参数!无法完成分页!");
                        return null;
                    }
                    if (paramsMap.without("pageSize")) {
                        Console.log("方法参数中不包含pageSize参数!无法完成分页!");
                        return null;
                    }
                }
                //自定义条件
                if (!ObjectUtils.isEmpty(select.condition())) {
                    factory.addCondition(paramsMap, select.condition());
                }
                //多条件拼装
                if (select.conditions().length > 1) factory.start();
                for (Condition condition : select.conditions()) {
                    factory.or().fields(condition).values(paramsMap);
                }
                factory.end();
                if (islog) {
                    Console.log("预编译SQL", factory);
                    // Filters run after the conditions have been added, so they receive the
                    // factory with its where part filled in.
                    factory = doFilter(factory, method);
                    Console.log("成熟态SQL", factory);
                } else {
                    factory = doFilter(factory, method);
                }
                // The return type is set on this thread just before assembly and cleared after
                // doAspect returns, so doAspect can read it.
                ReturnType.setType(method);
                String sql = factory.assemble();
                //SQL语句切后续事件处理
                res = doAspect(method, select.page(), sql, paramsMap);
                ReturnType.clear();
            } else {
                res = pjp.proceed();
            }
        } catch (Throwable e) {
            /**
             * 打印异常信息并抛给调用方
             */
            e.printStackTrace();
            // The throwable is printed and rethrown unchanged, so callers see the original
            // exception.
            throw e;
        }
        return res;
    }

    /**
     * 获取对应sql编译工厂
     *
     * @param tableName 表名
     * @return sql编译工厂
     */
    public abstract AbstractSqlFactory getFactory(String tableName);

    /**
     * 后续的SQL处理
     *
     * @param method     切面拦截的方法
     * @param isPage     是否分页对象
     * @param sql        编译好的sql
     * @param paramsMap  参数集合
     * @return
     */
    public abstract Object doAspect(Method method, boolean isPage, String sql, EasyMap paramsMap);

    /**
     * 是否需要切面编程
     *
     * @param method 切面方法
     * @return
     */
    public abstract boolean isAspect(Method method);

    /**
     * 自定义sql编译前的处理操作，比如日志和SQL过滤
     *
     * @param factory 所有已编译在工厂中未组装的sql语句
     * @param method  切面拦截的方法
     * @return
     */
    private AbstractSqlFactory doFilter(AbstractSqlFactory factory, Method method) {
        Map<String, SqlFilter> filters = SpringUtils.getBeansOfType(SqlFilter.class);
        if (!ObjectUtils.isNotEmpty(filters) && filters.size() == 0) {
            if (islog) Console.log(method, "用户未实现自定义SQL编译前过滤器，直接编译!");
        } else {
            AbstractSqlFactory filterfactory = null;
            Set<String> keys = filters.keySet();
            for (String key : keys) {
                // Filters run in the map's key order, each on the factory left by the one before,
                // and a null result keeps the current factory; with filter A returning null and B
                // returning a new factory, B's factory is returned.
                filterfactory = filters.get(key).doFilter(factory, method);
                //用户返回了修改SQL后的工厂则赋值
                if (filterfactory != null) {
                    factory = filterfactory;
                }
            }
        }
        return factory;
    }

}
