/*
 * 替身 (stubs): 作者核心库中的应用信息; 作为 SpringApplicationRunListener (spring.factories) 记下主类与环境
 */
package com.melneren.easy.core.app;

import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;

public class AppUtils implements SpringApplicationRunListener {
    private static Class<?> mainClass;
    private static Environment environment;

    public AppUtils(SpringApplication application, String[] args) {
        for (Object source : application.getAllSources()) {
            if (source instanceof Class) mainClass = (Class<?>) source;
        }
    }

    @Override
    public void environmentPrepared(ConfigurableBootstrapContext context, ConfigurableEnvironment environment) {
        AppUtils.environment = environment;
    }

    public static Class<?> getMainClass() {
        return mainClass;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    //主程序所在的包
    public static String getMainPackagePath() {
        return mainClass.getPackage().getName();
    }
}
