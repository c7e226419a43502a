package com.melneren.easydatabase.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * @see TableAlias
 * 数据表别名 + spring bean 注解
 */
@Documented
@Target(ElementType.TYPE)// 可以在类或接口上使用
@Retention(RetentionPolicy.RUNTIME)// 运行时有效
@Component
@TableAlias
public @interface TableBean {
    /**
     * The value may indicate a suggestion for a logical component name,
     * to be turned into a Spring bean in case of an autodetected component.
     * spring bean名
     * @return the suggested component name, if any (or empty String otherwise)
     */
    @AliasFor(annotation = Component.class, attribute = "value")
    String value();
    /**
     * 数据表别名
     */
    @AliasFor(annotation = TableAlias.class, attribute = "value")
    String alias() default "";
    String[] todo();

}
