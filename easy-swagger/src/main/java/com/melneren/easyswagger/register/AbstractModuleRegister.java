/*
 * Fetches Swagger data from remote modules and rebuilds it as springfox objects. scan posts to
 * each URL and parses the JSON reply into a SwaggerModel holding the module's
 * EasySwaggerProperties and its descriptions, keeping models marked for registration. Parsing
 * works down the tree, from description to operations and then to parameters and response
 * messages, and each level uses springfox builders. Every description takes its host from the
 * reply's properties and is created with hidden set to false.
 */
package com.melneren.easyswagger.register;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melneren.easycore.beans.Operations;
import com.melneren.easycore.tool.EasyList;
import com.melneren.easycore.utils.JSONUtils;
import com.melneren.easyswagger.config.EasySwaggerProperties;
import com.melneren.easyswagger.model.ApiDescriptionModel;
import com.melneren.easyswagger.model.SwaggerModel;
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
import springfox.documentation.service.Operation;
import springfox.documentation.service.Parameter;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.spring.web.readers.operation.CachingOperationNameGenerator;

public class AbstractModuleRegister {
    /**
     * Kept models stay in URL order, and a model equal to one already kept, by
     * SwaggerModel.equals, is dropped. No exception is caught here, so a request or parse failure
     * for one URL ends the whole scan.
     */
    public List<SwaggerModel> scan(List<String> urls) {
        List<SwaggerModel> models = EasyList.newArrayList();
        if (Operations.isNotNull(urls)) {
            SwaggerModel model = null;
            for (String url : urls) {
                model = post(url, SwaggerModel.class);
                if (model != null && model.isRegister() && !models.contains(model)) {
                    models.add(model);
                }
            }
        }
        return models;
    }


