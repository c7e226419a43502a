/*
 * Gathers API documentation from other running services: scan posts to each service's
 * easy-swagger/getApiDescriptions endpoint, and parseSwaggerModel turns the returned JSON into a
 * SwaggerModel holding that service's ApiProperties and a list of springfox ApiDescription
 * objects. Parsing descends through createApiDescription, createOperation, createParam and
 * createResponseMessage, each rebuilding one springfox object from its JSON fields. A service that
 * cannot be reached, or that answers with empty text, yields no model and is skipped.
 */
package com.melneren.easyswagger.register;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melneren.easycore.tool.Console;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.JSONUtils;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easyswagger.config.ApiProperties;
import com.melneren.easyswagger.model.SwaggerModel;
import com.melneren.easyswagger.utils.ModelRefUtils;
import com.melneren.easyswagger.utils.RestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import springfox.documentation.builders.OperationBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.AllowableListValues;
import springfox.documentation.service.ApiDescription;
import springfox.documentation.service.Header;
import springfox.documentation.service.Operation;
import springfox.documentation.service.Parameter;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.service.VendorExtension;
import springfox.documentation.spring.web.readers.operation.CachingOperationNameGenerator;

/** 异构分布式业务文档扫描基类
 */
public class AbstractSwaggerScanner {
	
	/**扫描
	 * @param urls
	 * @return
	 */
	public List<SwaggerModel> scan(List<String> urls) {
		List<SwaggerModel> models=Ops.newArrayList();
		if(Ops.isNotNull(urls)) {
			Console.log("\n即将聚合文档，请等待...");
			SwaggerModel model=null;
			for(String url:urls) {
				// Adding the missing slash keeps the endpoint path joined correctly: base a
				// becomes a/ and is posted to a/easy-swagger/getApiDescriptions.
				if(!url.endsWith("/")) {
					url=url+"/";
				}
				Console.log("    正在聚合文档地址",url);
				// postForObject returns null on any failure and parseSwaggerModel returns null for
				// empty text, so an unreachable service leaves model null.
				model=parseSwaggerModel(postForObject(url+"easy-swagger/getApiDescriptions",null));
				// Only models that report isRegister are kept, and one equal to a model already
				// collected, by SwaggerModel's equals, is skipped.
				if(model!=null && model.isRegister() && !models.contains(model)) {
					models.add(model);
				}
			}
			Console.log("\n聚合文档已完成。");
		}
		return models;
	}	
	
	/**转模型
	 * @param text
	 * @return
	 */
	public SwaggerModel parseSwaggerModel(String text) {
		// Expects a JSON object whose properties field maps to ApiProperties and whose
		// descriptions field is an array; text rejected by Ops.isNotEmpty yields null.
		if(Ops.isNotEmpty(text)) {
			SwaggerModel swaggerModel =new SwaggerModel();
			JSONObject object=JSON.parseObject(text);
			ApiProperties properties=(ApiProperties)JSONUtils.getProperty(object,"properties",ApiProperties.class);
			swaggerModel.setProperties(properties);
			// Every description of one service is filed under the group name from that service's
			// properties.
			String groupName=properties.getGroupName();
			JSONArray descriptions=object.getJSONArray("descriptions");
			List<ApiDescription> descriptionlist=Ops.newArrayList();
			JSONObject description=null;
			for(Object desc:descriptions) {
				description=(JSONObject)desc;
				// The last argument is the hidden flag, so every rebuilt description is visible.
				descriptionlist.add(new ApiDescription(groupName,
					description.getString("path"),
					description.getString("description"),
					createApiDescription(description),false));
			}
			swaggerModel.setDescriptions(descriptionlist);
			return swaggerModel;
		}
		return null;
	}
	
	/**
	 * Rebuilds each entry of the operations array, in order, through createOperation.
	 */
	protected List<Operation> createApiDescription(JSONObject description){
		JSONArray operations=description.getJSONArray("operations");
		List<Operation> operationlist=Ops.newArrayList();
		for(Object operation:operations) {
			operationlist.add(createOperation((JSONObject)operation));
		}
		return operationlist;
	}
	
