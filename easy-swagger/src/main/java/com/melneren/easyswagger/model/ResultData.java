/*
 * Generic response envelope holding an int code, a message and an optional payload. Static
 * factories each create a fresh instance and fill it through the fluent setters, which return the
 * same object so calls chain. The err/failure family defaults to FAILURE (1) and the ok/success
 * family to SUCCESS (0), but every overload that takes a code stores it unchanged.
 */
package com.melneren.easyswagger.model;

import com.melneren.easycore.tool.Ops;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * {"code": 0,"message": "success","data": null}
 * Restful成功/错误响应类
 */
@ApiModel(description = "成功响应Model")
public class ResultData<T> implements Serializable {

    /**
     * Fixed so the serialized form stays compatible across recompiles while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 请求成功
     */
    public static final int SUCCESS = 0;
    /**
     * 请求失败
     */
    public static final int FAILURE = 1;

    /**
     * 响应码
     */
    @ApiModelProperty(value = "响应码")
    private int code;
    /**
     * 响应描述
     */
    @ApiModelProperty(value = "响应描述")
    private String message;
    /**
     * 响应数据
     */
    @ApiModelProperty(value = "响应数据")
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Setters mutate this instance and return it, which lets the factories build a result in one
     * expression.
     */
    public ResultData<T> setData(T data) {
        this.data = data;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ResultData<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ResultData<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return Ops.toJson(this);
    }

    /**
     * Gives code 1, message "error" and null data, the same result as failure().
     */
    public static <T> ResultData<T> err() {
        return new ResultData<T>().setCode(FAILURE).setMessage("error");
    }

    public static <T> ResultData<T> err(String message) {
        return new ResultData<T>().setCode(FAILURE).setMessage(message);
    }

    /**
     * The caller's code is stored unchecked, so err(0, "x") yields a code equal to SUCCESS.
     */
    public static <T> ResultData<T> err(int code, String message) {
        return new ResultData<T>().setCode(code).setMessage(message);
    }

    public static <T> ResultData<T> failure() {
        return new ResultData<T>().setCode(FAILURE).setMessage("error");
    }

    public static <T> ResultData<T> failure(String message) {
        return new ResultData<T>().setCode(FAILURE).setMessage(message);
    }

    public static <T> ResultData<T> failure(int code, String message) {
        return new ResultData<T>().setCode(code).setMessage(message);
    }

    public static <T> ResultData<T> ok() {
        return new ResultData<T>().setCode(SUCCESS).setMessage("success");
    }

    public static <T> ResultData<T> ok(String message) {
        return new ResultData<T>().setCode(SUCCESS).setMessage(message);
    }

    /**
     * Like the error variants, the code is not forced to SUCCESS.
     */
    public static <T> ResultData<T> ok(int code, String message) {
        return new ResultData<T>().setCode(code).setMessage(message);
    }

    public static <T> ResultData<T> success() {
        return new ResultData<T>().setCode(SUCCESS).setMessage("success");
    }


    /**
     * Null data gives the same result as success().
     */
    public static <T> ResultData<T> success(T data) {
        return new ResultData<T>().setCode(SUCCESS).setData(data).setMessage("success");
    }

    public static <T> ResultData<T> success(int code, T data) {
        // The message stays "success" whatever code is passed, including FAILURE.
        return new ResultData<T>().setCode(code).setData(data).setMessage("success");
    }

    public static <T> ResultData<T> success(int code, T data, String message) {
        return new ResultData<T>().setCode(code).setData(data).setMessage(message);
    }
}
