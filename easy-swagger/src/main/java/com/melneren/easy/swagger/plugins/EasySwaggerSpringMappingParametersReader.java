/*
 * Operation plugin that sets an operation's parameters from @SpringMapping: the parameter models
 * registered under its names, followed by one parameter built from each apiImplicitParams entry.
 * Operations without the annotation are left alone.
 */
package com.melneren.easy.swagger.plugins;

import com.google.common.base.Optional;
import com.melneren.easy.swagger.annotations.SpringMapping;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;
import com.melneren.easy.swagger.utils.ModelRefUtils;

import io.swagger.annotations.ApiImplicitParam;

import java.util.List;

import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.contexts.OperationContext;
import springfox.documentation.spring.web.DescriptionResolver;

/**
 * 用于生成api时添加 apiImplicitParams 参数与 names 指定的已注册参数模型
 */
public class EasySwaggerSpringMappingParametersReader implements OperationBuilderPlugin {
    private final DescriptionResolver descriptions;

    public EasySwaggerSpringMappingParametersReader(DescriptionResolver descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public void apply(OperationContext context) {
        Optional<SpringMapping> annotation = context.findAnnotation(SpringMapping.class);
        if (!annotation.isPresent()) return;
        // Registered parameter models come first; the implicit parameters below are appended to
        // this same list.
        List<Parameter> parameters = EasySwaggerConfiguration.getParameters(annotation.get().names());
        for (ApiImplicitParam param : annotation.get().apiImplicitParams()) {
            // An empty dataType is documented as string.
            String dataType = param.dataType().isEmpty() ? "string" : param.dataType();
            // allowMultiple wraps the type in a List container, so dataType int with allowMultiple
            // gives a List of int; an empty paramType becomes null instead of an empty string, and
            // the description goes through the DescriptionResolver.
            parameters.add(new ParameterBuilder()
                    .name(param.name())
                    .description(descriptions.resolve(param.value()))
                    .defaultValue(param.defaultValue())
                    .required(param.required())
                    .allowMultiple(param.allowMultiple())
                    .modelRef(ModelRefUtils.getModelRef(dataType, param.allowMultiple() ? "List" : null))
                    .parameterType(param.paramType().isEmpty() ? null : param.paramType())
                    .parameterAccess(param.access())
                    .scalarExample(param.example())
                    .build());
        }
        // The combined list, registered parameters then implicit ones, is handed to the operation
        // builder in one call.
        context.operationBuilder().parameters(parameters);
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        return true;
    }
}
