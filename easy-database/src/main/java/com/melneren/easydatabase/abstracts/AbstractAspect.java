/*
 * Intercepts EasySelect methods accepted by isAspect and replaces the call with SQL built from the
 * annotation. On first use, a factory from the subclass's getFactory gets the main table, the
 * result columns, the joined tables and a where step, and is cached in CacheUtils under the
 * Method. Each call copies that factory, adds the common and or-joined conditions from the
 * arguments, passes it through every SqlFilter bean, assembles it and hands the text to doAspect.
 */
package com.melneren.easydatabase.abstracts;

import com.melneren.easycore.cache.CacheUtils;
import com.melneren.easycore.tool.Console;
import com.melneren.easycore.tool.EasyMap;
import com.melneren.easycore.utils.ClassUtil;
import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.annotations.Condition;
import com.melneren.easydatabase.annotations.EasySelect;
import com.melneren.easydatabase.interfaces.SqlFilter;
import com.melneren.easydatabase.local.ReturnType;
import com.melneren.easydatabase.supports.SqlFactory;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@SuppressWarnings("all")
public abstract class AbstractAspect {

    public static boolean islog = false;

    @Pointcut("@annotation(com.melneren.easydatabase.annotations.EasySelect)")
    public void easySelect() {
    }

    @Around("easySelect()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        Object res = null;
        Signature signature = pjp.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        try {
            if (!isAspect(method)) {
                return pjp.proceed();
            }
            Object[] args = pjp.getArgs();
            EasySelect select = method.getAnnotation(EasySelect.class);
            if (ObjectUtils.isNotEmpty(select)) {
                // The cache key is the Method, so all calls to one method share the stored
                // factory.
                SqlFactory factory = (SqlFactory) CacheUtils.get(method);
                if (factory == null) {
                    //获取SQL组装实例
                    factory = getFactory().setTable(select.tableName());//设置主表名
                    // A failed tables() returns null without caching, so the build is retried on
                    // the next call.
                    if (!factory.tables(select.results(), select.tables())) return null;
                    factory.where();
                    CacheUtils.add(method, factory);//缓存SqlFactory对象
                }
                // Conditions go onto a copy so the cached factory keeps only its table and where
                // part; appending to the cached one would make conditions pile up across calls.
                factory = factory.copy();//每次调用在副本上拼接条件
                //方法参数
                EasyMap paramsMap = ClassUtil.getParamsMap(method, args);
                if (select.page()) {
                    //分页查询时必须包含分页参数
                    if (paramsMap.withoutKey("pageNum")) {
                        Console.log("方法参数中不包含pageNum参数!无法完成分页!");
                        return null;
                    }
                    if (paramsMap.withoutKey("pageSize")) {
                        Console.log("方法参数中不包含pageSize参数!无法完成分页!");
                        return null;
                    }
                }
                //公共条件不为空
                if (!ObjectUtils.isEmpty(select.condition())) {
                    //增加公共条件
                    factory.addCondition(paramsMap, select.condition());
                }
                //判断是否有多个条件
                if (select.conditions().length > 1) {
                    // Only two or more conditions call start(); end() below runs for any count.
                    factory.start();
                }
                //逐个追加注解中的条件，以or连接
                for (Condition condition : select.conditions()) {
                    // Conditions are added in annotation order, each through or(), fields() with
                    // the main table name, and values() from the argument map.
                    factory.or().fields(condition, select.tableName()).values(paramsMap);
                }
                factory.end();
                if (islog) {
                    Console.log("预编译SQL", factory);
                    factory = doFilter(factory, method);
                    Console.log("成熟态SQL", factory);
                }else {
                    factory = doFilter(factory, method);
                }
                // ReturnType holds the method's generic return type on this thread only while the
                // SQL is assembled and doAspect runs.
                ReturnType.setType(method);
                String sql = factory.assemble();
                res = doAspect(method, select.page(), sql, paramsMap);
                ReturnType.clear();
            } else {
                res = pjp.proceed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The stack trace is printed and the same throwable is rethrown to the caller.
            throw e;
        }
        return res;
    }

    /**
     * Supplies the factory that the first call of each method configures and caches.
     */
    public abstract SqlFactory getFactory();

    public abstract Object doAspect(Method method, boolean page, String sql, EasyMap paramsMap);

    public abstract boolean isAspect(Method method);

    private SqlFactory doFilter(SqlFactory factory, Method method) {
        Map<String, SqlFilter> filters = SpringUtils.getBeansOfType(SqlFilter.class);
        // Without SqlFilter beans the factory is returned as is; otherwise each filter's non-null
        // result replaces it, in the map's key order.
        if (!ObjectUtils.isNotEmpty(filters) && filters.size() == 0) {
            if (islog) Console.log(method, "用户未实现自定义SQL编译前过滤器，直接编译!");
            return factory;
        }
        SqlFactory fc = null;
        for (String key : filters.keySet()) {
            SqlFilter filter = filters.get(key);
            fc = filter.doFilter(factory, method);
            if (fc != null) factory = fc;
        }
        return factory;
    }

}
