/*
 * Registers a docket for every configured group as soon as the bean factory arrives. It then pulls
 * the API lists of the other configured servers into ApiCache, at startup and then on a cron
 * schedule. Once the context has refreshed, it adds this host's documentation groups to the cache
 * and pushes the whole cache to the manager service when a manager URL is set. Nothing is
 * registered when the configuration is disabled or lists no groups.
 */
package com.melneren.easy.swagger.scanner;

import com.melneren.easy.core.annotations.SpringBean;
import com.melneren.easy.core.http.HttpUtils;
import com.melneren.easy.core.loggers.Logger;
import com.melneren.easy.core.utils.HostUtils;
import com.melneren.easy.core.utils.ObjectUtils;
import com.melneren.easy.core.utils.StringUtils;
import com.melneren.easy.swagger.cache.ApiCache;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;
import com.melneren.easy.swagger.remote.ApiManagerService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@SpringBean(todo = "加载并注册docket")
@EnableScheduling
public class SwaggerScanner extends AbstractSwaggerScanner implements BeanFactoryAware, InitializingBean {


    @Autowired
    private ApiManagerService apiManagerService;


    /**
     * Spring calls this after injecting the autowired fields and before afterPropertiesSet, so
     * apiConfiguration is available here. The factory must be a DefaultListableBeanFactory, or the
     * cast throws.
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.listableBeanFactory = (DefaultListableBeanFactory) beanFactory;
        List<EasySwaggerConfiguration.SwaggerProperties> apiProperties = apiConfiguration.getSwaggerProperties();
        if (apiConfiguration.isEnabled() && !apiProperties.isEmpty()) {
            for (EasySwaggerConfiguration.SwaggerProperties api : apiProperties) {
                registerDocket(api.getGroupName(), api);
            }
        }
    }


    /**
     * The default expression fires every 30 minutes. afterPropertiesSet also calls this method
     * once at startup.
     */
    @Scheduled(cron = "${easy.swagger.cron:0 0/30 * * * ?}")
    public void scan() throws Exception {
        List<String> urls = apiConfiguration.getUrls();
        if (ObjectUtils.isNotEmpty(urls)) {
            Logger.debug("即将聚合文档，请等待...");
            for (String url : urls) {
                if (!url.endsWith("/")) {
                    url = url + "/";
                }
                // only pull documentation from other servers
                if (!HostUtils.isCurrentServcer(url)) {
                    Logger.debug("正在聚合文档地址" + url);
                    ApiCache.addApis(
                            HttpUtils.HttpClient.url(url + "easy-swagger/apis/get").get(Map.class)
                    );
                }
            }
            Logger.debug("聚合文档已完成。");
        }

    }

    /**
     * The cache key is this host and the value is the group names held in documentationCache. The
     * whole cache, including maps pulled from other servers, is sent only when it is non-empty and
     * a manager URL is configured.
     */
    public void doOnRefreshed(ApplicationContext applicationContext) throws Exception {
        ApiCache.addApis(apiConfiguration.getHost(), documentationCache.all().keySet());
        if (ApiCache.getApis().size() > 0 && StringUtils.isNotEmpty(apiConfiguration.getManagerUrl())) {
            Logger.debug("正在注册文档到聚合服务，请等待...");
            apiManagerService.registerApis(ApiCache.getApis());
            Logger.debug("注册文档到聚合服务已完成");
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        this.scan();
    }
}
