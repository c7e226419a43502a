/*
 * Marks a class with a runtime-visible, documented annotation that subclasses inherit and that
 * also makes the class a Spring component; it carries an on/off flag and a description.
 */
package com.melneren.easyswagger.annotations;

import com.melneren.easycore.annotations.Desc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 消息处理器
 *
 */

@Desc("消息处理器")
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
@Inherited
public @interface EasyDocket {


    @Desc({"开启状态", "默认开启"})
    boolean isOpen() default true;

    /**
     * Has no default, so every use of the annotation must supply it.
     */
    @Desc({"描述"})
    String[] todo();

}
