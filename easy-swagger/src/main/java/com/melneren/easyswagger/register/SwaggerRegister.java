/*
 * Defines the callbacks a bean implements to feed EasySwaggerManager during startup. Only
 * parameter and response-message registration must be implemented; the other defaults add nothing
 * or keep ResultData.
 */
package com.melneren.easyswagger.register;

import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.melneren.easy.swagger.model.ResponseMessage;
import com.melneren.easyswagger.model.ResultData;

import java.util.List;
import java.util.Map;

import springfox.documentation.builders.ParameterBuilder;

/**
 * swagger注册接口
 */
public interface SwaggerRegister {

	/** 注册url列表 */
	default void registerUrls(List<String> urls) {}

	/** 注册参数列表 */
	void registerParamterModels(Map<String, ParameterBuilder> parameters, TypeResolver typeResolver);

	/**
	 * Uses the name as the description too.
	 */
	default ParameterBuilder getParameterBuilder(String name) {
		return new ParameterBuilder().name(name).description(name);
	}

	/** 注册通用返回信息 */
	void registerReponseMessages(Map<Integer, ResponseMessage> responseMessages);

	default ResponseMessage getDefaultResponse(String message) {
		return new ResponseMessage(message);
	}

	/** 注册通用模型 */
	default ResolvedType[] registerModels(TypeResolver typeResolver) {
		return new ResolvedType[0];
	}
	
	/** 设置统一返回类型 */
	default Class<?> defaultReturnModel() {
		// Returning ResultData leaves the manager's current default unchanged.
		return ResultData.class;
	}
}
