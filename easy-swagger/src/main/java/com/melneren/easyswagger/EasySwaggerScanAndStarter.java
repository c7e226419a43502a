/*
 * Supplies Springfox with extra Swagger 2 API descriptions, built by reflection from Spring beans
 * annotated with SpringController and their methods annotated with SpringMapping. apply collects
 * the annotated beans, and buildClass expands each class path with its tag names. buildMethod then
 * turns each mapped method into one ApiDescription per method path, holding one Operation per
 * summary and HTTP method. Parameters come from ApiImplicitParam annotations first, then from
 * ParameterParser's reflected data for names not yet covered. The injected properties decide
 * whether scanning runs at all and which mapping level is shown.
 */
package com.melneren.easyswagger;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.melneren.easycore.beans.Beans;
import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easycore.tool.EasyList;
import com.melneren.easycore.tool.EasyMap;
import com.melneren.easycore.tool.MultiMap;
import com.melneren.easycore.utils.ProxyUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easyswagger.annotations.SpringController;
import com.melneren.easyswagger.annotations.SpringMapping;
import com.melneren.easyswagger.config.EasySwaggerProperties;
import com.melneren.easyswagger.utils.ParameterParser;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import io.swagger.annotations.ResponseHeader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.builders.OperationBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.schema.ModelReference;
import springfox.documentation.schema.Types;
import springfox.documentation.service.ApiDescription;
import springfox.documentation.service.Header;
import springfox.documentation.service.Operation;
import springfox.documentation.service.Parameter;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.ApiListingScannerPlugin;
import springfox.documentation.spi.service.contexts.DocumentationContext;
import springfox.documentation.spring.web.readers.operation.CachingOperationNameGenerator;

/**
 * Springfox calls apply for each documentation context whose type passes supports, so the
 * descriptions are rebuilt for every such context.
 */
public class EasySwaggerScanAndStarter implements ApiListingScannerPlugin {

    /**
     * Must be injected before apply runs, because apply reads the enabled flag and buildMethod
     * reads the minimum level from it.
     */
    @Autowired
    protected EasySwaggerProperties properties;

    @Override
    public List<ApiDescription> apply(DocumentationContext context) {
        EasyList descriptions = EasyList.create();
        // Scanning runs only when SpringUtils reports at most one bean of this type, the running
        // instance is exactly this class and not a subclass, and scanning is enabled; otherwise
        // the empty list is returned.
        if (SpringUtils.getBeansByType(EasySwaggerScanAndStarter.class).size() <= 1 && this.getClass() == EasySwaggerScanAndStarter.class && properties.isEnabled()) {
            EasyMap beans = SpringUtils.getBeansByAnnotation(SpringController.class);
            if (!beans.isEmpty()) {
                for (String beanName : beans.getKeys()) {
                    descriptions.addAll(buildClass(beanName, beans.get(beanName)));
                }
            }
        }
        return descriptions.getList();
    }

    protected List<ApiDescription> buildClass(String beanName, Object bean) {
        EasyList descriptions = EasyList.create();
        // Unwraps any proxy so the SpringController lookup and getMethods below see the bean's
        // real class.
        bean = ProxyUtils.getTarget(bean);
        SpringController springController = bean.getClass().getAnnotation(SpringController.class);
        // The annotation is assumed present because the bean was found by it; classes with show
        // false or no paths produce nothing.
        if (springController.show() && !ObjectUtils.isEmpty(springController.value())) {
            String groupName = springController.groupName();
            for (String path : springController.value()) {
                if (!ObjectUtils.isEmpty(springController.todo())) {
                    for (String todo : springController.todo()) {
                        buildMethods(descriptions, bean, path, todo, groupName);
                    }
                } else {
                    buildMethods(descriptions, bean, path, bean.getClass().getSimpleName(), groupName);
                }

            }
        }
        return descriptions.getList();
    }

    protected void buildMethods(EasyList descriptions, Object bean, String path, String tagName, String groupName) {
        // getMethods returns public methods, inherited ones included; those without SpringMapping
        // are ignored in buildMethod.
        Method[] methods = bean.getClass().getMethods();
        for (Method method : methods) {
            buildMethod(descriptions, method, path, tagName, groupName);
        }
    }

