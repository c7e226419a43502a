/*
 * Spring configuration that, when it receives the bean factory, collects URLs from every
 * UrlRegister bean and fetches each remote module's Swagger data through the inherited scan. For
 * each module it registers a Docket singleton and adds the module's descriptions to SwaggerCache.
 * This happens only when properties are present and no manager URL is set.
 */
package com.melneren.easyswagger.register;

import com.melneren.easycore.beans.Operations;
import com.melneren.easycore.tool.EasyList;
import com.melneren.easyswagger.cache.SwaggerCache;
import com.melneren.easyswagger.config.EasySwaggerProperties;
import com.melneren.easyswagger.model.SwaggerModel;
import com.melneren.easyswagger.url.UrlRegister;
import com.melneren.easyswagger.utils.DocketUtils;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * 远程swagger注册
 */
@EnableSwagger2
@Configuration
@ConditionalOnClass(Docket.class)
@EnableConfigurationProperties(EasySwaggerProperties.class)
public class ModuleSwaggerRegister extends AbstractModuleRegister implements BeanFactoryAware {
    private DefaultListableBeanFactory listableBeanFactory;

    @Autowired
    private EasySwaggerProperties properties;
    /**
     * This field is optional: with no UrlRegister beans it stays null, and no URL is scanned.
     */
    @Autowired(required = false)
    private List<UrlRegister> registers;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Spring calls setBeanFactory after autowiring fields, so properties and registers are
        // already set here. The cast requires a DefaultListableBeanFactory, whose
        // registerSingleton is used later.
        this.listableBeanFactory = (DefaultListableBeanFactory) beanFactory;
        if (properties != null && properties.getManagerUrl() == null) {
            scanModuleSwagger();
        }
    }


    /**
     * 扫描模块的swagger信息,并注册
     */
    private void scanModuleSwagger() {
        List<SwaggerModel> models = scan(getUrls());
        for (SwaggerModel model : models) {
            if (model.isRegister()) {
                registerDocket(model.getProperties());
                SwaggerCache.descriptionModels.addAll(model.getDescriptions());
            }

        }
    }

    private List<String> getUrls() {
        List<String> urls = EasyList.newArrayList();
        if (registers != null) {
            for (UrlRegister register : registers) {
                urls.addAll(register.collect());
            }
        }
        return urls;
    }

    /**
     * 注册docket
     */
    private void registerDocket(EasySwaggerProperties properties) {
        // The resulting name serves as both the singleton's bean name and the docket's group.
        // registerSingleton throws IllegalStateException if a bean with that name already exists,
        // for example when two modules report the same group name.
        String groupName = Operations.getValue(properties.getGroupName(), "easy-swaggger@" + properties.getHost());
        listableBeanFactory.registerSingleton(groupName,
                DocketUtils.createDocket(groupName, properties));
    }


}