	/**
	 * Reads method, summary, notes, tags, produces, consumes, the responseModel object, parameters
	 * and responseMessages; tags, produces and consumes become sets, so repeated entries collapse.
	 */
	protected Operation createOperation(JSONObject operation) {
		String method=operation.getString("method");
		String summary=operation.getString("summary");
		String notes=operation.getString("notes");
		JSONArray tags=operation.getJSONArray("tags");
		JSONArray produces=operation.getJSONArray("produces");
		JSONArray consumes=operation.getJSONArray("consumes");
		JSONObject responseModel=operation.getJSONObject("responseModel");
		String responseModel_type=responseModel.getString("type");
		String responseModel_allowableValues=responseModel.getString("allowableValues");
		String responseModel_map=responseModel.getString("map");
		String responseModel_collection=responseModel.getString("collection");
		String responseModel_itemType=responseModel.getString("itemType");
		JSONArray parameters=operation.getJSONArray("parameters");
		List<Parameter> parameterlist=Ops.newArrayList();
		for(Object parameter:parameters) {
			parameterlist.add(createParam((JSONObject)parameter));
		}
		JSONArray responseMessages=operation.getJSONArray("responseMessages");
		// Response messages go into a HashSet, so their order is not kept.
		Set<ResponseMessage> responseMessagelist=new HashSet<ResponseMessage>();
		for(Object responseMessage:responseMessages) {
			responseMessagelist.add(createResponseMessage((JSONObject)responseMessage));
		}
		// HttpMethod.resolve gives null for a method name Spring does not know. The response model
		// carries an item type only when collection is the string true: type List with itemType
		// User gives a List model of User, and a missing collection parses as false.
		return new OperationBuilder(new CachingOperationNameGenerator())
				.method(HttpMethod.resolve(method))
				.consumes(new HashSet<String>(Ops.newArrayList(consumes.toArray())))
				.produces(new HashSet<String>(Ops.newArrayList(produces.toArray())))
				.summary(summary)
				.notes(notes)
				.responseMessages(responseMessagelist)
				.tags(new HashSet<String>(Ops.newArrayList(tags.toArray())))
				.parameters(parameterlist)
				.responseModel(Boolean.parseBoolean(responseModel_collection)//集合带上元素类型
						? new ModelRef(responseModel_type, new ModelRef(responseModel_itemType)) : new ModelRef(responseModel_type))
				.build();
	}
	
	/**
	 * Rebuilds only the code and message; each message gets model String and empty headers and
	 * vendor extensions. The code field must be present, since it is unboxed to int.
	 */
	private ResponseMessage createResponseMessage(JSONObject responseMessage) {
		int code=responseMessage.getInteger("code");
		String message=responseMessage.getString("message");
		return new ResponseMessage(code, message, new ModelRef("String"), new HashMap<String, Header>(), new ArrayList<VendorExtension>());
	}
	
	/**
	 * Copies the parameter fields onto a ParameterBuilder; order must hold an integer string,
	 * since Integer.parseInt throws otherwise, and the model reference comes from ModelRefUtils
	 * with modelRef.type and modelRef.itemType.
	 */
	protected Parameter createParam(JSONObject parameter) {
		String name=parameter.getString("name");
		String description=parameter.getString("description");
		String defaultValue=parameter.getString("defaultValue");
		Boolean required=parameter.getBoolean("required");
		Boolean allowMultiple=parameter.getBoolean("allowMultiple");
		JSONObject modelRef=parameter.getJSONObject("modelRef");
		String modelRef_type=modelRef.getString("type");
		String modelRef_allowableValues=modelRef.getString("allowableValues");
		String modelRef_collection=modelRef.getString("collection");
		String modelRef_itemType=modelRef.getString("itemType");
		String allowableValues=parameter.getString("allowableValues");
		String paramType=parameter.getString("paramType");
		String paramAccess=parameter.getString("paramAccess");
		Boolean hidden=parameter.getBoolean("hidden");
		String order=parameter.getString("order");
		new ModelRef(modelRef_type, ModelRefUtils.getModelRef(modelRef_itemType), new AllowableListValues(null, order), hidden);
		return  new ParameterBuilder()
				.description(description)
				.name(name)
				.parameterType(paramType)
				.parameterAccess(paramAccess)
				.required(required)
				.defaultValue(defaultValue)
				.hidden(hidden)
				.allowMultiple(allowMultiple)
				.order(Integer.parseInt(order))
				.modelRef(ModelRefUtils.getModelRef(modelRef_type, modelRef_itemType))
				.build();
	}
	
	/**
	 * Posts body as JSON, accepting JSON, through the shared RestUtils template and returns the
	 * response body as a string. Any exception is logged with the URL and turned into null, so
	 * callers test for null instead of catching.
	 */
	public String postForObject(String url, String body) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("Accept", MediaType.APPLICATION_JSON.toString());
			HttpEntity<String> entity = new HttpEntity<String>(body, headers);
			return RestUtils.getRestTemplate().postForObject(url, entity, String.class);
		}catch(Exception e) {
			LogUtils.err(this, "\n    地址"+url+"无法访问，请检查服务是否启动!!!");
			return null;
		}
	}
	
	
}
