/*
 * 替身 (stubs): 上下文刷新完成后调用全部 IHandlerOnRefreshed bean (spring.factories 注册)
 */
package com.melneren.easy.core.refresh;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class RefreshedDispatcher implements ApplicationListener<ContextRefreshedEvent> {

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        for (IHandlerOnRefreshed handler : event.getApplicationContext().getBeansOfType(IHandlerOnRefreshed.class).values()) {
            try {
                handler.doOnRefreshed(event.getApplicationContext());
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger(handler.getClass()).error(e.getMessage(), e);
            }
        }
    }
}
