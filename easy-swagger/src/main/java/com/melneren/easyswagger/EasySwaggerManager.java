/*
 * Collects Swagger settings from every SwaggerRegister bean into static maps and lists, then
 * serves them through static getters. Once Spring has injected the beans, afterPropertiesSet lets
 * each register in list order add parameter builders, URLs, models and response messages, then
 * resolves the default return model. Because the state is static, every instance shares it, and
 * getters called before initialization see only empty collections and a null resolved type.
 */
package com.melneren.easyswagger;

import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.melneren.easycore.map.Maps;
import com.melneren.easycore.tool.EasyList;
import com.melneren.easycore.tool.Ops;
import com.melneren.easy.swagger.model.ResponseMessage;
import com.melneren.easyswagger.model.ResultData;
import com.melneren.easyswagger.register.SwaggerRegister;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.service.Parameter;

/**
 * 全局注册管理类
 */
public class EasySwaggerManager implements InitializingBean {

	private static Map<String, String> tagsNames = Maps.newHashMap(); // 方法名与tag名的映射
	protected static Map<String, ParameterBuilder> parameters = Maps.newHashMap(); // 参数列表
	protected static Map<Integer, ResponseMessage> responseMessages = Maps.newHashMap(); // 返回信息

	private static List<String> urls = Ops.newArrayList();
	protected static EasyList models = EasyList.newList();
	private static ResolvedType defaultResolvedType;
	protected static Class<?> defaultErrorModel = ResultData.class;

	@Autowired(required = false)
	private List<SwaggerRegister> registers;
	@Autowired
	protected TypeResolver typeResolver = new TypeResolver();

	public static ResolvedType getDefaultResolvedType() {
		return defaultResolvedType;
	}

	public static Class<?> getDefaultModel() {
		return defaultErrorModel;
	}

	public static ResolvedType[] getModels() {
		return models.getList().toArray(new ResolvedType[models.size()]);
	}

	public List<String> getUrls() {
		return urls;
	}

	public static ResponseMessage getResponseMessage(int code) {
		return responseMessages.get(code);
	}

	public static List<Parameter> getParameters(String[] names) {
		List<Parameter> params = Ops.newArrayList();
		for (String name : names) {
			if (parameters.get(name) != null) {
				// Reuses the stored builder and sets its name to the lookup key before building.
				// Names with no registered builder are skipped without error.
				params.add(parameters.get(name).name(name).build());
			}
		}
		return params;
	}

	public static String addTagsName(String methodName, String tagsName) {
		// Returns the tag the method had before, or null if it had none.
		return tagsNames.put(methodName, tagsName);
	}

	public static String getTagsName(String methodName) {
		return tagsNames.get(methodName);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (registers != null) {
			for (SwaggerRegister register : registers) {
				register.registerParamterModels(parameters, typeResolver);
				register.registerUrls(getUrls());
				models.add(register.registerModels(typeResolver));
				register.registerReponseMessages(responseMessages);
				// Only a model other than ResultData replaces the default, so the last such
				// register wins. For example, registers returning ResultData, Foo, Bar leave Bar.
				if (register.defaultReturnModel() != ResultData.class) {
					defaultErrorModel = register.defaultReturnModel();
				}
			}
		}
		// Runs even when no registers exist, and then resolves ResultData.
		defaultResolvedType = typeResolver.resolve(defaultErrorModel);
	}

}
