/*
 * Supplies the response headers of @SpringMapping and converts an array of @ResponseHeader into
 * springfox Header objects keyed by header name.
 */
package com.melneren.easyswagger.utils;

import com.google.common.base.Function;
import com.melneren.easy.swagger.annotations.SpringMapping;
import com.melneren.easy.swagger.utils.ModelRefUtils;

import io.swagger.annotations.ResponseHeader;

import java.util.HashMap;
import java.util.Map;

import springfox.documentation.service.Header;

/**
 * 响应头描述
 */
public class ResponseHeaders {

    public static Function<SpringMapping, ResponseHeader[]> responseHeaders() {
        return SpringMapping::responseHeaders;
    }

    //无名或 Void 类型的响应头不计入
    public static Map<String, Header> headers(ResponseHeader[] responseHeaders) {
        Map<String, Header> headers = new HashMap<>();
        for (ResponseHeader each : responseHeaders) {
            if (!each.name().isEmpty() && each.response() != Void.class) {
                // The name is both key and header name, so a repeated name keeps only the last
                // header; the model reference is built from the header's response class and
                // container.
                headers.put(each.name(), new Header(each.name(), each.description(),
                        ModelRefUtils.getModelRef(each.response(), each.responseContainer())));
            }
        }
        return headers;
    }
}
