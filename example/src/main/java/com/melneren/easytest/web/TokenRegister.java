/*
 * Registers, as a Spring bean implementing SwaggerRegister, the shared documentation pieces that
 * endpoints pick up by key: a required string header parameter stored under token, and a 401
 * response described with ResultData. Endpoints refer to them through names and codes in
 * @SpringMapping.
 */
package com.melneren.easytest.web;

import com.fasterxml.classmate.TypeResolver;
import com.melneren.easy.swagger.model.ResponseMessage;
import com.melneren.easyswagger.model.ResultData;
import com.melneren.easyswagger.register.SwaggerRegister;

import java.util.Map;

import org.springframework.stereotype.Component;

import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.schema.ModelRef;

/**
 * 文档公共参数 token 与返回信息 401
 */
@Component
public class TokenRegister implements SwaggerRegister {
    @Override
    public void registerParamterModels(Map<String, ParameterBuilder> parameters, TypeResolver typeResolver) {
        // The map key is the name @SpringMapping lists. A listed name with no entry, such as
        // unknown in the tests, is dropped.
        parameters.put("token", getParameterBuilder("登录令牌").parameterType("header").modelRef(new ModelRef("string")).required(true));
    }

    @Override
    public void registerReponseMessages(Map<Integer, ResponseMessage> responseMessages) {
        responseMessages.put(401, new ResponseMessage("未登录", ResultData.class));
    }
}
