/*
 * Springfox plugin that adds extra API descriptions to Swagger 2 documentation: each apply call
 * runs the injected scanner, then returns whatever descriptions the static ApiCache holds.
 */
package com.melneren.easyswagger;

import com.melneren.easyswagger.config.ApiCache;
import com.melneren.easyswagger.scan.SwaggerScaner;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import springfox.documentation.service.ApiDescription;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.ApiListingScannerPlugin;
import springfox.documentation.spi.service.contexts.DocumentationContext;

public class EasySwaggerApiListingScannerPlugin implements ApiListingScannerPlugin {

    @Autowired
    private SwaggerScaner scanner;

    @Override
    public List<ApiDescription> apply(DocumentationContext documentationContext) {
        // The scan runs before the cache is read so that the returned list reflects it; the
        // documentation context is not used.
        scanner.scan();
        return ApiCache.getDescriptions();
    }


    @Override
    public boolean supports(DocumentationType documentationType) {
        // Any other type, including null, is unsupported.
        return DocumentationType.SWAGGER_2.equals(documentationType);
    }
}
