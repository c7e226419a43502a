/*
 * Model property plugin that copies @ApiModelProperty settings into each property being built, for
 * every documentation type. The annotation is looked up on the annotated element first and, when
 * it is absent there, on the bean property definition.
 */
package com.melneren.easy.swagger.plugins;

import com.google.common.base.Optional;

import io.swagger.annotations.ApiModelProperty;

import springfox.documentation.schema.Annotations;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.schema.ModelPropertyBuilderPlugin;
import springfox.documentation.spi.schema.contexts.ModelPropertyContext;
import springfox.documentation.swagger.schema.ApiModelProperties;

/**
 * 用于生成模型时读取 @ApiModelProperty: 描述, 必填, 示例, 隐藏
 */
public class EasySwaggerApiModelPropertyPropertyBuilder implements ModelPropertyBuilderPlugin {

    @Override
    public void apply(ModelPropertyContext context) {
        Optional<ApiModelProperty> annotation = Optional.absent();
        if (context.getAnnotatedElement().isPresent()) {
            annotation = ApiModelProperties.findApiModePropertyAnnotation(context.getAnnotatedElement().get());
        }
        if (context.getBeanPropertyDefinition().isPresent()) {
            // Optional.or keeps an annotation already found on the element, so the bean property
            // lookup only fills the gap.
            annotation = annotation.or(Annotations.findPropertyAnnotation(context.getBeanPropertyDefinition().get(), ApiModelProperty.class));
        }
        // With no annotation the builder is left untouched, so description, required, example and
        // hidden keep whatever earlier plugins set.
        if (annotation.isPresent()) {
            context.getBuilder()
                    .description(annotation.get().value())
                    .required(annotation.get().required())
                    .example(annotation.get().example())
                    .isHidden(annotation.get().hidden());
        }
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        return true;
    }
}
