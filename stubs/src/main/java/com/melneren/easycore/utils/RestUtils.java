/*
 * 替身 (stubs): 作者核心库中的 REST 工具: POST 并把 JSON 响应读为 Map; 请求失败时记录并返回 null
 */
package com.melneren.easycore.utils;

import java.util.Map;

import org.springframework.web.client.RestTemplate;

public class RestUtils {

    @SuppressWarnings("unchecked")
    public static <T> T postForObject(String url, Object body) {
        try {
            return (T) new RestTemplate().postForObject(url, body, Map.class);
        } catch (Exception e) {
            LogUtils.err(RestUtils.class, url + " : " + e.getMessage());
            return null;
        }
    }
}
