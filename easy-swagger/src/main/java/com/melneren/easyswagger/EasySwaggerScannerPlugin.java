/*
 * Feeds API descriptions gathered from remote services into springfox's Swagger 2 listing. Each
 * call first runs the injected scanner and then converts the models held in SwaggerCache into the
 * descriptions it returns.
 */
package com.melneren.easyswagger;

import com.melneren.easyswagger.cache.SwaggerCache;
import com.melneren.easyswagger.scan.SwaggerScaner;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import springfox.documentation.service.ApiDescription;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.ApiListingScannerPlugin;
import springfox.documentation.spi.service.contexts.DocumentationContext;

/**
 * 扫描器
 */
public class EasySwaggerScannerPlugin implements ApiListingScannerPlugin {
    @Autowired
    private SwaggerScaner scanner;

    @Override
    public List<ApiDescription> apply(DocumentationContext context) {
        // The scanner runs before the cache is read, so this call returns whatever the cache holds
        // once scan() has finished.
        scanner.scan();
        return SwaggerCache.getDescriptions();
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        // For any other documentation type springfox does not use this plugin, so it contributes
        // no descriptions there.
        return DocumentationType.SWAGGER_2.equals(documentationType);
    }
}
