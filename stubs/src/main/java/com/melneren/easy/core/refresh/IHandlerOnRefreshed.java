/*
 * 替身 (stubs): 作者核心库中的刷新回调; 上下文刷新后 RefreshedDispatcher 调用每个实现它的 bean
 */
package com.melneren.easy.core.refresh;

import org.springframework.context.ApplicationContext;

public interface IHandlerOnRefreshed {
    void doOnRefreshed(ApplicationContext applicationContext) throws Exception;
}
