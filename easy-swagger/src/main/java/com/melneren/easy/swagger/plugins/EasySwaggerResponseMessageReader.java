/*
 * Builds the response messages of an operation marked with SpringMapping, combining response codes
 * configured in EasySwaggerConfiguration with @ApiResponse entries. apply passes the set returned
 * by read to the operation builder. read first collects the codes the operation already carries.
 * It then adds messages from three sources in turn: the annotation's codes, its apiResponses, and
 * a method-level @ApiResponse. A shared codes set makes the first source to claim a code win, so
 * later duplicates are dropped.
 */
package com.melneren.easy.swagger.plugins;

import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.melneren.easycore.list.Lists;
import com.melneren.easy.swagger.annotations.SpringMapping;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;
import com.melneren.easyswagger.utils.Annotations;
import com.melneren.easyswagger.utils.ResponseHeaders;

import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ResponseHeader;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;

import springfox.documentation.builders.ResponseMessageBuilder;
import springfox.documentation.schema.ModelReference;
import springfox.documentation.schema.ResolvedTypes;
import springfox.documentation.schema.TypeNameExtractor;
import springfox.documentation.service.Header;
import springfox.documentation.service.Operation;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.schema.contexts.ModelContext;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.contexts.OperationContext;
import springfox.documentation.swagger.common.SwaggerPluginSupport;

/**
 * 用于生成api时添加response描述和header描述
 */
@Order(SwaggerPluginSupport.SWAGGER_PLUGIN_ORDER + 1)
public class EasySwaggerResponseMessageReader implements OperationBuilderPlugin
{
    private final TypeNameExtractor typeNameExtractor;
    private final TypeResolver typeResolver;

    /**
     * Both collaborators come from the Spring context: typeResolver resolves response classes and
     * typeNameExtractor names their models.
     */
    @Autowired
    public EasySwaggerResponseMessageReader(TypeNameExtractor typeNameExtractor, TypeResolver typeResolver)
    {
        this.typeNameExtractor = typeNameExtractor;
        this.typeResolver = typeResolver;
    }

    @Override
    public void apply(OperationContext context)
    {
        context.operationBuilder()
                .responseMessages(
                        read(context));
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        // Only documentation types accepted by SwaggerPluginSupport.pluginDoesApply get these
        // response messages.
        return SwaggerPluginSupport.pluginDoesApply(documentationType);
    }

    protected Set<ResponseMessage> read(OperationContext context)
    {

        Set<ResponseMessage> responseMessages = Sets.newHashSet();
        Optional<SpringMapping> annotation = context.findAnnotation(SpringMapping.class);
        // Without SpringMapping, or when it is marked hidden, no messages are produced for the
        // operation.
        if (!annotation.isPresent() || annotation.get().hidden())
            return responseMessages;

        // The operation is built here only to read the response codes already on the builder, so
        // those codes are not described twice.
        Operation operation = context.operationBuilder().build();
        ResolvedType defaultResponse = context.getReturnType();

        // The operation-level response type, derived by Annotations from the annotation with the
        // method's return type passed in. It is the fallback model for configured codes and for
        // 2xx @ApiResponse entries.
        Optional<ResolvedType> operationResponse = annotation.transform(
                Annotations.resolvedTypeFromOperation(typeResolver, defaultResponse));

        Optional<ResponseHeader[]> defaultResponseHeaders = annotation.transform(ResponseHeaders.responseHeaders());
        // These annotation-level headers are applied to every @ApiResponse message. They are not
        // applied to configured-code messages, which use their own headers.
        Map<String, Header> defaultHeaders = Maps.newHashMap();
        if (defaultResponseHeaders.isPresent())
            defaultHeaders.putAll(ResponseHeaders.headers(defaultResponseHeaders.get()));

        Set<Integer> codes = getResponseCode(operation);
        int[] responseCodes = annotation.get().codes();
        com.melneren.easy.swagger.model.ResponseMessage message = null;
        // A code is added only when it is new and EasySwaggerConfiguration has a message for it.
        // Adding it to codes means that once 404 comes from codes(), a later @ApiResponse with
        // code 404 is skipped.
        for (int code : responseCodes) {
            message = EasySwaggerConfiguration.getResponseMessage(code);
            if (!codes.contains(code) && message != null) {
                codes.add(code);
                ModelContext modelContext = ModelContext.returnValue(context.getGroupName(),
                        message.getResponseClass(),
                        context.getDocumentationType(),
                        context.getAlternateTypeProvider(),
                        context.getGenericsNamingStrategy(),
                        context.getIgnorableParameterTypes());

                Optional<ModelReference> responseModel = Optional.absent();
                // A configured response class overrides the operation type; with none set, the
                // operation type is used.
                ResolvedType type = operationResponse.get();
                if (message.getResponseClass() != null)
                    type = typeResolver.resolve(message.getResponseClass());
                responseModel = Optional.of(ResolvedTypes.modelRefFactory(modelContext, typeNameExtractor).apply(context.alternateFor(type)));

                responseMessages.add(new ResponseMessageBuilder()
                        .code(code)
                        .message(message.getMessage())
                        .responseModel(responseModel.orNull())
                        .headersWithDescription(message.getHeaders())
                        .build());
            }
        }

        // The apiResponses array is handled before the method-level @ApiResponse, so on a shared
        // code the entry in the array wins.
        ApiResponse[] apiResponseAnnotations = annotation.get().apiResponses();
        for (ApiResponse apiResponse : apiResponseAnnotations) {
            handleResponse(context, operationResponse, defaultHeaders, responseMessages, codes, apiResponse);
        }

        Optional<ApiResponse> response = context.findAnnotation(ApiResponse.class);
        if (response.isPresent()) {
            handleResponse(context, operationResponse, defaultHeaders, responseMessages, codes, response.get());
        }

        return responseMessages;
    }

