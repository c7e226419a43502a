/*
 * Supplies the shared helpers for filters that forward servlet requests to remote services. Each
 * helper defers to an optional RequestHandler bean when one is injected, and otherwise falls back
 * to built-in defaults. Subclasses call getHeaders, getParams and getErr while building a
 * forwarded call or reporting its failure. They use parseMaps or parseArrayMap to turn the servlet
 * parameter map into the shape the outgoing request needs.
 */
package com.melneren.easyswagger.filter;

import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.JSONUtils;
import com.melneren.easyswagger.config.ApiProperties;
import com.melneren.easyswagger.handler.RequestHandler;

import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** 代理http远程请求过滤器基类
 */
public abstract class AbstractRequestFilter implements Filter {
	/**
	 * Optional customisation point. It stays null when no RequestHandler bean exists, and every
	 * helper below checks for that case.
	 */
	@Autowired(required = false)
	protected RequestHandler requestHandler;
	@Autowired
	protected ApiProperties properties;
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	@Override
	public void destroy() {
	}
	
	protected String getErr(Exception e) {
		return requestHandler!=null?requestHandler.gerErr(e):JSONUtils.getString("err",e.getMessage());
	}
	protected HttpHeaders getHeaders(HttpServletRequest httpRequest) {
		return requestHandler==null?getDefaultHeaders():requestHandler.initHeader(httpRequest);
	}
	protected MultiValueMap<String, String> getParams(MultiValueMap<String, String> params){
		return requestHandler==null?params:requestHandler.getParams(params);
	}
	
	/**初始化头
	 * @return
	 */
	protected HttpHeaders getDefaultHeaders() {
		HttpHeaders headers = new HttpHeaders();
		// A form-encoded content type matches the MultiValueMap form bodies that subclasses post,
		// while the Accept header asks for a JSON reply.
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		headers.add("Accept", MediaType.APPLICATION_JSON.toString());
		return headers;
	}
	
	/**
	 * Keeps only the first value of each parameter, for building a flat query string. Keys whose
	 * array fails Ops.isNotNull are dropped.
	 */
	protected Map<String, Object> parseArrayMap(Map<String, String[]> arraysMap) {
		Map<String, Object> params = Ops.newHashMap();
		String[] values = null;
		for (String name : arraysMap.keySet()) {
			values = arraysMap.get(name);
			if (Ops.isNotNull(values)) {
				params.put(name, values[0]);
			}
		}
		return params;
	}

	/**
	 * Unlike parseArrayMap, this keeps every value of a repeated parameter, so a=1&a=2 becomes
	 * a=[1,2], in the order the map yields its keys.
	 */
	protected MultiValueMap<String, String> parseMaps(Map<String, String[]> arraysMap) {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		String[] values = null;
		for (String name : arraysMap.keySet()) {
			values = arraysMap.get(name);
			if (Ops.isNotNull(values)) {
				for (String value : values) {
					params.add(name, value);
				}
			}
		}
		return params;
	}
}
