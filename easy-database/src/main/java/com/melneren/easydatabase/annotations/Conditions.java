/*
 * Runtime-retained annotation for methods that bundles several Condition groups; value has no
 * default and must be given.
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
public @interface Conditions {
    Condition[] value();//多个查询条件组
}
