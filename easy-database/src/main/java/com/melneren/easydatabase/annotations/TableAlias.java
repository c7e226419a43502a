package com.melneren.easydatabase.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表别名解析注解
 */
@Documented
@Target(ElementType.TYPE)// 可以在类或接口上使用
@Retention(RetentionPolicy.RUNTIME)// 运行时有效
public @interface TableAlias {
    /**
     * 数据表别名
     */
    String value() default "";
}
