/*
 * Operation plugin that sets the operation notes from the notes of @SpringMapping, passed through
 * the DescriptionResolver, for every documentation type.
 */
package com.melneren.easy.swagger.plugins;

import com.google.common.base.Optional;
import com.melneren.easy.swagger.annotations.SpringMapping;

import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.contexts.OperationContext;
import springfox.documentation.spring.web.DescriptionResolver;

/**
 * 用于生成api时以 notes 作为说明
 */
public class EasySwaggerOperationNotesReader implements OperationBuilderPlugin {
    private final DescriptionResolver descriptions;

    public EasySwaggerOperationNotesReader(DescriptionResolver descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public void apply(OperationContext context) {
        Optional<SpringMapping> annotation = context.findAnnotation(SpringMapping.class);
        // An empty string counts as no notes, so operations without notes keep what other plugins
        // set.
        if (annotation.isPresent() && !annotation.get().notes().isEmpty()) {
            // DescriptionResolver resolves property placeholders, so notes may reference a
            // configuration key instead of literal text.
            context.operationBuilder().notes(descriptions.resolve(annotation.get().notes()));
        }
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        return true;
    }
}
