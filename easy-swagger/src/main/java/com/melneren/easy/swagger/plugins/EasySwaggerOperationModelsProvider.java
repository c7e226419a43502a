/*
 * Adds extra response models to an operation annotated with @SpringMapping: the type named by its
 * response and responseContainer, and the class of each of its apiResponses. Operations without
 * the annotation are skipped.
 */
package com.melneren.easy.swagger.plugins;

import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.google.common.base.Optional;
import com.melneren.easy.swagger.annotations.SpringMapping;
import com.melneren.easyswagger.utils.Annotations;

import io.swagger.annotations.ApiResponse;

import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.OperationModelsProviderPlugin;
import springfox.documentation.spi.service.contexts.RequestMappingContext;

/**
 * 用于生成api时把 response 与 apiResponses 的返回类型加入模型
 */
public class EasySwaggerOperationModelsProvider implements OperationModelsProviderPlugin {
    private final TypeResolver typeResolver;

    public EasySwaggerOperationModelsProvider(TypeResolver typeResolver) {
        this.typeResolver = typeResolver;
    }

    @Override
    public void apply(RequestMappingContext context) {
        Optional<SpringMapping> annotation = context.findAnnotation(SpringMapping.class);
        if (!annotation.isPresent()) return;
        // alternateFor maps the declared return type through the docket's alternate type rules
        // before it serves as the default.
        ResolvedType returnType = context.alternateFor(context.getReturnType());
        ResolvedType response = Annotations.resolvedTypeFromOperation(typeResolver, returnType).apply(annotation.get());
        // Annotations returns the very default object when response is Void, so this identity
        // check adds a model only when the annotation names a response type.
        if (response != returnType) context.operationModelsBuilder().addReturn(response);
        for (ApiResponse apiResponse : annotation.get().apiResponses()) {
            context.operationModelsBuilder().addReturn(context.alternateFor(typeResolver.resolve(apiResponse.response())));
        }
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        return true;
    }
}
