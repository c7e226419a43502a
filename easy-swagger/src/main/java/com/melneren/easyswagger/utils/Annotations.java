/*
 * Turns the response and responseContainer attributes of @SpringMapping or @ApiResponse into a
 * resolved type, falling back to a given default.
 */
package com.melneren.easyswagger.utils;

import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.google.common.base.Function;
import com.melneren.easy.swagger.annotations.SpringMapping;

import io.swagger.annotations.ApiResponse;

import java.util.List;
import java.util.Set;

/**
 * 从 SpringMapping / ApiResponse 解析返回类型
 */
public class Annotations {

    //response + responseContainer, 未指定时为默认类型
    public static Function<SpringMapping, ResolvedType> resolvedTypeFromOperation(TypeResolver typeResolver, ResolvedType defaultType) {
        // Returns a function so each caller resolves against its own default, such as the
        // operation's return type.
        return mapping -> resolvedType(typeResolver, mapping.response(), mapping.responseContainer(), defaultType);
    }

    public static Function<ApiResponse, ResolvedType> resolvedTypeFromResponse(TypeResolver typeResolver, ResolvedType defaultType) {
        return response -> resolvedType(typeResolver, response.response(), response.responseContainer(), defaultType);
    }

    /**
     * Void or void returns the default object itself. Containers match case-insensitively:
     * response User with container list gives List of User, Set gives a Set, and any other
     * container, including empty, gives User alone.
     */
    private static ResolvedType resolvedType(TypeResolver typeResolver, Class<?> response, String container, ResolvedType defaultType) {
        if (response == Void.class || response == void.class) return defaultType;
        if ("List".equalsIgnoreCase(container)) return typeResolver.resolve(List.class, response);
        if ("Set".equalsIgnoreCase(container)) return typeResolver.resolve(Set.class, response);
        return typeResolver.resolve(response);
    }
}
