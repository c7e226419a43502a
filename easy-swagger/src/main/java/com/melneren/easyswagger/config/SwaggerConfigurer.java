/*
 * Wires a Spring configuration that turns on Swagger 2 documentation and AspectJ proxying, then
 * registers a default ApiConfiguration and nine springfox plugin beans. The whole class is skipped
 * when a SwaggerConfiguration bean is already present, so the two configurations never register
 * these beans twice. Spring injects each plugin's collaborators as method parameters. Springfox
 * finds the plugins in the context by their plugin interface type, so no other wiring is needed.
 */
package com.melneren.easyswagger.config;

import com.fasterxml.classmate.TypeResolver;
import com.melneren.easyswagger.plugins.EasySwaggerApiModelPropertyPropertyBuilder;
import com.melneren.easyswagger.plugins.EasySwaggerApiParamParameterBuilder;
import com.melneren.easyswagger.plugins.EasySwaggerOperationModelsProvider;
import com.melneren.easyswagger.plugins.EasySwaggerOperationNotesReader;
import com.melneren.easyswagger.plugins.EasySwaggerOperationSummaryReader;
import com.melneren.easyswagger.plugins.EasySwaggerOperationTagsReader;
import com.melneren.easyswagger.plugins.EasySwaggerRequestParamParameterBuilder;
import com.melneren.easyswagger.plugins.EasySwaggerResponseMessageReader;
import com.melneren.easyswagger.plugins.EasySwaggerSpringMappingParametersReader;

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

/**
 * @description：文档配置, 同包的 SwaggerConfiguration 已注册时不再重复注册同名 bean
 */
@Configuration
@ConditionalOnMissingBean(SwaggerConfiguration.class)
@EnableAspectJAutoProxy
@EnableSwagger2
public class SwaggerConfigurer {

    /**
     * Registered under the fixed name defaultApiConfiguration, and only when no other
     * ApiConfiguration bean exists. An application can replace it by declaring its own bean of
     * that type.
     */
    @Bean("defaultApiConfiguration")
    @ConditionalOnMissingBean
    public ApiConfiguration apiConfiguration() {
        return new ApiConfiguration();
    }

    /**
     * Five beans share the OperationBuilderPlugin type. Each takes its method name as its bean
     * name, so they coexist instead of one replacing another.
     */
    @Bean
    public OperationBuilderPlugin createOperationImplicitParametersReader(DescriptionResolver descriptions) {
        return new EasySwaggerSpringMappingParametersReader(descriptions);
    }

    /**
     * If no TypeResolver bean is in the context, Spring cannot satisfy this parameter and context
     * startup fails; the same holds for every injected parameter below.
     */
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

    /**
     * Takes no collaborators, unlike the other operation readers registered here.
     */
    @Bean
    public OperationBuilderPlugin createOperationTagsReader() {
        return new EasySwaggerOperationTagsReader();
    }

    /**
     * The only bean here that needs a TypeNameExtractor, alongside the shared TypeResolver.
     */
    @Bean
    public OperationBuilderPlugin createResponseMessageReader(TypeNameExtractor typeNameExtractor, TypeResolver typeResolver) {
        return new EasySwaggerResponseMessageReader(typeNameExtractor, typeResolver);
    }

    @Bean
    public ModelPropertyBuilderPlugin createApiModelPropertyPropertyBuilder(DescriptionResolver descriptions) {
        return new EasySwaggerApiModelPropertyPropertyBuilder(descriptions);
    }

    /**
     * Two ParameterBuilderPlugin beans are registered, this one and the next. Only this one
     * receives an EnumTypeDeterminer.
     */
    @Bean
    public ParameterBuilderPlugin createApiParamParameterBuilder(DescriptionResolver descriptions, EnumTypeDeterminer enumTypeDeterminer) {
        return new EasySwaggerApiParamParameterBuilder(descriptions, enumTypeDeterminer);
    }

    /**
     * Built with no constructor arguments, so this bean depends on no other bean.
     */
    @Bean
    public ParameterBuilderPlugin createRequestParamParameterBuilder() {
        return new EasySwaggerRequestParamParameterBuilder();
    }
}
