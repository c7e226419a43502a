/*
 * Spring configuration that turns on springfox Swagger 2 documentation and AspectJ auto-proxying,
 * then registers a default EasySwaggerConfiguration and nine springfox plugin beans. Five beans
 * are operation builders, one provides operation models, one builds model properties and two build
 * parameters. Springfox finds plugins by their SPI type in the context and calls them while it
 * assembles the documentation. The readers' constructor arguments are beans that the Swagger 2
 * setup itself defines.
 */
package com.melneren.easy.swagger;

import com.fasterxml.classmate.TypeResolver;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;
import com.melneren.easy.swagger.plugins.EasySwaggerApiModelPropertyPropertyBuilder;
import com.melneren.easy.swagger.plugins.EasySwaggerApiParamParameterBuilder;
import com.melneren.easy.swagger.plugins.EasySwaggerOperationModelsProvider;
import com.melneren.easy.swagger.plugins.EasySwaggerOperationNotesReader;
import com.melneren.easy.swagger.plugins.EasySwaggerOperationSummaryReader;
import com.melneren.easy.swagger.plugins.EasySwaggerOperationTagsReader;
import com.melneren.easy.swagger.plugins.EasySwaggerRequestParamParameterBuilder;
import com.melneren.easy.swagger.plugins.EasySwaggerResponseMessageReader;
import com.melneren.easy.swagger.plugins.EasySwaggerSpringMappingParametersReader;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

import springfox.documentation.schema.TypeNameExtractor;
import springfox.documentation.spi.schema.EnumTypeDeterminer;
import springfox.documentation.spi.schema.ModelPropertyBuilderPlugin;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.OperationModelsProviderPlugin;
import springfox.documentation.spi.service.ParameterBuilderPlugin;
import springfox.documentation.spring.web.DescriptionResolver;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@EnableAspectJAutoProxy
@Configuration
public class SwaggerManager {

    /**
     * Spring skips this bean when the context already holds an EasySwaggerConfiguration, so an
     * application can supply its own instead.
     */
    @Bean(value = "defaultApiConfiguration")
    @ConditionalOnMissingBean
    public EasySwaggerConfiguration apiConfiguration() {
        return new EasySwaggerConfiguration();
    }

    /**
     * Several methods return the same plugin interface. Each bean is registered under its own
     * method name, so none replaces another.
     */
    @Bean
    public OperationBuilderPlugin createOperationImplicitParametersReader(DescriptionResolver descriptions) {
        return new EasySwaggerSpringMappingParametersReader(descriptions);
    }

    @Bean
    public OperationModelsProviderPlugin createOperationModelsProvider(TypeResolver typeResolver) {
        return new EasySwaggerOperationModelsProvider(typeResolver);
    }

    @Bean
    public OperationBuilderPlugin createOperationNotesReader(DescriptionResolver descriptions) {
        return new EasySwaggerOperationNotesReader(descriptions);
    }

    @Bean
    public OperationBuilderPlugin createOperationSummaryReader(DescriptionResolver descriptions) {
        return new EasySwaggerOperationSummaryReader(descriptions);
    }

    @Bean
    public OperationBuilderPlugin createOperationTagsReader() {
        return new EasySwaggerOperationTagsReader();
    }

    /**
     * Of all the readers, only this one needs both the type-name extractor and the type resolver.
     */
    @Bean
    public OperationBuilderPlugin createResponseMessageReader(TypeNameExtractor typeNameExtractor, TypeResolver typeResolver) {
        return new EasySwaggerResponseMessageReader(typeNameExtractor, typeResolver);
    }

    @Bean
    public ModelPropertyBuilderPlugin createApiModelPropertyPropertyBuilder() {
        return new EasySwaggerApiModelPropertyPropertyBuilder();
    }

    /**
     * Both parameter plugins are registered as ParameterBuilderPlugin, and springfox looks up each
     * of them by that type.
     */
    @Bean
    public ParameterBuilderPlugin createApiParamParameterBuilder(DescriptionResolver descriptions, EnumTypeDeterminer enumTypeDeterminer) {
        return new EasySwaggerApiParamParameterBuilder(descriptions, enumTypeDeterminer);
    }

    @Bean
    public ParameterBuilderPlugin createRequestParamParameterBuilder() {
        return new EasySwaggerRequestParamParameterBuilder();
    }
}
