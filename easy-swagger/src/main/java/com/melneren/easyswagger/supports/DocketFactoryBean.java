/*
 * Builds one springfox Docket at construction time and exposes it to Spring as a FactoryBean
 * product. The constructor assembles ApiInfo from its arguments and hands it to the inherited
 * build method. getObject then returns that same instance on every call.
 */
package com.melneren.easyswagger.supports;

import com.melneren.easyswagger.abstracts.AbstractDocketFactoryBean;

import org.springframework.beans.factory.FactoryBean;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spring.web.plugins.Docket;

public class DocketFactoryBean extends AbstractDocketFactoryBean implements FactoryBean<Docket> {

    private Docket docket;

    public DocketFactoryBean(String groupName, String basepackage, String title, String description, String url, String version) {
        // The group name goes to the abstract base before build is called, so the base has it when
        // creating the Docket.
        super(groupName);
        ApiInfo apiInfo = new ApiInfoBuilder()
                .title(title)
                .description(description)
                .termsOfServiceUrl(url)
                .version(version)
                .contact(new Contact("Demo Author", url, "author@mail.example"))
                .build();
        docket = build(apiInfo);
    }

    @Override
    public Docket getObject() throws Exception {
        return docket;
    }

    @Override
    public Class<?> getObjectType() {
        // The type comes from the already-built instance, which the constructor assigned before
        // Spring can query it.
        return docket.getClass();
    }
}
