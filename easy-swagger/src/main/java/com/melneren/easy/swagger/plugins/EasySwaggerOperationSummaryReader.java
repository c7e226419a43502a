package com.melneren.easy.swagger.plugins;

import com.google.common.base.Optional;
import com.melneren.easy.swagger.annotations.SpringMapping;

import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.contexts.OperationContext;
import springfox.documentation.spring.web.DescriptionResolver;

/**
 * 用于生成api时以 todo 作为摘要
 */
public class EasySwaggerOperationSummaryReader implements OperationBuilderPlugin {
    private final DescriptionResolver descriptions;

    public EasySwaggerOperationSummaryReader(DescriptionResolver descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public void apply(OperationContext context) {
        Optional<SpringMapping> annotation = context.findAnnotation(SpringMapping.class);
        if (annotation.isPresent() && !String.join("", annotation.get().todo()).isEmpty()) {
            context.operationBuilder().summary(descriptions.resolve(String.join(" ", annotation.get().todo())));
        }
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        return true;
    }
}
