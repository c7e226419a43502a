/*
 * A type-level annotation kept at runtime and meta-annotated with @RestController, so Spring
 * treats each class that carries it as a REST controller.
 */
package com.melneren.easyswagger.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.RestController;

/**
 * rest 控制器, todo 作为文档分组标签
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RestController
public @interface SpringController {
    /**
     * It has no default, so every use must supply it.
     */
    String[] todo();//描述说明
}
