/*
 * 替身 (stubs): 作者核心库中的请求工具, 只含被调用的成员
 */
package com.melneren.easycore.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RequestUtils {

    //当前请求所到达的服务根地址, 如 http://127.0.0.1:8080/
    public static String getHost() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/";
    }
}
