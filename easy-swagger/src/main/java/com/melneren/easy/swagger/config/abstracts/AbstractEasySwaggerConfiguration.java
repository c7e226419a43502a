package com.melneren.easy.swagger.config.abstracts;

import com.melneren.easyswagger.EasySwaggerManager;

/**
 * 全局注册: 模型, 参数模型, 返回信息与默认错误模型 (即 EasySwaggerManager, 由 SwaggerRegister bean 填充)
 */
public abstract class AbstractEasySwaggerConfiguration extends EasySwaggerManager {

    public void setDefaultErrorModel(Class<?> defaultErrorModel) {
        EasySwaggerManager.defaultErrorModel = defaultErrorModel;
    }
}