    protected void buildMethod(EasyList descriptions, Method method, String path, String tagName, String groupName) {
        SpringMapping springMapping = method.getAnnotation(SpringMapping.class);
        // A mapping is shown only when its level is at least the configured level: level 1 appears
        // when the configured level is 0 or 1 but not when it is 2.
        if (springMapping != null && springMapping.level() >= properties.getLevel()) {
            // Response messages are computed once per method and shared by every operation built
            // from it.
            Set<ResponseMessage> responseMessages = getResponseMessages(method, springMapping);
            if (!ObjectUtils.isEmpty(springMapping.value())) {
                List<Parameter> parameters = null;
                for (String value : springMapping.value()) {
                    EasyList operations = EasyList.create();//每个路径单独的操作列表
                    // Rebuilt for each path value from the same inputs, so each ApiDescription
                    // gets its own parameter list.
                    parameters = buildParameters(method, springMapping);
                    if (!ObjectUtils.isEmpty(springMapping.todo())) {
                        for (String todo : springMapping.todo()) {
                            for (RequestMethod requestMethod : springMapping.method()) {
                                operations.add(createOperation(springMapping, parameters, todo, tagName, requestMethod, responseMessages));
                            }
                        }
                    } else {
                        for (RequestMethod requestMethod : springMapping.method()) {
                            operations.add(createOperation(springMapping, parameters, method.getName(), tagName, requestMethod, responseMessages));
                        }
                    }
                    // The tag name is also passed as the description text, and false marks the
                    // description as not hidden.
                    descriptions.add(new ApiDescription(groupName, getRequestPath(path, value), tagName, operations.getList(), false));
                }
            }
        }

    }

    /**
     * Merges, in order, the mapping's own apiResponses, the entries of an ApiResponses container,
     * and a single ApiResponse on the method; each becomes a message with no response model.
     */
    protected Set<ResponseMessage> getResponseMessages(Method method, SpringMapping springMapping) {
        Set<ResponseMessage> responseMessages = new HashSet<>();
        EasyList responses = EasyList.create(springMapping.apiResponses());
        ApiResponses apiResponses = method.getAnnotation(ApiResponses.class);
        if (apiResponses != null) {
            if (apiResponses.value().length > 0) {
                responses.addObject(apiResponses.value());
            }
        }
        ApiResponse apiResponse = method.getAnnotation(ApiResponse.class);
        if (apiResponse != null) {
            responses.add(apiResponse);
        }
        if (responses.size() > 0) {
            for (ApiResponse response : responses.getList()) {
                responseMessages.add(new ResponseMessage(response.code(), response.message(), null,
                        getHeaders(response.responseHeaders()), new ArrayList<>()));
            }
        }

        return responseMessages;

    }

    /**
     * 获取headers
     */
    public static Map<String, Header> getHeaders(ResponseHeader[] responseHeaders) {
        // Headers are keyed by name, so a later header with the same name replaces an earlier one.
        Map<String, Header> headers = Maps.newHashMap();
        for (ResponseHeader each : FluentIterable.from(Lists.newArrayList(responseHeaders))
                .filter(Predicates.not(emptyOrVoid()))) {
            headers.put(each.name(), new Header(each.name(), each.description(), headerModel(each)));
        }
        return headers;
    }

    /**
     * Matches headers with no name or a Void response type; getHeaders negates it so those headers
     * are dropped.
     */
    protected static Predicate<ResponseHeader> emptyOrVoid() {
        return new Predicate<ResponseHeader>() {
            @Override
            public boolean apply(ResponseHeader input) {
                return Strings.isNullOrEmpty(input.name()) || Void.class.equals(input.response());
            }
        };
    }

    protected static ModelReference headerModel(ResponseHeader each) {
        // Types.typeNameFor gives the Swagger type name for the header's class, and "string" is
        // used when it returns null.
        String typeName = Optional.fromNullable(Types.typeNameFor(each.response())).or("string");
        ModelReference modelReference;
        // Without a container the header is a plain type reference; with a container such as
        // "List" it becomes a container reference wrapping the element type.
        if (Strings.isNullOrEmpty(each.responseContainer())) {
            modelReference = new ModelRef(typeName);
        } else {
            modelReference = new ModelRef(each.responseContainer(), new ModelRef(typeName));
        }
        return modelReference;
    }

    protected Operation createOperation(SpringMapping springMapping, List<Parameter> parameters, String todo, String tagName, RequestMethod requestMethod, Set<ResponseMessage> responseMessages) {
        String[] produces = springMapping.produces();
        // Consumes is always JSON, while produces comes from the mapping and falls back to the
        // all-types value when empty.
        String[] consumes = new String[]{MediaType.APPLICATION_JSON_VALUE};
        // Notes fall back to the summary text when the mapping gives none.
        String notes = ObjectUtils.isEmpty(springMapping.notes()) ? todo : springMapping.notes();
        if (ObjectUtils.isEmpty(produces)) {
            produces = new String[]{MediaType.ALL_VALUE};
        }
        // HttpMethod.resolve looks the constant up by the RequestMethod name, and the response
        // model is named by the simple name of the mapping's response class.
        return new OperationBuilder(new CachingOperationNameGenerator())
                .method(HttpMethod.resolve(requestMethod.name()))
                .consumes(new HashSet<>(Arrays.asList(consumes)))
                .produces(new HashSet<>(Arrays.asList(produces)))
                .summary(todo)
                .notes(notes)
                .responseMessages(responseMessages)
                .tags(new HashSet<>(Arrays.asList(tagName)))
                .parameters(parameters)
                .responseModel(new ModelRef(springMapping.response().getSimpleName()))
                .build();
    }

