/*
 * Marks a class as a Spring component and table bean; through @AliasFor its attributes set both
 * the component name and the TableAlias value.
 */
package com.melneren.easy.database.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * basic annotation and default field
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
@TableAlias
public @interface TableBean {

    /**
     * Becomes the Spring bean name; it is required because it has no default.
     */
    @AliasFor(
            annotation = Component.class,
            attribute = "value"
    )
    String value();

    @AliasFor(
            annotation = TableAlias.class,
            attribute = "value"
    )
    String alias() default "";

    String[] todo();
}