    /**
     * Reads the reply's "properties" object and its "descriptions" array. Both must be present,
     * because the host is read from properties and the array is iterated.
     */
    private SwaggerModel post(String url, Class<SwaggerModel> responseType) {
        SwaggerModel swaggerModel = new SwaggerModel();

        String reponse = postForObject(url);
        JSONObject object = JSON.parseObject(reponse);
        EasySwaggerProperties properties = (EasySwaggerProperties) JSONUtils.getProperty(object, "properties", EasySwaggerProperties.class);

        swaggerModel.setProperties(properties);

        JSONArray descriptions = object.getJSONArray("descriptions");
        List<ApiDescriptionModel> descriptionlist = EasyList.newArrayList();
        for (Object description : descriptions) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            createApiDescriptionModel((JSONObject) description, descriptionlist, properties.getHost());
        }
        swaggerModel.setDescriptions(descriptionlist);
        return swaggerModel;
    }

    /**
     * Appends one model to descriptionlist instead of returning it, and "operations" must be
     * present. The host comes from the caller rather than from the description JSON.
     */
    protected void createApiDescriptionModel(JSONObject description, List<ApiDescriptionModel> descriptionlist, String host) {
        String groupName = description.getString("groupName");
        String path = description.getString("path");
        String desc = description.getString("description");
        JSONArray operations = description.getJSONArray("operations");
        List<Operation> operationlist = EasyList.newArrayList();
        for (Object operation : operations) {
            operationlist.add(createOperation((JSONObject) operation));
        }
        descriptionlist.add(new ApiDescriptionModel(host, groupName, path, desc, operationlist, false));
    }

    /**
     * Maps one operation object onto an OperationBuilder. "tags", "produces", "consumes",
     * "parameters" and "responseMessages" must all be present as arrays, since each one is
     * iterated or converted.
     */
    protected Operation createOperation(JSONObject operation) {
        String method = operation.getString("method");
        String summary = operation.getString("summary");
        String notes = operation.getString("notes");
        JSONArray tags = operation.getJSONArray("tags");
        JSONArray produces = operation.getJSONArray("produces");
        JSONArray consumes = operation.getJSONArray("consumes");
        JSONObject responseModel = operation.getJSONObject("responseModel");
        // responseModel must be present; its "type", and for a collection its "itemType", reach the
        // built operation, the other fields read here are not passed on.
        String responseModel_type = responseModel.getString("type");
        String responseModel_allowableValues = responseModel.getString("allowableValues");
        String responseModel_map = responseModel.getString("map");
        String responseModel_collection = responseModel.getString("collection");
        String responseModel_itemType = responseModel.getString("itemType");
        JSONArray parameters = operation.getJSONArray("parameters");
        List<Parameter> parameterlist = EasyList.newArrayList();
        for (Object parameter : parameters) {
            parameterlist.add(createParam((JSONObject) parameter));
        }
        JSONArray responseMessages = operation.getJSONArray("responseMessages");
        // Response messages that are equal collapse into one entry in this set.
        Set<ResponseMessage> responseMessagelist = new HashSet<>();
        for (Object responseMessage : responseMessages) {
            responseMessagelist.add(createResponseMessage((JSONObject) responseMessage));
        }

        // A method string that names no HTTP method, such as "FETCH", resolves to null. Example:
        // collection "true", type "List" and itemType "User" give ModelRef("List",
        // ModelRef("User")). A missing collection, or any value other than "true", gives a plain
        // ModelRef of the type.
        return new OperationBuilder(new CachingOperationNameGenerator())
                .method(HttpMethod.resolve(method))
                .consumes(new HashSet<>(EasyList.newArrayList(consumes.toArray())))
                .produces(new HashSet<>(EasyList.newArrayList(produces.toArray())))
                .summary(summary)
                .notes(notes)
                .responseMessages(responseMessagelist)
                .tags(new HashSet<>(EasyList.newArrayList(tags.toArray())))
                .parameters(parameterlist)
                .responseModel(Boolean.parseBoolean(responseModel_collection) // a collection keeps its item type
                        ? new ModelRef(responseModel_type, new ModelRef(responseModel_itemType)) : new ModelRef(responseModel_type))

                .build();
    }

    private ResponseMessage createResponseMessage(JSONObject responseMessage) {
        // getInteger returns an Integer, and unboxing it into int makes a missing "code" throw
        // NullPointerException.
        int code = responseMessage.getInteger("code");
        String message = responseMessage.getString("message");

        // Every message gets a String response model and empty headers and vendor extensions,
        // whatever the JSON holds.
        return new ResponseMessage(code,
                message,
                new ModelRef("String"),
                new HashMap<>(),
                new ArrayList<>());
    }


    /**
     * Builds a springfox parameter, and the nested "modelRef" object must be present. "order" must
     * be a decimal integer string: "2" gives order 2, while a missing order makes Integer.parseInt
     * throw NumberFormatException.
     */
    protected Parameter createParam(JSONObject parameter) {
        String name = parameter.getString("name");
        String description = parameter.getString("description");
        String defaultValue = parameter.getString("defaultValue");
        Boolean required = parameter.getBoolean("required");
        Boolean allowMultiple = parameter.getBoolean("allowMultiple");
        JSONObject modelRef = parameter.getJSONObject("modelRef");
        String modelRef_type = modelRef.getString("type");
        String modelRef_allowableValues = modelRef.getString("allowableValues");
        String modelRef_collection = modelRef.getString("collection");
        String modelRef_itemType = modelRef.getString("itemType");
        String allowableValues = parameter.getString("allowableValues");
        String paramType = parameter.getString("paramType");
        String paramAccess = parameter.getString("paramAccess");
        Boolean hidden = parameter.getBoolean("hidden");
        String order = parameter.getString("order");
        return new ParameterBuilder()
                .description(description)
                .name(name)
                .parameterType(paramType)
                .parameterAccess(paramAccess)
                .required(required)
                .defaultValue(defaultValue)
                .hidden(hidden)
                .allowMultiple(allowMultiple)
                .order(Integer.parseInt(order))
                .modelRef(new ModelRef(modelRef_type))
                .build();

    }

    /**
     * Sends a POST that declares and accepts JSON, and returns the raw reply body as a String for
     * post to parse.
     */
    public String postForObject(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
        // The body is null, so only the headers go out with the request.
        HttpEntity<String> entity = new HttpEntity<>(null, headers);
        return RestUtils.getRestTemplate().postForObject(url, entity, String.class);
    }


}
