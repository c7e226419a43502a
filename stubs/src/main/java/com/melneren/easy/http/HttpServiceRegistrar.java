/*
 * 替身 (stubs): 扫描 com.melneren 下带 @HttpService 的接口, 注册为代理 bean:
 * @GetMapping 方法发 GET, @PostMapping 方法以 JSON 发送参数; 返回值从 JSON 响应读取 (spring.factories 注册)
 */
package com.melneren.easy.http;

import com.melneren.easy.http.annotations.HttpService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.env.Environment;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.client.RestTemplate;

public class HttpServiceRegistrar implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {
    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false, environment) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                return definition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(HttpService.class));
        for (BeanDefinition candidate : scanner.findCandidateComponents("com.melneren")) {
            Class<Object> type = (Class<Object>) ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
            registry.registerBeanDefinition(candidate.getBeanClassName(),
                    BeanDefinitionBuilder.genericBeanDefinition(type, () -> proxy(type)).getBeanDefinition());
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }

    private Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            String url = environment.resolveRequiredPlaceholders(type.getAnnotation(HttpService.class).url());
            url = url.endsWith("/") ? url : url + "/";
            Class<?> returnType = method.getReturnType() == void.class ? Void.class : method.getReturnType();
            GetMapping get = method.getAnnotation(GetMapping.class);
            if (get != null) return new RestTemplate().getForObject(url + get.value()[0], returnType);
            PostMapping post = method.getAnnotation(PostMapping.class);
            return new RestTemplate().postForObject(url + post.value()[0], args == null ? null : args[0], returnType);
        });
    }
}
