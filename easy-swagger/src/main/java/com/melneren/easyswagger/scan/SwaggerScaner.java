/*
 * Builds springfox API descriptions from Spring beans annotated with SpringController and their
 * methods annotated with SpringMapping, and appends them to the shared ApiCache.descriptionModels
 * list. scan walks the controller beans and hands each one to buildClass, which calls buildMethods
 * once per class path. buildMethod then creates one ApiDescription per mapping path, holding one
 * Operation per request method. Each operation's parameters merge implicit-param annotations with
 * reflected method parameters, and its response messages come from response annotations. After a
 * context refresh, if a manager URL is set, the cached descriptions are posted as JSON to that
 * service's reload endpoint, so only descriptions scanned by then are sent.
 */
package com.melneren.easyswagger.scan;

import com.google.common.base.MoreObjects;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.melneren.easycore.refresh.IHandlerOnRefreshed;
import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easycore.tool.EasyList;
import com.melneren.easycore.tool.EasyMap;
import com.melneren.easycore.tool.MultiMap;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.ProxyUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easyswagger.annotations.SpringController;
import com.melneren.easyswagger.annotations.SpringMapping;
import com.melneren.easyswagger.config.ApiCache;
import com.melneren.easyswagger.config.ApiProperties;
import com.melneren.easyswagger.handler.PathHander;
import com.melneren.easyswagger.model.SwaggerModel;
import com.melneren.easyswagger.register.AbstractSwaggerScanner;
import com.melneren.easyswagger.utils.ModelRefUtils;
import com.melneren.easyswagger.utils.ParameterParser;
import com.melneren.easyswagger.utils.ResponseUtils;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.builders.OperationBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.schema.Types;
import springfox.documentation.service.AllowableListValues;
import springfox.documentation.service.AllowableRangeValues;
import springfox.documentation.service.AllowableValues;
import springfox.documentation.service.ApiDescription;
import springfox.documentation.service.Operation;
import springfox.documentation.service.Parameter;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.spring.web.readers.operation.CachingOperationNameGenerator;

public class SwaggerScaner extends AbstractSwaggerScanner implements IHandlerOnRefreshed{

	/**
	 * Matched against the value with all spaces removed: group 1 is the opening bracket, groups 2
	 * and 3 are the bounds, and group 4 is the closing bracket. For example, "range[1, 10)" gives
	 * "[", "1", "10" and ")".
	 */
	private static final Pattern RANGE_PATTERN = Pattern.compile("range([\\[(])(.*),(.*)([])])$");
	public static final String LOCALHOST = "localhost";
	/**
	 * Supplies the enabled flag, the minimum mapping level, the group name used as the path
	 * prefix, and the manager URL.
	 */
	protected ApiProperties properties;
	
	/**
	 * Optional bean; when it is absent, getRequestPath returns the joined path unchanged.
	 */
	@Autowired(required = false)
	protected PathHander pathHander;

	public SwaggerScaner(ApiProperties properties) {
		this.properties = properties;
	}

	@Override
	public void scan() {
		// When disabled, nothing is added to the cache. When enabled, every call appends again,
		// because this method never clears the list.
		if (properties.isEnabled()) {
			EasyMap beans = SpringUtils.getBeansByAnnotation(SpringController.class);
			if (!beans.isEmpty()) {
				for (String beanName : beans.keySet()) {
					ApiCache.descriptionModels.addAll(buildClass(beanName, beans.get(beanName)));
				}
			}
		}
	}

	protected List<ApiDescription> buildClass(String beanName, Object bean) {
		List<ApiDescription> descriptionModels = new ArrayList<>();
		// Unwraps the proxy so that the annotation and the public methods are read from the
		// target's class rather than the proxy's class.
		bean = ProxyUtils.getTarget(bean);
		SpringController springController = bean.getClass().getAnnotation(SpringController.class);
		String todo = bean.getClass().getSimpleName();
		if (springController.show()) {
			// A controller with no class paths yields no descriptions at all.
			if (ObjectUtils.isEmpty(springController.value())) return descriptionModels;
			String groupName = springController.groupName();
			// Every class path gets its own full set of method descriptions, so a controller with
			// two paths produces each endpoint twice under different prefixes.
			for (String path : springController.value()) {
				if (!ObjectUtils.isEmpty(springController.todo())) {
					todo = Ops.toString(springController.todo());
				}
				buildMethods(descriptionModels, bean, path, todo, groupName);
			}
		}
		return descriptionModels;
	}