    /**
     * Explicit ApiImplicitParam entries come first in the list; reflected method parameters are
     * then appended only for names not already present.
     */
    protected List<Parameter> buildParameters(Method method, SpringMapping springMapping) {
        MultiMap parametersInfos = ParameterParser.getParametersInfo(method);
        EasyList operations = EasyList.create();
        EasyList added = EasyList.create();
        // Sources are merged in order: the mapping's apiImplicitParams, an ApiImplicitParams
        // container, then a single ApiImplicitParam on the method.
        EasyList params = EasyList.create(springMapping.apiImplicitParams());
        ApiImplicitParams apiImplicitParams = method.getAnnotation(ApiImplicitParams.class);
        if (apiImplicitParams != null) {
            if (apiImplicitParams.value().length > 0) {
                params.addObject(apiImplicitParams.value());
            }
        }
        ApiImplicitParam apiImplicitParam = method.getAnnotation(ApiImplicitParam.class);
        if (apiImplicitParam != null) {
            params.add(apiImplicitParam);
        }
        if (params.size() > 0) {
            for (ApiImplicitParam param : params.getList()) {
                operations.add(createParam(param, parametersInfos));
                // Recording each explicit name lets the loop below skip a reflected parameter with
                // the same name, so the annotation wins.
                added.add(param.name());
            }
        }
        Parameter parameter;
        for (Object paramName : parametersInfos.getKeys()) {
            if (added.without(paramName)) {
                parameter = createParameter(parametersInfos.get(paramName));
                // createParameter returns null for servlet request and response types, which are
                // therefore left out of the documented parameters.
                if (parameter != null) {
                    added.add(parameter.getName());
                    operations.add(parameter);
                }
            }
        }
        return operations.getList();
    }

    /**
     * 创建请求参数
     */
    protected Parameter createParam(ApiImplicitParam apiImplicitParam, MultiMap parametersInfos) {
        String dataType = apiImplicitParam.dataType();
        // An empty dataType is filled from the reflected type of the method parameter with the
        // same name; if no such parameter exists it stays empty.
        if ("".equals(dataType)) {
            if (parametersInfos.haveKey(apiImplicitParam.name())) {
                dataType = (String) parametersInfos.get(apiImplicitParam.name()).get("type");
            }
        }
        // Each Beans.getValue call pairs an annotation value with a fallback: the name for the
        // description, "query" for the parameter type, and "0" for the default; readOnly is mapped
        // to hidden.
        return new ParameterBuilder()
                .description(Beans.getValue(apiImplicitParam.value(), apiImplicitParam.name()))
                .name(apiImplicitParam.name())
                .parameterType(Beans.getValue(apiImplicitParam.paramType(), "query"))
                .parameterAccess(Beans.getValue(apiImplicitParam.access(), "access"))
                .required(apiImplicitParam.required())
                .defaultValue(Beans.getValue(apiImplicitParam.defaultValue(), "0"))
                .hidden(apiImplicitParam.readOnly())
                .modelRef(new ModelRef(dataType))
                .build();
    }

    protected Parameter createParameter(Map<Object, Object> map) {
        // The map must hold a non-null "type", and "required" and "hidden" are cast to Boolean, so
        // the parser must store them as such.
        if (!map.get("type").equals("HttpServletRequest") && !map.get("type").equals("HttpServletResponse")) {
            if (!map.containsKey("description")) {
                // The filled-in description is written back into the parsed map passed in, so
                // later readers of that entry see it too.
                map.put("description", String.valueOf(map.get("name")));
            }
            return new ParameterBuilder()
                    .description(String.valueOf(map.get("description")))
                    .name(String.valueOf(map.get("name")))
                    .parameterType(String.valueOf(map.get("paramType")))
                    .parameterAccess(String.valueOf(map.get("access")))
                    .required((Boolean) map.get("required"))
                    .defaultValue(Beans.getValue((String) map.get("defaultValue"), "0"))
                    .hidden((Boolean) map.get("hidden"))
                    .modelRef(new ModelRef(String.valueOf(map.get("type"))))
                    .build();
        }
        return null;
    }

    /**
     * Joins class and method paths with exactly one leading slash and a separator when neither
     * side has one; "user" and "list" become "/user", then "/user/", then "/user/list".
     */
    protected String getRequestPath(String classPath, String methodPath) {
        if (!classPath.startsWith("/")) {
            classPath = EasyBuffer.wrapper("/", classPath);
        }
        if (!classPath.endsWith("/") && !methodPath.startsWith("/")) {
            classPath = EasyBuffer.wrapper(classPath, "/");
        }
        String fullPath = EasyBuffer.wrapper(classPath, methodPath);
        return handlePath(fullPath);
    }

    /**
     * Returns the joined path unchanged; subclasses can override it to rewrite every documented
     * path in one place.
     */
    public String handlePath(String path) {
        return path;
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        // Only Swagger 2 documentation contexts receive these descriptions.
        return DocumentationType.SWAGGER_2.equals(documentationType);
    }
}
