/*
 * Declares an annotation for controller types or methods that Spring treats as a request mapping,
 * because it is meta-annotated with RequestMapping. Its name, value, produces, consumes and method
 * attributes are forwarded to that mapping through AliasFor; the remaining attributes hold Swagger
 * response, parameter and header data that the mapping itself does not read.
 */
package com.melneren.easy.swagger.annotations;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ResponseHeader;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Runtime retention keeps the annotation visible to reflection, where Spring looks for the
 * RequestMapping meta-annotation.
 */
@Target({ElementType.METHOD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RequestMapping
public @interface SpringMapping {

    @AliasFor(annotation = RequestMapping.class,value = "name")
    String name() default  "";

    // With no default, every use must supply a path, for example @SpringMapping("/items").
    @AliasFor(annotation = RequestMapping.class,value = "value")
    String[] value();

    Class<?> response() default Void.class;
    String responseContainer() default "";
    ApiResponse[] apiResponses() default {};
    int[] codes() default {};
    String[] names() default {};
    ApiImplicitParam[] apiImplicitParams() default {};
    ResponseHeader[] responseHeaders() default {};
    @AliasFor(annotation=RequestMapping.class, value="produces")
    String[] produces() default {};
    @AliasFor(annotation=RequestMapping.class, value="consumes")
    String[] consumes() default {};
    // Omitting this attribute restricts the mapping to POST only.
    @AliasFor(annotation=RequestMapping.class, value="method")
    RequestMethod[] method() default RequestMethod.POST;
    String[] todo();
    String notes() default "";
    boolean hidden() default false;
    boolean isLog() default true;
}
