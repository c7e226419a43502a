/*
 * 替身 (stubs): 作者核心库中的 spring bean 注解, 只含被调用的成员
 */
package com.melneren.easy.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface SpringBean {
    String[] todo() default {""};//描述说明
}