	protected void buildMethods(List<ApiDescription> descriptionModels, Object bean, String path,
			String tagName, String groupName) {
		// getMethods returns public methods, including inherited ones; buildMethod drops any
		// method without SpringMapping.
		Method[] methods = bean.getClass().getMethods();
		for (Method method : methods) {
			buildMethod(descriptionModels, method, path, tagName, groupName);
		}
	}

	protected void buildMethod(List<ApiDescription> descriptionModels, Method method, String path,
			String tagName, String groupName) {
		SpringMapping springMapping = method.getAnnotation(SpringMapping.class);
		String todo = method.getName();
		// A mapping whose level is below the configured level is skipped. For example, level 1
		// against a configured level 2 is not documented.
		if (springMapping == null || springMapping.level() < properties.getLevel()) {
			return;
		}
		// Response messages are built once and shared by every path and request method of this
		// method.
		Set<ResponseMessage> responseMessages = getResponseMessages(method, springMapping);
		if (ObjectUtils.isEmpty(springMapping.value())) {
			return;
		}
		List<Parameter> parameters = null;
		for (String value : springMapping.value()) {
			List<Operation> operations = Ops.newArrayList();//每个路径单独的操作列表
			// Parameters are rebuilt for each path, so each description gets its own Parameter
			// objects.
			parameters = buildParameters(method, springMapping);
			// One Operation per declared request method; if the method list is empty, the
			// description carries no operations.
			for (RequestMethod requestMethod : springMapping.method()) {
				if (!ObjectUtils.isEmpty(springMapping.todo())) {
					todo = Ops.toString(springMapping.todo());
				}
				operations.add(createOperation(springMapping, parameters, todo, tagName, requestMethod,
						responseMessages));
			}
			// The tag name is passed as the description text, and the full path comes from
			// getRequestPath.
			descriptionModels
					.add(new ApiDescription(groupName, getRequestPath(path, value), tagName, operations, springMapping.hidden()));
		}
	}

	protected Set<ResponseMessage> getResponseMessages(Method method, SpringMapping springMapping) {
		Set<ResponseMessage> responseMessages = new HashSet<>();
		// Merges three sources in order: the mapping's own apiResponses, the ApiResponses
		// container, and a single ApiResponse on the method.
		EasyList responses = EasyList.newList(springMapping.apiResponses());
		ApiResponses apiResponses = method.getAnnotation(ApiResponses.class);
		if (apiResponses != null) {
			if (apiResponses.value().length>0) {
				responses.add(apiResponses.value());
			}
		}
		ApiResponse apiResponse = method.getAnnotation(ApiResponse.class);
		if (apiResponse != null) {
			responses.add(apiResponse);
		}
		if (responses.size() > 0) {
			for (ApiResponse response : responses.getList()) {
				responseMessages.add(new ResponseMessage(response.code(), response.message(),
						ModelRefUtils.getModelRef(response.response(), response.responseContainer()),
						ResponseUtils.getHeaders(response.responseHeaders()), new ArrayList<>()));

			}
		}
		return responseMessages;
	}

	protected Operation createOperation(SpringMapping springMapping, List<Parameter> parameters, String todo,
			String tagName, RequestMethod requestMethod, Set<ResponseMessage> responseMessages) {
		String[] produces = springMapping.produces();
		// Consumes is always application/json, whatever the mapping declares.
		String[] consumes = { "application/json" };

		// When notes are empty, the summary text is repeated as the notes.
		String notes = ObjectUtils.isEmpty(springMapping.notes()) ? todo : springMapping.notes();

		if (ObjectUtils.isEmpty(produces)) {
			produces = new String[] { "*/*" };
		}

		// The RequestMethod name is resolved to an HttpMethod. The response model comes from the
		// mapping's response type and container.
		return new OperationBuilder(new CachingOperationNameGenerator()).method(HttpMethod.resolve(requestMethod.name()))
				.consumes(new HashSet(Arrays.asList(consumes))).produces(new HashSet(Arrays.asList(produces))).summary(todo).notes(notes)
				.responseMessages(responseMessages).tags(new HashSet(Arrays.asList(tagName)))
				.parameters(parameters).responseModel(ModelRefUtils.getModelRef(springMapping.response(), springMapping.responseContainer()))
				.build();
	}

