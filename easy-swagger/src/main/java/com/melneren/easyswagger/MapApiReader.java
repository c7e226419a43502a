/*
 * Springfox parameter plugin that documents a controller parameter as a request body when its
 * resolved type passes a Map or String subtype check and it carries @SpringMapping; the body's
 * name comes from the annotation's name and its model reference from the simple name of the
 * annotation's response class.
 */
package com.melneren.easyswagger;

import com.google.common.base.Optional;
import com.melneren.easy.swagger.annotations.SpringMapping;

import java.util.Map;

import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ResolvedMethodParameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.ParameterBuilderPlugin;
import springfox.documentation.spi.service.contexts.ParameterContext;

public class MapApiReader implements ParameterBuilderPlugin {

    @Override
    public void apply(ParameterContext parameterContext) {
        System.out.println("fsdfdsfdsterrew");
        ResolvedMethodParameter methodParameter = parameterContext.resolvedMethodParameter();

        // Parameters failing both checks, or lacking the annotation, leave the builder untouched.
        if (methodParameter.getParameterType().canCreateSubtype(Map.class) ||
                methodParameter.getParameterType().canCreateSubtype(String.class)) {
            Optional<SpringMapping> optional = methodParameter.findAnnotation(SpringMapping.class);
            if (optional.isPresent()) {
                String name = optional.get().name();
                Class<?> responseClass = optional.get().response();

                parameterContext.parameterBuilder()
                        .parameterType("body")
                        .modelRef(new ModelRef(responseClass.getSimpleName()))
                        .name(name);
            }
        }
    }


    @Override
    public boolean supports(DocumentationType documentationType) {
        // Returning true applies the plugin to every documentation type.
        return true;
    }
}
