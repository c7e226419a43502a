/*
 * Runtime-retained annotation for types that names a group of filter fields, optionally tied to
 * one table whose name defaults to empty.
 */
package com.melneren.easydatabase.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)// 可以在类或接口上使用
@Retention(RetentionPolicy.RUNTIME)// 运行时有效
@Documented
public @interface Condition {
    String tableName() default "";//表名
    /**
     * This attribute has no default, so every use must supply at least an empty array.
     */
    String[] fields();//筛选字段
}