	/**
	 * Explicit implicit-param annotations come first, from the mapping, the container annotation
	 * and a single annotation. Reflected parameters follow only when their name is not already
	 * used.
	 */
	protected List<Parameter> buildParameters(Method method, SpringMapping springMapping) {
		MultiMap parametersInfos = ParameterParser.getParametersInfo(method);
		EasyList operations = EasyList.newList();
		EasyList addeds = EasyList.newList();
		EasyList params = EasyList.newList(springMapping.apiImplicitParams());
		ApiImplicitParams apiImplicitParams = method.getAnnotation(ApiImplicitParams.class);
		if (apiImplicitParams != null) {
			if (apiImplicitParams.value().length>0) {
				params.add(apiImplicitParams.value());
			}
		}
		ApiImplicitParam apiImplicitParam = method.getAnnotation(ApiImplicitParam.class);
		if (apiImplicitParam != null) {
			params.add(apiImplicitParam);
		}
		if (params.size() > 0) {
			for (ApiImplicitParam param : params.getList()) {
				operations.add(createParam(param, parametersInfos));
				addeds.add(param.name());
			}
		}
		Parameter parameter = null;
		for (Object paramName : parametersInfos.getKeys()) {
			// Skips names already covered by an implicit param, so the annotation's definition
			// wins over the reflected one.
			if (addeds.without(paramName)) {
				parameter = createParameter((Map<Object, Object>) parametersInfos.get(paramName));
				// A null result means a servlet request or response parameter, which is left out
				// of the documentation.
				if (parameter != null) {
					addeds.add(parameter.getName());
					operations.add(parameter);
				}
			}
		}
		
		return operations.getList();
	}

	protected Parameter createParam(ApiImplicitParam apiImplicitParam, MultiMap parametersInfos) {
		String dataType = apiImplicitParam.dataType();
		// A blank dataType falls back to the reflected type of the same-named method parameter,
		// when one exists.
		if ("".equals(dataType) && parametersInfos.haveKey(apiImplicitParam.name())) {
			dataType = (String) parametersInfos.get(apiImplicitParam.name()).get("type");
		}

		// Fills defaults for empty attributes: description falls back to the name, paramType to
		// "query", access to "access" and defaultValue to "0". readOnly is mapped to hidden.
		return new ParameterBuilder().description(Ops.getValue(apiImplicitParam.value(), apiImplicitParam.name())).name(apiImplicitParam.name())
				.parameterType(Ops.getValue(apiImplicitParam.paramType(), "query")).parameterAccess(Ops.getValue(apiImplicitParam.access(), "access")).required(apiImplicitParam.required())
				.defaultValue(Ops.getValue(apiImplicitParam.defaultValue(), "0")).hidden(apiImplicitParam.readOnly())
				.allowableValues(allowableValueFromString(apiImplicitParam.allowableValues()))
				.modelRef(maybeGetModelRef(apiImplicitParam, dataType)).build();
	}

	/**
	 * Examples: "range[1,10)" gives a range with min 1 (inclusive) and max 10 (exclusive).
	 * "range(-infinity,5]" gives a null min. "a, b ,c" gives the list [a, b, c]. "x" gives a
	 * one-item list. A blank string gives an empty list.
	 */
	public static AllowableValues allowableValueFromString(String allowableValueString) {
		AllowableValues allowableValues = new AllowableListValues(Lists.newArrayList(), "LIST");
		String trimmed = allowableValueString.trim();
		Matcher matcher = RANGE_PATTERN.matcher(trimmed.replaceAll(" ", ""));
		if (matcher.matches()) {
			if (matcher.groupCount() != 4) {
				LogUtils.err("Unable to parse range specified {} correctly", trimmed);
			} else {
				allowableValues = new AllowableRangeValues(

						(matcher.group(2).contains("infinity") ? null : matcher.group(2)),
						(matcher.group(1).equals("(")), (matcher.group(3).contains("infinity") ? null : matcher.group(3)),
						(matcher.group(4).equals(")")));
			}
		} else if (trimmed.contains(",")) {
			// The list form uses the trimmed string with its inner spaces kept; trimResults
			// removes them around each item, and empty items are dropped.
			Iterable split = Splitter.on(',').trimResults().omitEmptyStrings().split(trimmed);
			allowableValues = new AllowableListValues(Lists.newArrayList(split), "LIST");
		} else if (StringUtils.hasText(trimmed)) {
			List singleVal = Collections.singletonList(trimmed);
			allowableValues = new AllowableListValues(singleVal, "LIST");
		}
		return allowableValues;
	}

