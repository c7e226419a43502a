/*
 * Registers Swagger Docket singletons as soon as the bean factory is handed to this bean. One is
 * for the local group. When no manager URL is configured, there is also one for each scanned
 * module that asks to be registered, and that module's descriptions are added to ApiCache.
 */
package com.melneren.easyswagger.register;

import com.melneren.easycore.tool.Ops;
import com.melneren.easyswagger.EasySwaggerManager;
import com.melneren.easyswagger.config.ApiCache;
import com.melneren.easyswagger.config.ApiProperties;
import com.melneren.easyswagger.model.SwaggerModel;
import com.melneren.easyswagger.utils.DocketUtils;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/** 异构分布式业务文档扫描器
 */
public class ModulesScanner extends AbstractSwaggerScanner implements BeanFactoryAware {
	
	private DefaultListableBeanFactory listableBeanFactory;
	@Autowired
	private ApiProperties properties;
	
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// The cast requires a DefaultListableBeanFactory, which registerDocket relies on for
		// registerSingleton.
		listableBeanFactory=(DefaultListableBeanFactory)beanFactory;
		if(properties!=null) {
			registerDocket(properties.getGroupName(),properties);
			if(Ops.isEmpty(properties.getManagerUrl())) {
				List<SwaggerModel> models=scan(EasySwaggerManager.getUrls());
				for(SwaggerModel model:models) {
					if(model.isRegister()) {
						registerDocket(model.getProperties().getGroupName(),model.getProperties());
						ApiCache.descriptionModels.addAll(model.getDescriptions());
					}
				}
			}
		}
	}
	
	/**注册文档
	 * @param groupName
	 * @param properties
	 */
	public void registerDocket(String groupName,ApiProperties properties) {
		// The group name becomes the bean name. Spring's registerSingleton throws
		// IllegalStateException when that name is already taken, so a repeated group name makes
		// this call fail.
		listableBeanFactory.registerSingleton(groupName, DocketUtils.createDocket(groupName,properties));
	}
}
