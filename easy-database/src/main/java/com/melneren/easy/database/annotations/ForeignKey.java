/*
 * Runtime field marker pointing at another table class; SqlHelper.getForeginKey picks the field
 * whose table() equals a bean's runtime class.
 */
package com.melneren.easy.database.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ForeignKey {

    Class<?> table();

    String key();
}
