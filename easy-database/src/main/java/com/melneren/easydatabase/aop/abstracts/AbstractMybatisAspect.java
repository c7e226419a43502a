/*
 * Runs SQL assembled by the base aspect through MyBatis and converts the rows to the intercepted
 * method's return type. isAspect limits interception to methods declared in the DAO class given by
 * DaoMarker or in its subtypes. doAspect adds limit and offset placeholders for paged calls,
 * registers one SELECT statement per method and SQL text, runs it with the argument map and reads
 * the return type that doAround put into ReturnType. toResult and toBean then turn each row into a
 * map or an entity.
 */
package com.melneren.easydatabase.aop.abstracts;

import com.melneren.easycore.map.ObjectMap;
import com.melneren.easycore.utils.FieldUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.annotations.EasySelect;
import com.melneren.easydatabase.annotations.TableAlias;
import com.melneren.easydatabase.aspects.AbstractAspect;
import com.melneren.easydatabase.local.ReturnType;
import com.melneren.easydatabase.marker.DaoMarker;
import com.melneren.easydatabase.utils.TableUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.ibatis.builder.SqlSourceBuilder;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * 通过 MyBatis 执行组装好的SQL, 并按被拦截方法的返回类型返回结果
 */
public abstract class AbstractMybatisAspect extends AbstractAspect {
    private static final String OFFSET = "offset";
    /**
     * Injection is optional; without a DaoMarker bean, the anonymous default here decides which
     * declaring classes are intercepted.
     */
    @Autowired(required = false)
    private DaoMarker daoMarker = new DaoMarker() {};

    @Override
    public boolean isAspect(Method method) {
        return daoMarker.getAbstractDaoClass().isAssignableFrom(method.getDeclaringClass());
    }

    @Override
    public Object doAspect(Method method, boolean haspage, String sql, ObjectMap paramsMap) {
        SqlSession session = SpringUtils.getBean(SqlSession.class);
        Configuration conf = session.getConfiguration();
        if (haspage) {//分页值以参数绑定
            // Page size and offset are bound as parameters rather than written into the text, so
            // the SQL, and with it the statement id, stays the same across pages.
            sql = sql + " limit #{" + EasySelect.PAGSIZE + "} offset #{" + OFFSET + "}";
            int pageNum = ((Number) paramsMap.get(EasySelect.PAGENUM)).intValue();
            int pageSize = ((Number) paramsMap.get(EasySelect.PAGSIZE)).intValue();
            // Both values must be non-null Numbers; offset is (pageNum - 1) * pageSize with
            // pageNum below 1 treated as 1, so pageNum 3 and pageSize 20 give 40, and pageNum 0
            // gives 0.
            paramsMap.put(OFFSET, Math.max(pageNum - 1, 0) * pageSize);
        }
        String id = getClass().getName() + "." + method.getName() + "#" + sql.hashCode();
        // Locking the shared Configuration keeps the check and the registration together, so two
        // threads with the same new id cannot both add it.
        synchronized (conf) {
            if (!conf.hasStatement(id, false)) {
                // The result map targets Map with no column mappings, so each row arrives as a map
                // from column label to value.
                ResultMap resultMap = new ResultMap.Builder(conf, id, Map.class, new ArrayList<>()).build();
                conf.addMappedStatement(new MappedStatement.Builder(conf, id, new SqlSourceBuilder(conf).parse(sql, Map.class, new HashMap<>()),
                        SqlCommandType.SELECT).resultMaps(List.of(resultMap)).build());
            }
        }
        List<Map<String, Object>> rows = session.selectList(id, paramsMap);
        Type type = ReturnType.getType();
        Class<?> rawType = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // A Collection return type gets one element per row, converted to its first type argument,
        // or left as a Map when the type is raw; any other return type takes only the first row,
        // or null when there are no rows.
        if (Collection.class.isAssignableFrom(rawType)) {
            Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Map.class;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : rows) list.add(toResult(row, element));
            return list;
        }
        return rows.isEmpty() ? null : toResult(rows.get(0), type);
    }

    //将一行结果转换为目标类型
    private Object toResult(Map<String, Object> row, Type type) {
        Class<?> clazz = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (Map.class.isAssignableFrom(clazz)) return row;
        // The case-insensitive copy lets a label returned as U_NAME match a lookup of u_name.
        Map<String, Object> labels = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        labels.putAll(row);
        try {
            return toBean(labels, clazz);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    //列以 别名_字段 返回, 映射回实体字段; 非java类型的字段作为联表实体填充
    private Object toBean(Map<String, Object> labels, Class<?> clazz) throws ReflectiveOperationException {
        String alias = TableUtils.getAlias(clazz);
        Object bean = clazz.getDeclaredConstructor().newInstance();
        boolean filled = false;
        for (Field field : FieldUtils.getClassFields(clazz)) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            // A field whose type's name contains "java" reads the column alias_field, so alias u
            // and field name read u_name; any other field type is filled recursively only if it
            // carries TableAlias, and is skipped otherwise.
            Object value = field.getType().toString().contains("java") ? labels.get(alias + "_" + field.getName())
                    : AnnotationUtils.findAnnotation(field.getType(), TableAlias.class) == null ? null : toBean(labels, field.getType());
            if (value == null) continue;
            field.setAccessible(true);
            field.set(bean, new SimpleTypeConverter().convertIfNecessary(value, field.getType()));
            filled = true;
        }
        // An entity with no matching columns becomes null, so an unmatched joined entity stays
        // null in its parent.
        return filled ? bean : null;
    }
}
