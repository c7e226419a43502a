/*
 * Parameter plugin that reads Spring's @RequestParam on a method parameter and sets the documented
 * name, default value and required flag.
 */
package com.melneren.easy.swagger.plugins;

import com.google.common.base.Optional;

import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ValueConstants;

import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.ParameterBuilderPlugin;
import springfox.documentation.spi.service.contexts.ParameterContext;

/**
 * 用于生成api时读取 @RequestParam: 参数名, 必填, 默认值
 */
public class EasySwaggerRequestParamParameterBuilder implements ParameterBuilderPlugin {

    @Override
    public void apply(ParameterContext context) {
        Optional<RequestParam> annotation = context.resolvedMethodParameter().findAnnotation(RequestParam.class);
        if (!annotation.isPresent()) return;
        RequestParam param = annotation.get();
        // The name attribute wins when non-empty, otherwise value is used; when both are empty the
        // name set by other plugins stays.
        String name = param.name().isEmpty() ? param.value() : param.name();
        // DEFAULT_NONE is Spring's marker for no default value.
        boolean hasDefault = !ValueConstants.DEFAULT_NONE.equals(param.defaultValue());
        if (!name.isEmpty()) context.parameterBuilder().name(name);
        if (hasDefault) context.parameterBuilder().defaultValue(param.defaultValue());
        // A default makes the parameter optional: @RequestParam(value = "page", defaultValue =
        // "1") documents name page, default 1, required false.
        context.parameterBuilder().required(param.required() && !hasDefault);
    }

    @Override
    public boolean supports(DocumentationType documentationType) {
        return true;
    }
}
