/*
 * 替身 (stubs): 作者核心库中的 HTTP 客户端, 交给 spring 的 RestTemplate
 */
package com.melneren.easy.core.http;

import com.melneren.easy.core.loggers.Logger;

import org.springframework.web.client.RestTemplate;

public class HttpUtils {

    public static class HttpClient {
        private final String url;

        private HttpClient(String url) {
            this.url = url;
        }

        public static HttpClient url(String url) {
            return new HttpClient(url);
        }

        //GET 并把 JSON 响应读为 type, 请求失败时记录并返回 null
        public <T> T get(Class<T> type) {
            try {
                return new RestTemplate().getForObject(url, type);
            } catch (Exception e) {
                Logger.debug(url + " : " + e.getMessage());
                return null;
            }
        }
    }
}
