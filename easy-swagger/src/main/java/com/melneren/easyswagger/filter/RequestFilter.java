/*
 * Proxies documentation API calls to the services behind them. doFilter strips the leading slash
 * from the request URI, then forwards the request if the URI begins with a host cached in
 * SwaggerCache or with the configured group name. Any other request passes down the chain. The
 * target comes from getRealUrl or from this server's own base URL, parameters and headers come
 * from the base-class helpers, and the remote body is written straight to the response.
 */
package com.melneren.easyswagger.filter;

import com.melneren.easycore.cache.CacheUtils;
import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easyswagger.cache.SwaggerCache;
import com.melneren.easyswagger.utils.RestUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.UriComponentsBuilder;

/** 代理http远程请求过滤器
 */
public class RequestFilter  extends AbstractRequestFilter{
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// Records that control went to the rest of the chain, so the catch block can tell
		// application exceptions apart from proxy failures.
		boolean passed = false;//已交给后续过滤链
		try {
			// Proxies only when it is the sole AbstractRequestFilter bean. If there is more than
			// one, this filter just passes the request on.
			if(SpringUtils.getBeansByType(AbstractRequestFilter.class).size()==1) {
				HttpServletRequest httpRequest = (HttpServletRequest) request;
				// Set before the routing decision, so it also applies to requests that are passed
				// through.
				response.setContentType("application/json;charset=UTF-8");
				String requestURI = httpRequest.getRequestURI().substring(1);
				if (!isAggregatedHost(requestURI) && !requestURI.startsWith(properties.getGroupName())) {
					passed = true;
					chain.doFilter(request, response);
				} else {
					String realUrl = null;
					if (isAggregatedHost(requestURI)) {
						realUrl = getRealUrl(requestURI);
					} else if (requestURI.startsWith(properties.getGroupName())) {
						realUrl = httpRequest.getRequestURL().toString().replace(httpRequest.getRequestURI(),"") + requestURI.substring(properties.getGroupName().length());
					}
					LogUtils.info(this, "文档聚合服务转发地址:" + realUrl);
					// Parsed only for the log line; the branches below parse the parameters again.
					MultiValueMap<String, String> paramMap=parseMaps(httpRequest.getParameterMap());
					LogUtils.info(this, "文档聚合服务转发参数:" + paramMap);
					String requestMethod = httpRequest.getMethod().toUpperCase();
					if (RequestMethod.POST.toString().equals(requestMethod)) {
						MultiValueMap<String, String> params = parseMaps(httpRequest.getParameterMap());
						HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(
								getParams(params), getHeaders(httpRequest));
						ResponseEntity<String> res = RestUtils.getRestTemplate().postForEntity(realUrl, entity, String.class);
						if (res != null && Ops.isNotEmpty(res.getBody())) {
							response.getWriter().write(res.getBody());
						}
					} else if (RequestMethod.GET.toString().equals(requestMethod)) {
						Map<String, Object> params = parseArrayMap(httpRequest.getParameterMap());
						// Only first values are sent, joined by Ops.toString into the query
						// string. Encoding happens when the URI is built below.
						realUrl = EasyBuffer.newString(realUrl, "?", Ops.toString(params, "&"));
						HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(
								null, getHeaders(httpRequest));
						String res=RestUtils.getRestTemplate().exchange(UriComponentsBuilder.fromHttpUrl(realUrl).build().encode().toUri(),
								HttpMethod.GET, entity, String.class).getBody();
						if(Ops.isNotEmpty(res)) {
							response.getWriter().write(res);
						}
					} else if (requestHandler != null) {
						requestHandler.process(request,response);
					} else {
						HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(
								getParams(parseMaps(httpRequest.getParameterMap())), getHeaders(httpRequest));
						ResponseEntity<String> res = RestUtils.getRestTemplate().exchange(realUrl, HttpMethod.resolve(requestMethod), entity, String.class);
						if (res != null && Ops.isNotEmpty(res.getBody())) {
							response.getWriter().write(res.getBody());
						}
					}
				}
			} else {
				passed = true;
				chain.doFilter(request, response);//另有代理过滤器时放行
			}
		}catch(Exception e) {
			// Exceptions from later filters or the application are rethrown. Proxy failures are
			// logged and written to the response as the getErr body.
			if (passed) throw e;//应用自身的异常交给正常的错误处理
			LogUtils.err(this, e.getMessage());
			Writer writer = response.getWriter();
			writer.write(getErr(e));
		}
		
	}
	
	//只转发到已聚合文档的服务
	private boolean isAggregatedHost(String requestURI) {
		// Needs a colon and a slash so the text before the first slash can be a host:port key. For
		// example, svc:8080/ctx/api/x checks svc:8080.
		return requestURI.contains(":") && requestURI.contains("/")
				&& SwaggerCache.hasHost(requestURI.substring(0, requestURI.indexOf("/")));
	}

	private String getRealUrl(String requestURI) {
		String cacheKey=EasyBuffer.wrapper("web:url:",requestURI);
		String realUrl = (String) CacheUtils.get(cacheKey);
		if (Ops.isEmpty(realUrl)) {
			String host=requestURI.substring(0,requestURI.indexOf("/"));
			requestURI=requestURI.substring(host.length()+1);
			String url=requestURI.substring(requestURI.indexOf("/"));
			realUrl = "http://"+ host + url;
			CacheUtils.add(cacheKey, realUrl);
		}
		return realUrl;
	}
}
