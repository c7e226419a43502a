/*
 * Turns one ApiProperties into a springfox Swagger 2 Docket. The Docket is named by the group,
 * built disabled, and given the extra models from EasySwaggerManager and an ApiInfo. It selects
 * only handlers under the main application package. createApiInfo gathers developer names and
 * emails into the contact fields. It falls back to fixed defaults when no developer is configured.
 */
package com.melneren.easyswagger.utils;

import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.ApplicationUtils;
import com.melneren.easyswagger.EasySwaggerManager;
import com.melneren.easyswagger.config.ApiProperties;

import java.util.List;

import org.apache.maven.model.Developer;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

public class DocketUtils {

    public static Docket createDocket(ApiProperties properties) {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(properties.getGroupName())
                .enable(properties.isEnabled())
                .additionalModels(EasySwaggerManager.getDefaultResolvedType(), EasySwaggerManager.getModels())
                .apiInfo(createApiInfo(properties))
                .select()
                .apis(RequestHandlerSelectors.basePackage(
                        ApplicationUtils.getMainPackagePath())
                )
                .build();
    }

    public static ApiInfo createApiInfo(ApiProperties properties) {

        List<String> developers = Ops.newArrayList();
        List<String> emails = Ops.newArrayList();

        // getDevelopers must return a non-null list, since isEmpty is called on it directly.
        if (!properties.getDevelopers().isEmpty()) {
            // Names and emails are added in pairs, so position i in both lists belongs to the same
            // developer.
            for (Developer developer : properties.getDevelopers()) {
                developers.add(developer.getName());
                emails.add(developer.getEmail());
            }
        }

        // With no developers both fallbacks apply, so the contact always has some name and email
        // text.
        if (developers.isEmpty()) {
            developers.add("easy-swagger");
        }

        if (emails.isEmpty()) {
            emails.add("developer@example.com");
        }

        // The properties' url serves as both the terms-of-service url and the contact url. Names
        // and emails are each joined with ", ", so developers A and B give the contact name "A,
        // B".
        return new ApiInfoBuilder()
                .title(Ops.getValue(properties.getTitle(), properties.getGroupName()))
                .description(properties.getDescription())
                .termsOfServiceUrl(properties.getUrl())
                .version(properties.getVersion())
                .contact(new Contact(Ops.toString(developers, ", "), properties.getUrl(), Ops.toString(emails, ", ")))
                .build();
    }

}
