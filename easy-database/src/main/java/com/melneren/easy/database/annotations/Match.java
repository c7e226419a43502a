/*
 * Runtime field annotation that carries a MatchType.
 */
package com.melneren.easy.database.annotations;

import com.melneren.easy.database.enums.MatchType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 没有填充值就要使用该注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Match {

    /**
     * There is no default, so every use must name a MatchType explicitly.
     */
    MatchType match();
}
