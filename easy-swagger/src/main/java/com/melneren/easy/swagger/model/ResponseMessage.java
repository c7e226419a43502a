/*
 * Holds one reusable response description: a fixed message, an optional response class, and a
 * header map kept sorted by header name.
 */
package com.melneren.easy.swagger.model;

import java.util.Map;
import java.util.TreeMap;

import springfox.documentation.service.Header;

/**
 * 通用返回信息: 描述, 返回模型, 响应头
 */
public class ResponseMessage {
    private final String message;
    private final Class<?> responseClass;
    /**
     * The TreeMap orders headers by name, and getHeaders returns this map itself, so callers add
     * headers to it in place.
     */
    private final Map<String, Header> headers = new TreeMap<>();

    /**
     * Leaves the response class null.
     */
    public ResponseMessage(String message) {
        this(message, null);
    }

    public ResponseMessage(String message, Class<?> responseClass) {
        this.message = message;
        this.responseClass = responseClass;
    }

    public String getMessage() {
        return message;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public Map<String, Header> getHeaders() {
        return headers;
    }
}