    /**
     * Adds one message for apiResponse unless its code is already taken, and records the code so
     * later calls skip it.
     */
    private void handleResponse(
            OperationContext context,
            Optional<ResolvedType> operationResponse,
            Map<String, Header> defaultHeaders,
            Set<ResponseMessage> responseMessages,
            Set<Integer> codes,
            ApiResponse apiResponse)
    {
        if (!codes.contains(apiResponse.code())) {
            codes.add(apiResponse.code());
            ModelContext modelContext = ModelContext.returnValue(context.getGroupName(),
                    apiResponse.response(),
                    context.getDocumentationType(),
                    context.getAlternateTypeProvider(),
                    context.getGenericsNamingStrategy(),
                    context.getIgnorableParameterTypes());
            Optional<ModelReference> responseModel = Optional.absent();
            Optional<ResolvedType> type = resolvedType(null, apiResponse);
            // Only 2xx codes fall back to the operation type; for example, a 404 with no response
            // class of its own gets no model.
            if (isSuccessful(apiResponse.code())) {
                type = type.or(operationResponse);
            }
            if (type.isPresent()) {
                responseModel = Optional.of(ResolvedTypes.modelRefFactory(modelContext, typeNameExtractor).apply(context.alternateFor(type.get())));
            }

            // Copying the defaults first lets the response's own headers replace defaults of the
            // same name.
            Map<String, Header> headers = Maps.newHashMap(defaultHeaders);
            headers.putAll(ResponseHeaders.headers(apiResponse.responseHeaders()));
            responseMessages.add(new ResponseMessageBuilder()
                    .code(apiResponse.code())
                    .message(apiResponse.message())
                    .responseModel(responseModel.orNull())
                    .headersWithDescription(headers)
                    .build());
        }
    }

    /**
     * Collects the codes of the messages already on the built operation into a set that read keeps
     * adding to.
     */
    private Set<Integer> getResponseCode(Operation operation)
    {
        Set<Integer> codes = Lists.newHashSet();
        Set<ResponseMessage> messages = operation.getResponseMessages();
        Iterator<ResponseMessage> its = messages.iterator();
        while (its.hasNext())
            codes.add(its.next().getCode());
        return codes;
    }

    /**
     * HttpStatus.Series.valueOf throws for codes outside the known hundreds, such as 700, so those
     * count as not successful. A code of 204 maps to SUCCESSFUL and returns true.
     */
    static boolean isSuccessful(int code) {
        try {
            return HttpStatus.Series.SUCCESSFUL.equals(HttpStatus.Series.valueOf(code));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Resolves the response class named in apiResponse with no base type; the Optional is absent
     * when that yields null.
     */
    private Optional<ResolvedType> resolvedType(ResolvedType resolvedType, ApiResponse apiResponse) {
        return Optional.fromNullable(Annotations.resolvedTypeFromResponse(typeResolver, resolvedType).apply(apiResponse));
    }
}
