/*
 * Registers springfox's own @ApiParam reader under this class; all reading comes from
 * ApiParamParameterBuilder, and the constructor only hands over the description resolver and enum
 * type determiner.
 */
package com.melneren.easy.swagger.plugins;

import springfox.documentation.spi.schema.EnumTypeDeterminer;
import springfox.documentation.spring.web.DescriptionResolver;
import springfox.documentation.swagger.readers.parameter.ApiParamParameterBuilder;

/**
 * 用于生成api时读取 @ApiParam (交给 springfox 的读取器)
 */
public class EasySwaggerApiParamParameterBuilder extends ApiParamParameterBuilder {

    public EasySwaggerApiParamParameterBuilder(DescriptionResolver descriptions, EnumTypeDeterminer enumTypeDeterminer) {
        super(descriptions, enumTypeDeterminer);
    }
}
