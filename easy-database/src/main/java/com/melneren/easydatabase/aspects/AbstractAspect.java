/*
 * Intercepts methods carrying EasySelect, or the MyBatis Select or SelectProvider annotations,
 * when the subclass's isAspect accepts them. For EasySelect methods, a SqlFactory is built from
 * the table name, result columns and joins on the first call, cached in CacheUtils under the
 * Method, and copied on every call before the conditions are added from the arguments. The copy
 * goes through every SqlFilter bean and is assembled against the call's target object, and the
 * text goes to doAspect with the argument map; other matched methods run their own body.
 */
package com.melneren.easydatabase.aspects;

import com.melneren.easycore.cache.CacheUtils;
import com.melneren.easycore.map.ObjectMap;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easycore.utils.MethodUtils;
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

public abstract class AbstractAspect {
    public final static String DEFAULTPARSER = "defaultParser";
    public static boolean islog = false;
    /**
     * MyBatis Select and SelectProvider methods are matched too, so they pass through isAspect and
     * the return-type step and then run their own body.
     */
    @Pointcut("@annotation(com.melneren.easydatabase.annotations.EasySelect) " +
            "||@annotation(org.apache.ibatis.annotations.Select)" +
            "||@annotation(org.apache.ibatis.annotations.SelectProvider)")
    public void select(){}

    @Around("select()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        Object res = null;
        Signature signature = pjp.getSignature();//获取到模块方法
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();//获取调用方法
        try {
            if (!isAspect(method)) return pjp.proceed();
            // The type is stored only when this thread has none yet, so a type set by an outer
            // call stays until the EasySelect branch overwrites and clears it.
            if (ReturnType.getType() == null) ReturnType.setType(method);//设置返回类型
            Object[] args = pjp.getArgs();//获取方法参数
            //获取注解信息
            EasySelect select = method.getAnnotation(EasySelect.class);
            //注解是否存在
            if (ObjectUtils.isNotEmpty(select)) {
                SqlFactory factory = (SqlFactory) CacheUtils.get(method);
                if (factory == null) {
                    factory = new SqlFactory(select.tableName());
                    //组装字段
                    if (!factory.tables(select.results(), select.tables())) return null;
                    factory.where();
                    CacheUtils.add(method, factory);
                }
                // Conditions are added to a copy, so the cached factory keeps only its table and
                // where part across calls.
                factory = factory.copy();//每次调用在副本上拼接条件
                ObjectMap paramsMap = MethodUtils.getParamsMap(method, args);
                //判断是否分页查询
                if (select.page()) {
                    // Paged queries need both page arguments under the EasySelect names; if either
                    // is missing, the call logs an error and returns null.
                    if (paramsMap.withoutKey(EasySelect.PAGENUM)) {
                        LogUtils.err(getClass(), "方法参数中不包含" + EasySelect.PAGENUM + "参数!无法完成分页!");
                        return null;
                    }
                    if (paramsMap.withoutKey(EasySelect.PAGSIZE)) {
                        LogUtils.err(getClass(), "方法参数中不包含" + EasySelect.PAGSIZE + "参数!无法完成分页!");
                        return null;
                    }
                }
                //判断固定查询条件
                if (!ObjectUtils.isEmpty(select.condition()))
                    factory.addCondition(paramsMap, select.condition());
                //判断自定义查询条件
                if (select.conditions().length > 1) factory.start();
                for (Condition condition : select.conditions()) {
                    factory.or()
                            .fields(condition, select.tableName())
                            .values(paramsMap);
                }
                factory.end();
                if (islog) {
                    LogUtils.info(getClass(), "预编译SQL@" + factory);
                    factory = doFilter(factory, method);
                    LogUtils.info(getClass(), "成熟态SQL@" + factory);
                } else {
                    factory = doFilter(factory, method);
                }
                ReturnType.setType(method);//返回类型
                // assemble receives the object the intercepted call was made on.
                String sql = factory.assemble(pjp.getTarget());
                res = doAspect(method, select.page(), sql, paramsMap);
                ReturnType.clear();//返回类型销毁
            } else {
                res = pjp.proceed();
            }
        }catch (Throwable e){
            // Errors are logged against the target's class and rethrown unchanged.
            LogUtils.err(pjp.getTarget().getClass(),e);
            throw e;
        }
        return res;
    }
    /**
     * The subclass runs the SQL; when haspage is true, the map already holds both page values
     * under the EasySelect names.
     */
    public abstract Object doAspect(Method method,boolean haspage,String sql,ObjectMap paramsMap);
    public abstract boolean isAspect(Method method);

    /**
     * SQL编译前过滤处理
     */
    private SqlFactory doFilter(SqlFactory factory,Method method) {
        Map<String, SqlFilter> filters = SpringUtils.getBeansOfType(SqlFilter.class);
        // Without SqlFilter beans the factory passes through unchanged; otherwise each filter in
        // key order gets the current factory, and only a non-null result replaces it.
        if(!ObjectUtils.isNotEmpty(filters) && filters.size()==0){
            if(islog)LogUtils.warn(method.getDeclaringClass(),"用户未实现自定义SQL编译前过滤器，直接编译!");
        }else{
            SqlFactory filterfactory = null;
            for (String filterName : filters.keySet()) {
                filterfactory = filters.get(filterName).doFilter(factory, method);
                if(filterfactory == null) continue;
                factory = filterfactory;
            }
        }
        return factory;
    }
}
