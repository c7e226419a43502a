/*
 * Runtime-retained annotation for methods that describes a select query. Only the table name is
 * required; the other attributes default.
 */
package com.melneren.easydatabase.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)// 可以在方法上使用
@Retention(RetentionPolicy.RUNTIME)// 运行时有效
@Documented
public @interface EasySelect {
    String PAGENUM = "pageNum";//分页关键字
    String PAGSIZE = "pageSize";//分页关键字
    String tableName();//表名

    /**
     * Default result columns are the single all-columns marker from Table.
     */
    String[] results() default {Table.FILED_ALL};//返回字段名

    /**
     * These defaults are one-element arrays holding empty-string placeholders, not empty arrays,
     * so a reader always sees at least one entry.
     */
    Table[] tables() default {@Table(tableName = "")};//联表查询映射

    Condition[] conditions() default {@Condition(fields = "",tableName = "")};//多组查询条件

    String[] condition() default {""};//固定查询条件

    boolean page() default false;//是否分页查询

    String[] todo() default {""};//描述说明

}
