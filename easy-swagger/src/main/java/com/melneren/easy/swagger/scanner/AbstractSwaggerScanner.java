/*
 * Builds and registers springfox Docket beans, one per configured documentation group,
 * for subclasses that supply the bean factory. registerDocket calls createDocket, which calls
 * createApiInfo to fill the title, description, version and contact. The contact uses the
 * configured developers and the shared EasySwaggerConfiguration. listableBeanFactory is not
 * injected here, so a subclass must set it before registerDocket runs, or the call fails.
 */
package com.melneren.easy.swagger.scanner;

import com.melneren.easy.core.buffer.EasyBuffer;
import com.melneren.easy.core.collections.Lists;
import com.melneren.easy.core.refresh.IHandlerOnRefreshed;
import com.melneren.easy.core.tool.StringFormat;
import com.melneren.easy.core.utils.StringUtils;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;

import java.util.List;

import org.apache.maven.model.Developer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.DocumentationCache;
import springfox.documentation.spring.web.plugins.Docket;

public abstract class AbstractSwaggerScanner implements IHandlerOnRefreshed {


    /**
     * Set by a subclass, such as SwaggerScanner in setBeanFactory; registerDocket needs it already
     * assigned.
     */
    protected DefaultListableBeanFactory listableBeanFactory;

    @Autowired
    protected EasySwaggerConfiguration apiConfiguration;

    @Autowired
    protected DocumentationCache documentationCache;


    /**
     * The docket is registered as a singleton under the group name. When a bean of that name
     * already exists, the name gets "@" and the properties' hash code appended. For example, group
     * "user" becomes "user@" plus that number.
     */
    public void registerDocket(String groupName, EasySwaggerConfiguration.SwaggerProperties swaggerProperties) {
        // avoid clashing with an existing bean of the same name
        if (listableBeanFactory.containsBean(groupName)) {
            groupName = EasyBuffer.newString(groupName, "@", swaggerProperties.hashCode());
        }
        listableBeanFactory.registerSingleton(groupName, createDocket(swaggerProperties));
    }

    /**
     * The docket is named after the group and enabled. It selects handlers whose path matches the group's
     * ant pattern and that lie in the group's base package, and documents only the response
     * messages that the readers add. It also registers the default resolved
     * type and the configured models as extra models.
     */
    public Docket createDocket(EasySwaggerConfiguration.SwaggerProperties swaggerProperties) {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(swaggerProperties.getGroupName())
                .enable(true)
                .useDefaultResponseMessages(false)
                .additionalModels(EasySwaggerConfiguration.getDefaultResolvedType(),
                        EasySwaggerConfiguration.getModels())
                .apiInfo(createApiInfo(swaggerProperties))
                .select().paths(PathSelectors.ant(swaggerProperties.getGroupPath()))
                .apis(RequestHandlerSelectors.basePackage(swaggerProperties.getGroupPackage()))
                .build();
    }


    /**
     * Developer names and emails are gathered into two lists in the same order. For example, two
     * developers A and B produce the contact name "A, B", and their emails are joined the same
     * way. The configuration URL serves as both the terms-of-service URL and the contact URL. The
     * group name is passed to defaultOfEmpty as the fallback for the title.
     */
    public ApiInfo createApiInfo(EasySwaggerConfiguration.SwaggerProperties swaggerProperties) {
        List<String> developers = Lists.newList();
        List<String> emails = Lists.newList();
        if (!swaggerProperties.getDevelopers().isEmpty()) {
            for (Developer developer : swaggerProperties.getDevelopers()) {
                developers.add(developer.getName());
                emails.add(developer.getEmail());
            }
        }
        return new ApiInfoBuilder()
                .title(StringUtils.defaultOfEmpty(swaggerProperties.getTitle(), swaggerProperties.getGroupName()))
                .description(swaggerProperties.getDescription())
                .termsOfServiceUrl(apiConfiguration.getUrl())
                .version(apiConfiguration.getVersion())
                .contact(new Contact(StringFormat.format(developers, ", "), apiConfiguration.getUrl(),
                        StringFormat.format(emails, ", ")))
                .build();
    }


}
