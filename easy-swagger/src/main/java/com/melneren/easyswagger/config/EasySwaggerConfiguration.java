/*
 * Spring configuration that turns on Swagger 2 and publishes one Docket bean, group easy-swagger,
 * covering every path of the handlers in the application's main package. The API info is read from
 * the public static fields when the bean is created, so changes to them must happen before that.
 */
package com.melneren.easyswagger.config;

import com.melneren.easy.core.app.AppUtils;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@EnableSwagger2
public class EasySwaggerConfiguration {

    public static String title = "Easy-Swagger-API文档";

    public static String description = "An useful tool for java developers when using swagger.";

    public static String url = "https://docs.example/easy-swagger";

    public static String version = "1.0";

    public static final String basePackage = "com.melneren.easytest.controller";

    @Bean
    public Docket createRestApi() {

        // An endpoint appears only if its handler lies under the main package and its path passes
        // the any() selector.
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName("easy-swagger")
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.basePackage(AppUtils.getMainPackagePath()))//应用主类所在的包
                .paths(PathSelectors.any())
                .build();
    }

    /**
     * Title, description, terms-of-service URL and version come from the static fields; the same
     * URL also serves as the contact URL.
     */
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title(title)
                .description(description)
                .termsOfServiceUrl(url)
                .version(version)
                .contact(new Contact("Demo Author", url, "author@mail.example"))
                .build();
    }


}
