/*
 * Runtime type-level annotation naming one joined table and the column pairs that link it; several
 * of these are grouped inside Conditions.
 */
package com.melneren.easy.database.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 联表查询条件
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Condition {

    String tableName() default "";
    /**
     * t1.xx = tableName.xx, ... not support xx is json type
     */
    String[] fields();
}
