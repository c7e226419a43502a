/*
 * Registers one springfox Docket singleton for each enabled ApiProperties bean at the moment the
 * bean factory is handed to this object. setBeanFactory first stores the factory and then walks
 * the injected list, so registerDocket depends on that field already being set. A group name that
 * is already taken as a bean name gets a suffix instead.
 */
package com.melneren.easyswagger.scanner;

import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easyswagger.config.ApiProperties;
import com.melneren.easyswagger.utils.DocketUtils;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * 为每个启用的ApiProperties注册一个Docket
 */
public class ModulesScanner implements BeanFactoryAware {

    private DefaultListableBeanFactory listableBeanFactory;

    @Autowired
    private List<ApiProperties> apis;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // The cast requires a DefaultListableBeanFactory, because registerSingleton and
        // containsBean are used on it later.
        this.listableBeanFactory = (DefaultListableBeanFactory) beanFactory;
        // An empty or missing list registers nothing.
        if (apis != null && !apis.isEmpty()) {
            for (ApiProperties api : apis) {
                if (api.isEnabled()) {
                    registerDocket(api.getGroupName(), api);
                }
            }
        }
    }

    public void registerDocket(String groupName, ApiProperties properties) {
        // If the group name is already a bean name, a suffix built from "@" and the properties'
        // hash code keeps the new singleton from clashing with it.
        if (listableBeanFactory.containsBean(groupName)) {
            groupName = EasyBuffer.newString(groupName, "@", properties.hashCode());
        }
        // The Docket is built right away and added as a ready instance, not as a bean definition.
        listableBeanFactory.registerSingleton(groupName, DocketUtils.createDocket(properties));
    }

}
