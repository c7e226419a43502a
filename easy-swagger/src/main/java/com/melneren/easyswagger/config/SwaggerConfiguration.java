/*
 * Enables Springfox Swagger 2 and AspectJ auto-proxying, and registers a default ApiConfiguration
 * together with a set of custom Springfox plugin beans. Each factory method receives the Springfox
 * helper its plugin needs (DescriptionResolver, TypeResolver, TypeNameExtractor or
 * EnumTypeDeterminer) as an injected parameter. It then passes that helper straight to the
 * plugin's constructor. The plugins are exposed under the Springfox plugin interfaces, so they
 * take part alongside the built-in ones when operations, models and parameters are documented.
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
 * EnableAspectJAutoProxy is what lets Aspect-annotated beans in the context be applied through
 * proxies.
 */
@EnableSwagger2
@Configuration
@EnableAspectJAutoProxy
public class SwaggerConfiguration {
    /**
     * 注册实例,并设置默认Bean name
     */
    @Bean("defaultApiConfiguration")
    @ConditionalOnMissingBean
    public ApiConfiguration apiConfiguration(){
        // ConditionalOnMissingBean backs off when an ApiConfiguration bean already exists, so an
        // application can supply its own; otherwise this one is registered under the name
        // defaultApiConfiguration.
        return new ApiConfiguration();
    }

    /**
     * Several beans share the OperationBuilderPlugin type and differ only by their method-derived
     * bean names, so none of them should be injected singly by type.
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
     * TypeNameExtractor and TypeResolver come from beans Springfox registers once EnableSwagger2
     * is active.
     */
    @Bean
    public OperationBuilderPlugin createResponseMessageReader(TypeNameExtractor typeNameExtractor, TypeResolver typeResolver){
        return new EasySwaggerResponseMessageReader(typeNameExtractor, typeResolver);
    }

    @Bean
    public ModelPropertyBuilderPlugin createApiModelPropertyPropertyBuilder(DescriptionResolver descriptions){
        return new EasySwaggerApiModelPropertyPropertyBuilder(descriptions);
    }

    @Bean
    public ParameterBuilderPlugin createApiParamParameterBuilder(DescriptionResolver descriptions, EnumTypeDeterminer enumTypeDeterminer){
        return new EasySwaggerApiParamParameterBuilder(descriptions, enumTypeDeterminer);
    }
    /**
     * Unlike the other plugins this one takes no constructor dependencies.
     */
    @Bean
    public ParameterBuilderPlugin createRequestParamParameterBuilder(){
        return new EasySwaggerRequestParamParameterBuilder();
    }
}