	/**
	 * A null or empty type becomes "string". Allowable values are only parsed for springfox base
	 * types.
	 */
	private static ModelRef maybeGetModelRef(ApiImplicitParam param, String paramType) {
		String dataType = MoreObjects.firstNonNull(Strings.emptyToNull(paramType), "string");
		AllowableValues allowableValues = null;
		if (Types.isBaseType(dataType)) {
			allowableValues = allowableValueFromString(param.allowableValues());
		}
		// allowMultiple wraps the item model in a container ModelRef whose own type is empty.
		if (param.allowMultiple()) {
			return new ModelRef("", new ModelRef(dataType, allowableValues));
		}
		return new ModelRef(dataType, allowableValues);
	}

	/**
	 * Reads the keys type, name, description, paramType, access, required, defaultValue and hidden
	 * from the reflected info. required and hidden are cast to Boolean.
	 */
	protected Parameter createParameter(Map<Object, Object> map) {
		if (map.get("type").equals("HttpServletRequest") || map.get("type").equals("HttpServletResponse")) {
			return null;
		}
		// Writes the name into the shared info map as its description, so later reads of the same
		// map see it.
		if (!map.containsKey("description"))
			map.put("description", String.valueOf(map.get("name")));
		return new ParameterBuilder().description(String.valueOf(map.get("description"))).name(String.valueOf(map.get("name")))
				.parameterType(String.valueOf(map.get("paramType"))).parameterAccess(String.valueOf(map.get("access"))).required((Boolean) map.get("required"))
				.defaultValue(Ops.getValue((String) map.get("defaultValue"), "0"))
				.hidden((Boolean) map.get("hidden")).modelRef(new ModelRef(String.valueOf(map.get("type"))))
				.build();
	}

	/**
	 * A slash is inserted between the group name and the class path only when neither side has
	 * one; the same rule applies between the class path and the method path. For example, with
	 * group "api", class "user" and method "list", the class becomes "/user" and the method
	 * "/list". The pieces are then joined by EasyBuffer.wrapper.
	 */
	protected String getRequestPath(String classPath, String methodPath) {
		String groupName = properties.getGroupName();
		if (!(groupName.endsWith("/") || classPath.startsWith("/"))) {
			classPath = EasyBuffer.wrapper("/", classPath);
		}
		if (!(classPath.endsWith("/") || methodPath.startsWith("/")))
			methodPath = EasyBuffer.wrapper("/", methodPath);
		String path = EasyBuffer.wrapper("/", groupName, classPath, methodPath);
		// The optional handler gets the final say on the path.
		if (pathHander!=null)
			path = pathHander.handle(path);
		return path;
	}
	
	@Override
	public void doOnRefreshed(ApplicationContext context) throws Exception {
		try {
			String url = properties.getManagerUrl();
			if (Ops.isNotEmpty(url)) {
				LogUtils.info(this, "\n当前服务首次启动/重启完成，正在请求文档聚合服务重新加载...");
				SwaggerModel swaggerModel = new SwaggerModel(properties, ApiCache.descriptionModels);
				// Makes sure the base ends with a slash, so a base "x" yields
				// "x/easy-swagger/module/reload".
				if (url!=null && !url.endsWith("/")) { url+="/"; }
				postForObject(url + "easy-swagger/module/reload", Ops.toJson(swaggerModel));
				LogUtils.info(this, "\n请求文档聚合服务重新加载完成...");
			}
		} catch (Exception e) {
			LogUtils.err(this,"如果配置的文档聚合服务地址无法访问(eg:未启动)，将抛出此异常。" + e);
		}
	}
}
