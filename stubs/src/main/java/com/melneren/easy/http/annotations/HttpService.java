/*
 * 替身 (stubs): 作者 http 库中的远程服务注解; 带此注解的接口由 HttpServiceRegistrar 注册为发送真实 HTTP 请求的 bean
 */
package com.melneren.easy.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HttpService {
    String url();//服务根地址, 可用 ${...} 占位符
}
