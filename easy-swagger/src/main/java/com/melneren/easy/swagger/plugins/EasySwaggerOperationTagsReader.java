/*
 * Sets the Swagger tags of each documented operation from its controller's annotations, falling
 * back to the docket group name. apply hands the set built by controllerTags to the operation
 * builder. The @Order value places this plugin after springfox's own Swagger plugins, and supports
 * accepts every documentation type.
 */
package com.melneren.easy.swagger.plugins;

import com.google.common.base.Optional;
import com.melneren.easycore.tool.Ops;
import com.melneren.easyswagger.annotations.SpringController;

import io.swagger.annotations.Api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.core.annotation.Order;

import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.contexts.OperationContext;
import springfox.documentation.swagger.common.SwaggerPluginSupport;

/**
 * 用于生成api时添加分组
 */
@Order(SwaggerPluginSupport.SWAGGER_PLUGIN_ORDER + 1)
public class EasySwaggerOperationTagsReader implements OperationBuilderPlugin {
    @Override
    public void apply(OperationContext context)
    {
        context.operationBuilder().tags(controllerTags(context));
    }

    private Set<String> controllerTags(OperationContext context)
    {
        Optional<SpringController> annotation = context.findControllerAnnotation(SpringController.class);
        Optional<Api> api = context.findControllerAnnotation(Api.class);
        // Starts with the group name as the only tag, which is kept when neither annotation
        // supplies one. The fixed-size list from Arrays.asList is only ever replaced, never added
        // to.
        List<String> tags = Arrays.asList(context.getGroupName());
        if (annotation.isPresent() && Ops.isNotNull(annotation.get().todo()))
            tags = Arrays.asList(annotation.get().todo());
        else if(api.isPresent() && !api.get().hidden()){
            // A visible @Api is read in the order value, description, tags, and the first
            // non-empty one wins. The tags count as empty when all entries join to an empty
            // string, e.g. {"", ""}.
            if(Ops.isNotEmpty(api.get().value()))
                tags = Arrays.asList(api.get().value());
            else if(Ops.isNotEmpty(api.get().description()))
                tags = Arrays.asList(api.get().description());
            else if(Ops.isNotEmpty(String.join("", api.get().tags())))
                tags = Arrays.asList(api.get().tags());
        }
        // The HashSet drops repeated tags, so @Api(tags = {"a", "a"}) gives one tag.
        return new HashSet<>(tags);
    }

    @Override
    public boolean supports(DocumentationType documentationType)
    {
        return true;
    }
}
